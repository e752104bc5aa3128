/*
 * Hosts the high-score screen. onCreate paints a background image picked by a stored preference,
 * wires the HighScoreView back button to finish this activity, and gives the view's pager an
 * adapter whose pages are HighScoreFragment instances. Each fragment fetches its rows through
 * getScores, which reads from the ScoreStore held by the shared score client, so
 * ScoreClientManager.init must have run before this activity is created.
 */
package com.talvevio.app.fruitcut3d.score;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvevio.app.fruitcut3d.R;
import com.talvevio.app.fruitcut3d.resource.ResourceLoader;
import com.talvevio.app.fruitcut3d.util.IntTable;

import java.util.List;

public class HighScoreActivity extends FragmentActivity implements HighScoreView.HighScoreListener {

    private SharedPreferences preferences;
    private ScoreClientImpl scoreClient;

    private HighScoreView highScoreView;
    private HighScorePagerAdapter pagerAdapter;
    private ScoreStore scoreStore;

    /**
     * bgIdx indexes IntTable.indices, and the chosen entry is spliced into a file name under
     * ResourceLoader.imagePath; an index outside that table throws.
     */
    private void loadBackground(int bgIdx) {
        Glide.with(this)
                .load(ResourceLoader.imagePath + "bg0" + IntTable.indices[bgIdx] + ".png")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) findViewById(R.id.ivMain));
    }

    public List<ScoreRecord> getScores(int mode) {
        return scoreStore.loadScores(mode);
    }

    @Override
    public void onBackClicked() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_score);

        this.preferences = getSharedPreferences("achievement_data", Context.MODE_PRIVATE);
        loadBackground(this.preferences.getInt("config_choose_bg", 0));
        highScoreView = (HighScoreView) findViewById(R.id.high_score);
        highScoreView.setOnListenerClickHighScore(this);
        pagerAdapter = new HighScorePagerAdapter(getSupportFragmentManager());
        highScoreView.getViewPager().setAdapter(pagerAdapter);

        this.scoreClient = ScoreClientImpl.fromClient(ScoreClientManager.getInstance());

        // Assigned after the adapter is set; fragments reach it through getScores from
        // onActivityCreated, which runs once this onCreate has finished.
        this.scoreStore = scoreClient.getStore();
    }
}
