/*
 * Shows one page of the high-score pager: the stored scores for a single mode number. newInstance
 * puts the mode in the fragment arguments, onCreateView inflates the list and reads the mode back,
 * and onActivityCreated then asks the host activity for that mode's records and binds them through
 * a ScoreAdapter. The fragment must be hosted by HighScoreActivity, because it casts its activity
 * to that type.
 */
package com.talvevio.app.fruitcut3d.score;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvevio.app.fruitcut3d.R;

import java.util.List;

public class HighScoreFragment extends Fragment {
    private int mode;
    private ListView listView;
    private List<ScoreRecord> scores;
    private ScoreAdapter adapter;

    public static Fragment newInstance(int mode) {
        HighScoreFragment highScoreFragment = new HighScoreFragment();
        // Kept in the arguments, which a fragment restored by the pager gets back.
        Bundle arguments = new Bundle();
        arguments.putInt("mode", mode);
        highScoreFragment.setArguments(arguments);
        return highScoreFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_high_score, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        // Read here so the mode is set before onActivityCreated calls loadScores.
        mode = getArguments().getInt("mode");
        return rootView;
    }

    /**
     * Throws ClassCastException if the host activity is of any other type.
     */
    public HighScoreActivity getHighScoreActivity() {
        return (HighScoreActivity) getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadScores();
    }

    /**
     * Runs after each onCreateView, so a rebuilt view gets a fresh query, a new list and a new
     * adapter.
     */
    private void loadScores() {
        scores = getHighScoreActivity().getScores(mode);
        adapter = new ScoreAdapter(scores, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        final HighScoreFragment fragment;

        ItemClickListener(HighScoreFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            ScoreRecord scoreRecord = fragment.scores.get(position);
        }
    }

}
