package com.lorrovo.ringtone.ringtone.activityes;

import android.support.v4.app.Fragment;

import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.activity.ListScreenActivity;
import com.lorrovo.ringtone.ringtone.fragment.Best;
import com.lorrovo.ringtone.ringtone.fragment.Catagori;
import com.lorrovo.ringtone.ringtone.fragment.LinearRecyclerFragmentFavori;
import com.lorrovo.ringtone.ringtone.fragment.NewAndPopular;
import com.lorrovo.ringtone.ringtone.fragment.Popular;
import com.lorrovo.ringtone.ringtone.fragment.Trending;

/**
 * The ringtone lists in tabs: new, best, popular, trending, categories and favourites.
 */
public class RingtoneMainActivity extends ListScreenActivity {

    @Override
    protected Fragment[] getPages() {
        return new Fragment[]{new NewAndPopular(), new Best(), new Popular(), new Trending(),
                new Catagori(), new LinearRecyclerFragmentFavori()};
    }

    @Override
    protected int getTabTitles() {
        return R.array.list_tabs;
    }

    @Override
    protected int getFirstPage(int list) {
        return list - 1;
    }

    @Override
    protected int getServiceBack() {
        return 5;
    }
}
