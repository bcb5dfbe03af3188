package com.lorrovo.ringtone.wallpapers.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.ringtone.wallpapers.adapters.DetailWallpaperAdapter;

import java.util.List;

/**
 * The detail of a wallpaper: its related items are rows of DetailWallpaperAdapter, and tapping
 * the picture opens it full screen.
 */
public class WallpaperDetailActivity extends RingtoneDetailActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_wallpaper_detail;
    }

    @Override
    protected void initialView() {
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WallpaperDetailActivity.this, FullScreanActivity.class);
                intent.putExtra("dosya", home.getDosya());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void showRelated(List<Home> relateds) {
        LinearLayout relatedList = (LinearLayout) findViewById(R.id.detailRelated);
        // The constructor sets up the image loader that the static getView uses.
        new DetailWallpaperAdapter(this);
        for (Home related : relateds) {
            relatedList.addView(DetailWallpaperAdapter.getView(related, this));
        }
    }
}
