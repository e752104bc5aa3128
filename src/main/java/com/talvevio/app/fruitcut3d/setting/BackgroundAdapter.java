/*
 * Supplies the background pages of a ViewPager, one page per entry of IntTable.indices. Each page
 * is inflated from pager_item and gets its image through Glide with full disk caching. The page is
 * added to the container when it is created and removed when it is destroyed. The page view itself
 * is the key object that the pager tracks.
 */
package com.talvevio.app.fruitcut3d.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvevio.app.fruitcut3d.R;
import com.talvevio.app.fruitcut3d.resource.ResourceLoader;
import com.talvevio.app.fruitcut3d.util.IntTable;

public class BackgroundAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;

    public BackgroundAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The page count follows the length of IntTable.indices, which is also the range that
        // SettingActivity indexes with a stored page position.
        return IntTable.indices.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key object returned by instantiateItem is the page view itself, so identity
        // comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.pager_item, container, false);
        // Positions are one-based in the file name, so position 0 loads "bg01.png" and position 2
        // loads "bg03.png".
        Glide.with(context).load(ResourceLoader.imagePath + "bg0" + (position + 1) + ".png")
                .diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) itemView.findViewById(R.id.imageView));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root of pager_item to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }
}
