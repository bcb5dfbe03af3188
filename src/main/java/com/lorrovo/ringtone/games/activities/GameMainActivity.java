package com.lorrovo.ringtone.games.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.games.fragment.Best;
import com.lorrovo.ringtone.games.fragment.Popular;
import com.lorrovo.ringtone.games.fragment.Trending;
import com.lorrovo.ringtone.ringtone.fragment.LinearRecyclerFragmentFavori;
import com.lorrovo.ringtone.util.Constant;

/**
 * The lists of the service in Constant.currentService (games, apps, live wallpapers, themes,
 * animated wallpapers, videos) in tabs. Extra "list" 1 or 2 opens best, 3 popular, 4 trending;
 * extra "catagori" names the category whose id Constant.catagori holds.
 */
public class GameMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        if (getIntent().hasExtra("catagori")) setTitle(getIntent().getStringExtra("catagori"));
        final Fragment[] pages = {new Best(), new Popular(), new Trending(),
                new LinearRecyclerFragmentFavori()};
        final String[] titles = getResources().getStringArray(R.array.game_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        viewPager.setCurrentItem(Math.max(getIntent().getIntExtra("list", 1) - 2, 0));
    }

    /**
     * The fragments read these statics when they build their views, also after a screen opened
     * from here has changed them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!getIntent().hasExtra("catagori")) Constant.isthereCatagorie = false;
        Constant.currentServiceBack = Constant.currentService;
        Constant.notFoundFavorite = findViewById(R.id.notFoundFavorite);
    }
}
