package com.lorrovo.ringtone.wallpapers.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.ringtone.fragment.LinearRecyclerFragmentFavori;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.wallpapers.fragments.Best;
import com.lorrovo.ringtone.wallpapers.fragments.Catagori;
import com.lorrovo.ringtone.wallpapers.fragments.NewAndPopular;
import com.lorrovo.ringtone.wallpapers.fragments.Popular;
import com.lorrovo.ringtone.wallpapers.fragments.Trending;

/**
 * The wallpaper lists in tabs. Extra "list" 1..4 opens new, best, popular or trending; extra
 * "catagori" names the category whose id Constant.catagori holds.
 */
public class WallpaperMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        if (getIntent().hasExtra("catagori")) setTitle(getIntent().getStringExtra("catagori"));
        final Fragment[] pages = {new NewAndPopular(), new Best(), new Popular(), new Trending(),
                new Catagori(), new LinearRecyclerFragmentFavori()};
        final String[] titles = getResources().getStringArray(R.array.list_tabs);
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
        viewPager.setCurrentItem(getIntent().getIntExtra("list", 1) - 1);
    }

    /**
     * The fragments read these statics when they build their views, also after a screen opened
     * from here has changed them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!getIntent().hasExtra("catagori")) Constant.isthereCatagorie = false;
        Constant.currentServiceBack = 6;
        Constant.notFoundFavorite = findViewById(R.id.notFoundFavorite);
    }
}
