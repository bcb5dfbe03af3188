package com.lorrovo.ringtone.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.util.Constant;

/**
 * A service's lists in tabs. Extra "list" (1..4: new, best, popular, trending) picks the first
 * tab; extra "catagori" names the category whose id Constant.catagori holds.
 */
public abstract class ListScreenActivity extends AppCompatActivity {

    protected abstract Fragment[] getPages();

    /** The string-array of the tab titles. */
    protected abstract int getTabTitles();

    protected abstract int getFirstPage(int list);

    /** The service whose favourites the favourites tab lists. */
    protected abstract int getServiceBack();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        if (getIntent().hasExtra("catagori")) setTitle(getIntent().getStringExtra("catagori"));
        final Fragment[] pages = getPages();
        final String[] titles = getResources().getStringArray(getTabTitles());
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
        viewPager.setCurrentItem(getFirstPage(getIntent().getIntExtra("list", 1)));
    }

    /**
     * The fragments read these statics when they build their views, also after a screen opened
     * from here has changed them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!getIntent().hasExtra("catagori")) Constant.isthereCatagorie = false;
        Constant.currentServiceBack = getServiceBack();
        Constant.notFoundFavorite = findViewById(R.id.notFoundFavorite);
    }
}
