package com.lorrovo.ringtone.games.activities;

import android.support.v4.app.Fragment;

import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.activity.ListScreenActivity;
import com.lorrovo.ringtone.games.fragment.Best;
import com.lorrovo.ringtone.games.fragment.Popular;
import com.lorrovo.ringtone.games.fragment.Trending;
import com.lorrovo.ringtone.ringtone.fragment.LinearRecyclerFragmentFavori;
import com.lorrovo.ringtone.util.Constant;

/**
 * The lists of the service in Constant.currentService (games, apps, live wallpapers, themes,
 * animated wallpapers, videos) in tabs: best, popular, trending and favourites. Extra "list" 1
 * and 2 both open best.
 */
public class GameMainActivity extends ListScreenActivity {

    @Override
    protected Fragment[] getPages() {
        return new Fragment[]{new Best(), new Popular(), new Trending(),
                new LinearRecyclerFragmentFavori()};
    }

    @Override
    protected int getTabTitles() {
        return R.array.game_tabs;
    }

    @Override
    protected int getFirstPage(int list) {
        return Math.max(list - 2, 0);
    }

    @Override
    protected int getServiceBack() {
        return Constant.currentService;
    }
}
