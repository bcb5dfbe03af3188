/*
 * Exercises MainActivity's home screen under Robolectric against the test content server. Each
 * test builds the activity, idles the main looper through TestSupport.waitFor until Volley's
 * answers fill the featured row and the category grid, then clicks buttons, tiles, categories and
 * side-menu items and reads the intents they start through the activity's shadow. Shared Constant
 * fields (currentService, isthereCatagorie, catagori) are both inputs and observed results, so
 * setUp resets them with TestSupport.startServer, and tearDown cancels requests still out so that
 * no answer reaches the next test.
 */
package com.lorrovo.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.TestSupport;
import com.lorrovo.ringtone.fragment.WallpaperFragment;
import com.lorrovo.ringtone.games.activities.GameMainActivity;
import com.lorrovo.ringtone.model.CatagoryServices;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.ringtone.ringtone.activityes.RingtoneMainActivity;
import com.lorrovo.ringtone.smartloginlibrary.SmartLoginActivity;
import com.lorrovo.ringtone.twowaygridwiew.TwoWayGridView;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperDetailActivity;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperMainActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.finishRequests();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private TwoWayGridView row() {
        return (TwoWayGridView) activity.findViewById(R.id.gridViewRingtone);
    }

    private ViewGroup tiles() {
        // The row's first child is the layout holding one view per tile, so counting its children
        // counts laid-out tiles, not adapter items.
        return (ViewGroup) row().getChildAt(0);
    }

    private GridView categories() {
        return (GridView) activity.findViewById(R.id.gridCatagorias);
    }

    /** Waits until both grids of the shown home screen are filled and laid out. */
    private void waitForGrids() {
        // More than one tile is required because the last one is the "more" tile, so at least one
        // real item must be shown.
        assertTrue(TestSupport.waitFor(() -> tiles().getChildCount() > 1
                && categories().getChildCount() > 0));
    }

    /** Checks that the featured row holds the items of the service and the "more" tile last. */
    private void assertFilled(int service, List<String> catagories) {
        ViewGroup tiles = tiles();
        // The loop stops before the last child, the "more" tile, which has no Home title to
        // compare.
        for (int i = 0; i < tiles.getChildCount() - 1; i++) {
            Home home = (Home) row().getAdapter().getItem(i);
            // Item ids carry their service in the thousands: id 5001 divided by 1000 gives service
            // 5.
            assertEquals(service, home.getId() / 1000);
            TextView title = (TextView) tiles.getChildAt(i).findViewById(R.id.title);
            assertEquals(home.getTitle(), title.getText().toString());
        }
        View more = tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.more);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Each category only has to belong to the given set; the order and number of categories
        // are not checked.
        for (int i = 0; i < categories().getAdapter().getCount(); i++) {
            String catx = ((CatagoryServices) categories().getAdapter().getItem(i)).getCatx();
            assertTrue(catx, catagories.contains(catx));
        }
    }

    private Intent next() {
        // getNextStartedActivity consumes the recorded intent, so each click is matched to exactly
        // one start.
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    private void assertStarted(Class<?> cls, int list) {
        Intent i = next();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // A missing "list" extra reads as 0, which no button sends, so the check also proves the
        // extra was set.
        assertEquals(list, i.getIntExtra("list", 0));
    }

    private void clickButtons(Class<?> cls) {
        int[] ids = {R.id.new_popular, R.id.top_rated, R.id.most_popular, R.id.country_top};
        // Buttons are paired with lists 1 to 4 by array order: the third button, most_popular,
        // must send list 3.
        for (int list = 1; list <= 4; list++) {
            activity.findViewById(ids[list - 1]).performClick();
            assertStarted(cls, list);
        }
    }

    private void clickMenu(String title) {
        // Items are matched by the text of their tv_title view, so a renamed menu label fails the
        // lookup.
        ViewGroup items = (ViewGroup) activity.getResideMenu().findViewById(R.id.layout_menu);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (((TextView) item.findViewById(R.id.tv_title)).getText().toString().equals(title)) {
                item.performClick();
                // Idling lets the click's posted work, such as replacing the home fragment and
                // sending its requests, run before the caller checks.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no item shows the title; a silent return would let a test pass on a
        // missing entry.
        throw new AssertionError("no menu item " + title);
    }

    /** Clicks the first category and checks the list screen it opens. */
    private void assertCategoryOpens(Class<?> cls) {
        CatagoryServices first = (CatagoryServices) categories().getAdapter().getItem(0);
        // performItemClick calls the grid's item listener directly, without a touch, at position 0
        // with id 0.
        categories().performItemClick(categories().getChildAt(0), 0, 0);
        Intent i = next();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        assertEquals(first.getCatx(), i.getStringExtra("catagori"));
        // Besides the intent extra, the click records the category in shared Constant fields,
        // which startServer clears between tests.
        assertTrue(Constant.isthereCatagorie);
        assertEquals(first.getId(), Constant.catagori);
    }

    private void swipe(View from) {
        int[] at = new int[2];
        // Starts 5 px inside the view's top-left corner on screen, so the gesture begins over that
        // view.
        from.getLocationOnScreen(at);
        float x = at[0] + 5;
        float y = at[1] + 5;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < actions.length; k++) {
            // Three events 10 ms apart, each 100 px further right: down at x, move at x+100, up at
            // x+200, making a horizontal swipe.
            MotionEvent ev = MotionEvent.obtain(t, t + 10 * k, actions[k], x + 100 * k, y, 0);
            activity.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    @Test
    public void startFillsFeaturedRowAndCategoriesOfRingtones() {
        start();
        waitForGrids();
        // Without a menu choice the home screen stays on service 5, the value startServer sets.
        assertEquals(5, Constant.currentService);
        assertFilled(5, Arrays.asList("Pop", "Classical", "Funny", "Bollywood / Indian"));
    }

    @Test
    public void serverErrorShowsServiceError() {
        TestSupport.serveBroken(500, "down");
        start();
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(activity.getString(R.string.home_service_error),
                ShadowToast.getTextOfLatestToast());
        // On a failed answer the featured row is hidden, not left empty.
        assertEquals(View.GONE, row().getVisibility());
    }

    @Test
    public void unparsableAnswerShowsUnknownError() {
        // A successful status whose body lacks the expected data yields the unknown-error toast,
        // distinct from the service error of a 500.
        TestSupport.serveBroken(200, "{}");
        start();
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(activity.getString(R.string.msg_unknown_error),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailingAnswerForAHomeScreenThatWasLeftCrashesNothing() {
        AtomicInteger finished = new AtomicInteger();
        // Counts every finished request, whether answered, failed or cancelled.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(r -> finished.incrementAndGet());
        for (String[] broken : new String[][]{{"500", "down"}, {"200", "{}"}}) {
            // Holding keeps every answer at the server, so the three home screens are swapped
            // before any answer arrives.
            TestSupport.hold();
            TestSupport.serveBroken(Integer.parseInt(broken[0]), broken[1]);
            start();
            clickMenu("Wallpapers");
            clickMenu("Ringtones");
            // Reset after the menu clicks, so only the held requests released next are counted.
            finished.set(0);
            TestSupport.release();
            // The ringtone and wallpaper screens that were left, and the one shown.
            assertTrue(TestSupport.waitFor(() -> finished.get() == 3));
            // Restarting gives the next round a working server and fresh shared state.
            TestSupport.startServer();
        }
    }

    @Test
    public void buttonsOpenRingtoneListsAndGameListsWhenGamesChosen() {
        start();
        clickButtons(RingtoneMainActivity.class);
        clickMenu("Games");
        // The Games entry switches the shared service to 1, and the same four buttons then open
        // the game list screen.
        assertEquals(1, Constant.currentService);
        clickButtons(GameMainActivity.class);
    }

    @Test
    public void tilesOpenDetailOrFullListAndCategoryOpensItsList() {
        start();
        waitForGrids();
        // The tile's third child is its picture; the detail intent below carries that picture's
        // bytes, so it must have loaded first.
        ImageView picture = (ImageView) ((ViewGroup) tiles().getChildAt(0)).getChildAt(2);
        assertTrue(TestSupport.waitFor(() -> {
            // idleFor also moves the looper's clock forward 100 ms, letting delayed image-loading
            // work run, which the plain idle inside waitFor does not.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture.getDrawable() != null;
        }));
        Home first = (Home) row().getAdapter().getItem(0);
        tiles().getChildAt(0).performClick();
        Intent detail = next();
        assertEquals(RingtoneDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The item goes to the detail screen as Gson JSON in the "home" extra; comparing ids shows
        // it is the tapped one.
        assertEquals(first.getId(),
                new Gson().fromJson(detail.getStringExtra("home"), Home.class).getId());
        assertNotNull(detail.getByteArrayExtra("bitmap"));

        tiles().getChildAt(tiles().getChildCount() - 1).performClick();
        // The trailing tile opens the full ringtone list on list 1, the same as the first button.
        assertStarted(RingtoneMainActivity.class, 1);

        assertCategoryOpens(RingtoneMainActivity.class);
    }

    @Test
    public void wallpapersShowWallpaperHomeWhoseViewsOpenWallpaperScreens() {
        start();
        waitForGrids();
        clickMenu("Wallpapers");
        // The Wallpapers entry swaps the fragment inside main_fragment instead of starting a new
        // screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment)
                instanceof WallpaperFragment);
        waitForGrids();
        // Wallpaper items have ids in the 6000s, so assertFilled checks service 6.
        assertFilled(6, Arrays.asList("Landscapes", "Animals", "Cars", "Cities"));

        clickButtons(WallpaperMainActivity.class);
        tiles().getChildAt(0).performClick();
        Intent detail = next();
        assertEquals(WallpaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getStringExtra("home"));
        tiles().getChildAt(tiles().getChildCount() - 1).performClick();
        assertStarted(WallpaperMainActivity.class, 1);
        assertCategoryOpens(WallpaperMainActivity.class);
    }

    @Test
    public void otherServicesOpenGameListsAndLoginOpensSignIn() {
        start();
        String[] titles = {"Apps", "Live wallpapers", "Themes", "Animated wallpapers", "Videos"};
        // Paired by index with titles: Apps sets service 2, Videos service 8, and each of them
        // opens GameMainActivity.
        int[] services = {2, 3, 4, 7, 8};
        for (int k = 0; k < titles.length; k++) {
            clickMenu(titles[k]);
            assertEquals(GameMainActivity.class.getName(), next().getComponent().getClassName());
            assertEquals(services[k], Constant.currentService);
        }
        clickMenu("Login");
        assertEquals(SmartLoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void swipeOpensMenuExceptOnTheGrids() {
        start();
        waitForGrids();
        swipe(row());
        swipe(categories());
        // Swipes that start on either grid are left to the grid, so the side menu stays closed.
        assertFalse(activity.getResideMenu().isOpened());
        swipe(activity.findViewById(R.id.new_popular));
        // The same swipe started on a plain button does open it.
        assertTrue(activity.getResideMenu().isOpened());
    }
}
