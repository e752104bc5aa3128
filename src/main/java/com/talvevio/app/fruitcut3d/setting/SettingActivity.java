/*
 * Hosts the settings screen and acts as the SettingView listener. It closes on back, shares on
 * share, and scrolls the background pager on arrow clicks. The selected page index, stored under
 * "config_choose_bg" in "achievement_data", picks the full-screen ivMain image through
 * IntTable.indices. This happens at creation and again each time SettingView reports a page
 * change.
 */
package com.talvevio.app.fruitcut3d.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvevio.app.fruitcut3d.R;
import com.talvevio.app.fruitcut3d.resource.ResourceLoader;
import com.talvevio.app.fruitcut3d.util.IntTable;
import com.talvevio.app.fruitcut3d.util.StoreLinks;

public class SettingActivity extends Activity implements SettingView.SettingListener {
    private SettingView settingView;
    private BackgroundAdapter adapter;

    private SharedPreferences prefs;

    private int getTargetPage(int offset) {
        // No bounds are checked here, and ViewPager clamps out-of-range items, so offset -1 on
        // page 0 stays on page 0.
        return settingView.getViewPager().getCurrentItem() + offset;
    }

    private void scrollByOffset(int offset) {
        settingView.getViewPager().setCurrentItem(getTargetPage(offset), true);
    }

    private void loadBackground(int page) {
        // The page must lie within IntTable.indices. That length is also the adapter's page count,
        // so positions that the pager stores stay in range.
        Glide.with(this).load(ResourceLoader.imagePath + "bg0" + IntTable.indices[page] + ".png")
                .diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) findViewById(R.id.ivMain));
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onShare() {
        StoreLinks.shareApp(SettingActivity.this);
    }

    @Override
    public void onShakeClick() {

    }

    @Override
    public void onSoundClick() {

    }

    @Override
    public void onPrevPage() {
        scrollByOffset(-1);
    }

    @Override
    public void onNextPage() {
        scrollByOffset(1);
    }

    @Override
    public void onBackgroundClick() {

    }

    @Override
    public void onPageChanged() {
        // SettingView writes the new position to prefs before calling this method, so the read
        // returns the page just selected.
        loadBackground(prefs.getInt("config_choose_bg", 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        prefs = getSharedPreferences("achievement_data", Context.MODE_PRIVATE);
        // The background is shown from the stored choice before the pager exists, with 0 when
        // nothing has been saved yet.
        loadBackground(prefs.getInt("config_choose_bg", 0));
        settingView = (SettingView) findViewById(R.id.setting);
        // The listener is registered before the adapter is set, so any page selection raised by
        // setAdapter already reaches onPageChanged.
        settingView.setOnListenerClickSetting(this);

        adapter = new BackgroundAdapter(this);
        // setAdapter also restores the stored page, so it must come after the view has been found.
        settingView.setAdapter(adapter);
    }
}
