/*
 * Hands ListScreenActivity the wallpaper tab pages, the tab title array, the starting tab and the
 * back service; the tests open it with a "list" extra and read each tab's grid by position.
 */
package com.lorrovo.ringtone.wallpapers.activities;

import android.support.v4.app.Fragment;

import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.activity.ListScreenActivity;
import com.lorrovo.ringtone.ringtone.fragment.LinearRecyclerFragmentFavori;
import com.lorrovo.ringtone.wallpapers.fragments.Best;
import com.lorrovo.ringtone.wallpapers.fragments.Catagori;
import com.lorrovo.ringtone.wallpapers.fragments.NewAndPopular;
import com.lorrovo.ringtone.wallpapers.fragments.Popular;
import com.lorrovo.ringtone.wallpapers.fragments.Trending;

/**
 * The wallpaper lists in tabs: new, best, popular, trending, categories and favourites.
 */
public class WallpaperMainActivity extends ListScreenActivity {

    @Override
    protected Fragment[] getPages() {
        // Array order sets the tab positions, so getFirstPage's result indexes into it.
        return new Fragment[]{new NewAndPopular(), new Best(), new Popular(), new Trending(),
                new Catagori(), new LinearRecyclerFragmentFavori()};
    }

    @Override
    protected int getTabTitles() {
        return R.array.list_tabs;
    }

    @Override
    protected int getFirstPage(int list) {
        // Turns the 1-based "list" extra into a tab index: list 3 opens position 2, the Popular
        // page.
        return list - 1;
    }

    @Override
    protected int getServiceBack() {
        return 6;
    }
}
