/*
 * Binds a list of ScoreRecord objects to list rows, showing each score with comma grouping, its
 * date text and a rank taken from the row position. Row views are reused: the first getView for a
 * fresh row inflates the layout and caches its child views in a ViewHolder tag, and later calls
 * for a recycled row take that holder back from the tag.
 */
package com.talvevio.app.fruitcut3d.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvevio.app.fruitcut3d.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ScoreAdapter extends ArrayAdapter<ScoreRecord> implements View.OnClickListener {
    private Context context;
    private List<ScoreRecord> scores;
    private NumberFormat numberFormat;

    public ScoreAdapter(List<ScoreRecord> data, Context context) {
        super(context, R.layout.row_item_score, data);
        this.scores = data;
        this.context = context;
        // Fixed US symbols keep the output the same on every device locale; with the pattern
        // #,##0, a score of 1234567.8 is shown as 1,234,568.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
        dfs.setDecimalSeparator('.');
        dfs.setGroupingSeparator(',');
        numberFormat = new DecimalFormat("#,##0",dfs);
    }

    private static class ViewHolder {
        TextView scoreView;
        TextView dateView;
        ItemImage numberImage;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        // Get the data item for this position
        ScoreRecord scoreRecord = getItem(position);
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (null == convert) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convert = inflater.inflate(R.layout.row_item_score, parent, false);
            viewHolder.scoreView = (TextView) convert.findViewById(R.id.score);
            viewHolder.dateView = (TextView) convert.findViewById(R.id.date);
            viewHolder.numberImage = (ItemImage) convert.findViewById(R.id.number);
            convert.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convert.getTag();
        }

        // A null item leaves a recycled row showing whatever it held before.
        if (null != scoreRecord) {
            viewHolder.scoreView.setText(numberFormat.format(scoreRecord.getScore()));
            viewHolder.dateView.setText(scoreRecord.getDate());
            // The rank is the position plus one, so the first row shows 1; this relies on the list
            // already being in ranked order.
            viewHolder.numberImage.setTextNumber(String.valueOf(position + 1));
        }

        convert.setOnClickListener(this);
        return convert;

    }
}
