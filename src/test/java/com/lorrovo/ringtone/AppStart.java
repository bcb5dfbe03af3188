/*
 * Runs the whole app once under Robolectric against the test content server: it starts
 * MainActivity, idles the main looper until the home screen's category grid is filled, then prints
 * the side menu's texts, the featured row's titles and the category names. Apart from that wait it
 * checks nothing, so it is a way to look at the home screen rather than a test of it.
 */
package com.lorrovo.ringtone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrovo.ringtone.activity.MainActivity;
import com.lorrovo.ringtone.model.CatagoryServices;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.twowaygridwiew.TwoWayGridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): starts the content-API stand-in, launches MainActivity under
 * Robolectric, lets the home screen load and prints what it shows. Run it with
 * {@code mvn -q test -Dtest=AppStart}; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        TestSupport.startServer();
        // setup() drives the activity through create, start and resume, so its views exist before
        // they are looked up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView categories = (GridView) activity.findViewById(R.id.gridCatagorias);
        // Volley's answers reach the views only when the paused main looper is idled, which
        // waitFor does between checks.
        TestSupport.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);

        List<String> menu = new ArrayList<>();
        texts(activity.getResideMenu(), menu);
        System.out.println("Menu: " + String.join(" | ", menu));

        Adapter featured = ((TwoWayGridView) activity.findViewById(R.id.gridViewRingtone)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < featured.getCount(); i++) {
            String title = ((Home) featured.getItem(i)).getTitle();
            // An empty title is printed as (more), the label of the home row's trailing tile.
            titles.add(title.isEmpty() ? "(more)" : title);
        }
        System.out.println("Featured ringtones: " + String.join(" | ", titles));

        List<String> names = new ArrayList<>();
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            names.add(((CatagoryServices) categories.getAdapter().getItem(i)).getCatx());
        }
        System.out.println("Categories: " + String.join(" | ", names));
    }

    /**
     * Walks the view tree depth first and collects the text of each TextView in layout order;
     * views of neither kind add nothing.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
