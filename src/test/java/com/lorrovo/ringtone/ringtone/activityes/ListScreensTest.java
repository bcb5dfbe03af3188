/*
 * Tests the paged list screens for ringtones, wallpapers and games under Robolectric against the
 * test content server. setUp hooks two listeners on the app's Volley queue: one records each
 * queued URL in requested and can break the server at a chosen URL, the other records each
 * finished URL in answered. Tests therefore wait on exact request URLs and compare the two lists
 * to know when nothing is in flight. Tabs are found through the fragment tags the view pager
 * assigns, and each tab's GridView is read only after it shows items. Shared Constant fields steer
 * which service the screens use and are reset by TestSupport.startServer.
 */
package com.lorrovo.ringtone.ringtone.activityes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.TestSupport;
import com.lorrovo.ringtone.apps.AppsDetailActivity;
import com.lorrovo.ringtone.games.activities.GameMainActivity;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.ui.CircularNetworkImageView;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperDetailActivity;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperMainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The paged lists of RingtoneMainActivity, WallpaperMainActivity and GameMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    /**
     * Filled by the queue listeners while tests read them; copy-on-write lists allow iterating one
     * while it grows.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private final List<String> answered = new CopyOnWriteArrayList<>();
    private AppCompatActivity activity;
    /**
     * A URL whose queuing turns the server broken; it is cleared once used, so it fires only once
     * per setting.
     */
    private String breakAt;

    @Before
    public void setUp() {
        TestSupport.startServer();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) requested.add(request.getUrl());
            // The stand-in fails from the request for breakAt on, which has not left yet.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().equals(breakAt)) {
                breakAt = null;
                TestSupport.serveBroken(500, "down");
            }
        });
        // Finished fires for answered, failed and cancelled requests alike, so answered matching
        // requested in size means nothing is still out.
        queue.addRequestFinishedListener(request -> answered.add(request.getUrl()));
    }

    @After
    public void tearDown() {
        TestSupport.finishRequests();
    }

    private void open(Class<? extends AppCompatActivity> screen, Intent intent) {
        // setClass points the given intent at the screen, so an intent started by another screen
        // can be replayed as is.
        activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    private void open(Class<? extends AppCompatActivity> screen, int list) {
        open(screen, new Intent().putExtra("list", list));
    }

    /** The fragment of the pager's tab at position (created for the current tab and its neighbours). */
    private Fragment page(int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id plus the
        // position; null means the tab has no fragment.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /** The grid of the tab at position, once it shows items. */
    private GridView grid(int position) {
        // A tab counts as ready only when its adapter has items and the grid has laid out at least
        // one cell, since tests read cells as views.
        assertTrue(TestSupport.waitFor(() -> page(position) != null && page(position).getView() != null
                && grid(page(position)).getCount() > 0 && grid(page(position)).getChildCount() > 0));
        return grid(page(position));
    }

    private static GridView grid(Fragment page) {
        // Every tab, the categories tab included, lays out its list in a grid with the
        // gridCatagorias id.
        return (GridView) page.getView().findViewById(R.id.gridCatagorias);
    }

    private static Home item(GridView grid, int position) {
        return (Home) grid.getItemAtPosition(position);
    }

    private void assertLoaded(String url) {
        // The failure message lists every URL requested, to show what came instead of the expected
        // one.
        assertTrue(url + " in " + requested, TestSupport.waitFor(() -> answered.contains(url)));
    }

    /** Each spinner choice reloads the tab's list from page 1 in its order (st). */
    private void assertSortChoices(int position, String base, int[] sts, int[] firstIds) {
        GridView grid = grid(position);
        Spinner spinner = (Spinner) page(position).getView().findViewById(R.id.spinner);
        // Exactly three orders are offered per tab.
        assertEquals(3, spinner.getCount());
        for (int choice = 0; choice < 3; choice++) {
            // Before each choice the previous one's requests must all be finished and the grid
            // laid out, so no earlier answer is mistaken for the new one.
            assertTrue(TestSupport.waitFor(() -> answered.size() == requested.size() && !grid.isLayoutRequested()));
            spinner.setSelection(choice);
            // Each choice starts again at page 1 with its own st value on the tab's base URL.
            assertLoaded(base + "?st=" + sts[choice] + "&srv=5&page=1");
            int first = firstIds[choice];
            // At least 12 items means a full first page, and the first id shows it is in that
            // choice's order.
            assertTrue(TestSupport.waitFor(() -> grid.getCount() >= 12 && item(grid, 0).getId() == first));
        }
    }

    private void tapCell(GridView grid, int position) {
        // Position doubles as the id; the child index equals the position only while the grid is
        // scrolled to its top.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private Intent nextStarted(Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void newListShowsCellsAndPagesOnWhileScrollingUntilAnEmptyPage() {
        // list 1 opens the first tab, position 0.
        open(RingtoneMainActivity.class, 1);
        GridView grid = grid(0);
        assertLoaded("http://content.example/api2/?st=1&srv=5&page=1");
        View cell = grid.getChildAt(0);
        assertEquals("Funky Piano", ((TextView) cell.findViewById(R.id.title)).getText().toString());
        assertEquals("Bollywood / Indian", ((TextView) cell.findViewById(R.id.catagorie)).getText().toString());
        assertEquals(3.95f, ((RatingBar) cell.findViewById(R.id.ratingBar)).getRating(), 0.06f);
        assertEquals("(3480)", ((TextView) cell.findViewById(R.id.down)).getText().toString());

        // 30 ringtones come in pages of 12; page 4 is empty and ends the paging.
        assertTrue(TestSupport.waitFor(() -> {
            // Jumping to the last item each round makes the screen ask for the next page.
            grid.setSelection(grid.getCount() - 1);
            return answered.contains("http://content.example/api2/?st=1&srv=5&page=4");
        }));
        // 30 = 12 + 12 + 6: pages 1 to 3 are kept whole and page 4 adds nothing.
        assertEquals(30, grid.getCount());
        grid.setSelection(0);
        TestSupport.waitFor(() -> !grid.isLayoutRequested());
        grid.setSelection(29);
        TestSupport.waitFor(() -> !grid.isLayoutRequested());
        // Scrolling back to the top and down to item 29 again sends no further request: exactly
        // pages 1 to 4 were asked for.
        assertEquals(4, requested.stream().filter(u -> u.contains("st=1&srv=5")).count());
    }

    @Test
    public void theNewTabListsFromItsFirstItemAgainAfterAFarTab() {
        for (Class<? extends AppCompatActivity> screen : Arrays.asList(RingtoneMainActivity.class, WallpaperMainActivity.class)) {
            open(screen, 1);
            GridView grid = grid(0);
            Integer first = item(grid, 0).getId();
            assertTrue(TestSupport.waitFor(() -> {
                grid.setSelection(grid.getCount() - 1);
                // 24 items means at least page 2 arrived, and equal list sizes mean nothing is
                // still out before the tabs change.
                return grid.getCount() >= 24 && answered.size() == requested.size();
            }));
            ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
            // Tab 4 is far enough that tab 0 loses its view; returning rebuilds it, and it must
            // list from the same first item rather than from later pages.
            pager.setCurrentItem(4, false);
            pager.setCurrentItem(0, false);
            assertEquals(first, item(grid(0), 0).getId());
        }
    }

    @Test
    public void tappingARingtoneInNewOpensItsDetail() {
        open(RingtoneMainActivity.class, 1);
        tapCell(grid(0), 1);
        Intent next = nextStarted(RingtoneDetailActivity.class);
        // The detail for the tapped cell gets its title and category as the title and descr
        // extras.
        assertEquals("Royal Beat", next.getStringExtra("title"));
        assertEquals("Funny", next.getStringExtra("descr"));
    }

    @Test
    public void bestOffersThreeSortChoices() {
        open(RingtoneMainActivity.class, 2);
        // Best's choices send st 4, 5 and 6; the expected first ids are those of each order's
        // first item.
        assertSortChoices(1, "http://api.tones.example/api2/", new int[]{4, 5, 6}, new int[]{5026, 5016, 5029});
    }

    @Test
    public void popularOffersThreeSortChoices() {
        open(RingtoneMainActivity.class, 3);
        assertSortChoices(2, "http://ringtones.example/api2/", new int[]{2, 7, 8}, new int[]{5026, 5016, 5029});
    }

    @Test
    public void trendingListsTheDevicesCountry() {
        open(RingtoneMainActivity.class, 4);
        GridView grid = grid(3);
        // The trending request carries the device's country code as cg, taken from Constant so the
        // test works in any locale.
        assertLoaded("http://content-api.example/api2/?st=9&cg=" + Constant.getCountryCode() + "&srv=5&page=1");
        assertEquals("Golden Flute", item(grid, 0).getTitle());
    }

    @Test
    public void theCategoriesTabOpensAScreenOfThatCategoryOnly() {
        open(RingtoneMainActivity.class, 5);
        GridView categories = grid(4);
        // Position 1 of the categories grid is Classical, category 52.
        tapCell(categories, 1);
        Intent next = nextStarted(RingtoneMainActivity.class);
        assertEquals("Classical", next.getStringExtra("catagori"));
        assertTrue(Constant.isthereCatagorie);
        assertEquals(52, Constant.catagori);

        // Replaying the started intent opens the category screen, titled by its "catagori" extra.
        open(RingtoneMainActivity.class, next);
        assertEquals("Classical", activity.getTitle().toString());
        GridView grid = grid(0);
        assertLoaded("http://content.example/api2/?st=1&cat=52&srv=5&page=1");
        // That category holds 8 items, one short page, so all of them come in page 1.
        assertEquals(8, grid.getCount());
        for (int i = 0; i < 8; i++) assertEquals(52, item(grid, i).getCat());
        // The Best tab next to it is built too and filters by the same category.
        assertLoaded("http://api.tones.example/api2/?st=4&cat=52&srv=5&page=1");

        open(RingtoneMainActivity.class, 1);
        // Opening a screen without a category extra clears the shared flag, so later lists are not
        // filtered.
        assertFalse(Constant.isthereCatagorie);
    }

    @Test
    public void tappingAnItemInBestPlaysItOncePreparedAndASecondTapPausesIt() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // As on a device: a call in a state that does not allow it throws.
        shadowOf(Constant.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Service 8 is set for the game screen, whose items the loop below must play on tap like
        // the other two.
        Constant.currentService = 8;
        // Each row pairs a screen with the tab that list 2 opens on it: tab 1 on the ringtone and
        // wallpaper screens, tab 0 on the game screen.
        Object[][] screens = {{RingtoneMainActivity.class, 1}, {WallpaperMainActivity.class, 1}, {GameMainActivity.class, 0}};
        for (Object[] screen : screens) {
            // reset returns the shared player to idle so each screen starts from the same state.
            Constant.mediaPlayer.reset();
            open((Class<? extends AppCompatActivity>) screen[0], 2);
            GridView grid = grid((Integer) screen[1]);
            tapCell(grid, 0);
            // The file is prepared off the UI thread: the tap returns before it plays.
            assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(Constant.mediaPlayer).getState());
            assertTrue(TestSupport.waitFor(Constant.mediaPlayer::isPlaying));
            tapCell(grid, 0);
            assertFalse(Constant.mediaPlayer.isPlaying());
            // Tapping a different item starts it playing, even though the player was just paused.
            tapCell(grid, 1);
            assertTrue(TestSupport.waitFor(Constant.mediaPlayer::isPlaying));
        }
    }

    /** Scrolls the grid until the empty page after the last items of base has been answered. */
    private void scrollToTheEnd(GridView grid, String base) {
        // The empty page follows the last full one: with 30 items 30/12 + 2 gives page 4, with 14
        // items 14/12 + 2 gives page 3.
        assertTrue(base, TestSupport.waitFor(() -> {
            grid.setSelection(grid.getCount() - 1);
            return answered.contains(base + (grid.getCount() / 12 + 2));
        }));
    }

    private void assertOnlyItemsOf(GridView grid, int total) {
        assertEquals(total, grid.getCount());
        // Distinct ids equal to the count mean no page was added twice.
        assertEquals(total, java.util.stream.IntStream.range(0, total).mapToObj(i -> item(grid, i).getId()).distinct().count());
    }

    @Test
    public void anotherSortPagesToItsEndAfterTheFirstReachedItsEnd() {
        // Columns: service, screen, list extra, tab, base URL, first st, second st, total item
        // count.
        Object[][] cases = {
                {5, RingtoneMainActivity.class, 3, 2, "http://ringtones.example/api2/?st=", 2, 7, 30},
                {6, WallpaperMainActivity.class, 3, 2, "http://api.example/api2/?st=", 2, 7, 30},
                {6, WallpaperMainActivity.class, 2, 1, "http://content-api.example/api2/?st=", 4, 5, 30},
                {7, GameMainActivity.class, 2, 0, "http://api.media-store.example/api2/?st=", 4, 5, 14},
                {7, GameMainActivity.class, 3, 1, "http://media.example/api2/?st=", 2, 7, 14}};
        for (Object[] c : cases) {
            int srv = (Integer) c[0];
            Constant.currentService = srv;
            open((Class<? extends AppCompatActivity>) c[1], (Integer) c[2]);
            GridView grid = grid((Integer) c[3]);
            // The first order is paged to its empty page before the switch, so the screen has
            // already seen an end of list.
            scrollToTheEnd(grid, c[4] + "" + c[5] + "&srv=" + srv + "&page=");
            ((Spinner) page((Integer) c[3]).getView().findViewById(R.id.spinner)).setSelection(1);
            scrollToTheEnd(grid, c[4] + "" + c[6] + "&srv=" + srv + "&page=");
            // After switching, the grid holds only the second order's items, each once: reaching
            // the first order's end does not stop paging in the second.
            assertOnlyItemsOf(grid, (Integer) c[7]);
        }
    }

    @Test
    public void anAnswerForTheOldSortIsDroppedAfterTheSortChanged() {
        // Holding keeps both sorts' page 1 at the server until after the switch.
        TestSupport.hold();
        open(WallpaperMainActivity.class, 3);
        assertTrue(TestSupport.waitFor(() -> requested.contains("http://api.example/api2/?st=2&srv=6&page=1")));
        ((Spinner) page(2).getView().findViewById(R.id.spinner)).setSelection(1);
        assertTrue(TestSupport.waitFor(() -> requested.contains("http://api.example/api2/?st=7&srv=6&page=1")));
        // Released together, the stale st=2 answer can arrive after the st=7 request; the grid
        // must still contain only the 30 st=7 items.
        TestSupport.release();
        GridView grid = grid(2);
        scrollToTheEnd(grid, "http://api.example/api2/?st=7&srv=6&page=");
        assertOnlyItemsOf(grid, 30);
        // Page 2 of the new order being answered shows paging went on after the drop.
        assertTrue(answered.contains("http://api.example/api2/?st=7&srv=6&page=2"));
    }

    @Test
    public void aFailedPageIsAskedForAgainOnTheNextScroll() {
        Object[][] cases = {{RingtoneMainActivity.class, 1, 0, "http://content.example/api2/?st=1&srv=5&page="},
                {WallpaperMainActivity.class, 1, 0, "http://api.example/api2/?st=1&srv=6&page="},
                {RingtoneMainActivity.class, 2, 1, "http://api.tones.example/api2/?st=4&srv=5&page="}};
        for (Object[] c : cases) {
            String failed = c[3] + "2";
            // The listener breaks the server when page 2 is queued, so page 1 loads and page 2
            // fails.
            breakAt = failed;
            open((Class<? extends AppCompatActivity>) c[0], (Integer) c[1]);
            GridView grid = grid((Integer) c[2]);
            assertTrue(TestSupport.waitFor(() -> {
                grid.setSelection(grid.getCount() - 1);
                return answered.contains(failed);
            }));
            // The failed page adds nothing; the grid keeps its first 12 items.
            assertEquals(12, grid.getCount());
            // Restarting repairs the server and resets the shared state.
            TestSupport.startServer();
            int[] scroll = {0};
            assertTrue(failed, TestSupport.waitFor(() -> {
                // Alternating top and bottom gives a fresh scroll each round, since staying at the
                // end would not scroll again.
                grid.setSelection(scroll[0]++ % 2 == 0 ? 0 : grid.getCount() - 1);
                return grid.getCount() > 12;
            }));
        }
    }

    @Test
    public void pullingAListWhoseFirstPageFailedAsksForItsFirstPageAgain() {
        Object[][] cases = {{RingtoneMainActivity.class, 3, 2, "http://ringtones.example/api2/?st=2&srv=5&page=1"},
                {RingtoneMainActivity.class, 2, 1, "http://api.tones.example/api2/?st=4&srv=5&page=1"},
                {WallpaperMainActivity.class, 2, 1, "http://content-api.example/api2/?st=4&srv=6&page=1"},
                {WallpaperMainActivity.class, 4, 3, "http://content-api.example/api2/?st=9&cg=" + Constant.getCountryCode() + "&srv=6&page=1"},
                {GameMainActivity.class, 2, 0, "http://api.media-store.example/api2/?st=4&srv=1&page=1"}};
        for (Object[] c : cases) {
            TestSupport.serveBroken(500, "down");
            // Service 1 is set, yet the expected URLs carry srv=5 for ringtone lists and srv=6 for
            // wallpaper lists, while the game list keeps 1.
            Constant.currentService = 1;
            open((Class<? extends AppCompatActivity>) c[0], (Integer) c[1]);
            int tab = (Integer) c[2];
            // The first page's failed answer must be in before the server is repaired.
            assertTrue(TestSupport.waitFor(() -> answered.contains(c[3])));
            TestSupport.startServer();
            ((SwipeRefreshLayout.OnRefreshListener) page(tab)).onRefresh();
            assertTrue(TestSupport.waitFor(() -> grid(page(tab)).getCount() > 0));
        }
    }

    @Test
    public void aFailingAnswerAfterTheScreenIsClosedCrashesNothing() {
        // A stored user is in place for every screen built below.
        TestSupport.signIn(RuntimeEnvironment.getApplication());
        Object[][] screens = {{RingtoneMainActivity.class, 2}, {RingtoneMainActivity.class, 5},
                {WallpaperMainActivity.class, 2}, {WallpaperMainActivity.class, 5},
                {GameMainActivity.class, 3}, {GameMainActivity.class, 5}};
        for (String[] broken : new String[][]{{"500", "down"}, {"200", "{}"}}) {
            for (Object[] screen : screens) {
                Constant.currentService = 1;
                TestSupport.hold();
                TestSupport.serveBroken(Integer.parseInt(broken[0]), broken[1]);
                Class<? extends AppCompatActivity> type = (Class<? extends AppCompatActivity>) screen[0];
                // The screen is built and torn down at once while its requests are held.
                Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
                        .putExtra("list", (Integer) screen[1])).setup().pause().stop().destroy();
                TestSupport.release();
                // The broken answers then reach destroyed screens; the test passes if every queued
                // request finishes without a crash.
                assertTrue(TestSupport.waitFor(() -> !requested.isEmpty() && answered.size() == requested.size()));
                TestSupport.startServer();
            }
        }
    }

    @Test
    public void gameRowsShowTheirRatingInALocaleWithOtherDigits() {
        Locale locale = Locale.getDefault();
        // Persian formats numbers with other digits, which the rating shown must not depend on.
        Locale.setDefault(new Locale("fa"));
        try {
            Constant.currentService = 1;
            open(GameMainActivity.class, 2);
            GridView grid = grid(0);
            RatingBar rating = (RatingBar) grid.getChildAt(0).findViewById(R.id.ratingBar);
            // The rating is the hit divided by 20, so a hit of 70 shows 3.5 stars.
            assertEquals(item(grid, 0).getHit() / 20f, rating.getRating(), 0.06f);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void wallpapersListTheFourOrdersAndATapOpensTheDetail() {
        open(WallpaperMainActivity.class, 2);
        // list 2 opens tab 1, and its neighbours 0 and 2 are built too, so all three tabs load.
        for (int position = 0; position < 3; position++) grid(position);
        assertLoaded("http://api.example/api2/?st=1&srv=6&page=1");
        assertLoaded("http://content-api.example/api2/?st=4&srv=6&page=1");
        assertLoaded("http://api.example/api2/?st=2&srv=6&page=1");
        // The back service read here equals the 6 that WallpaperMainActivity's getServiceBack
        // returns.
        assertEquals(6, Constant.currentServiceBack);
        // The relatives view of a wallpaper cell opens the detail with the item as "home" JSON.
        grid(1).getChildAt(0).findViewById(R.id.relatives).performClick();
        Intent next = nextStarted(WallpaperDetailActivity.class);
        assertEquals(Integer.valueOf(6026), new Gson().fromJson(next.getStringExtra("home"), Home.class).getId());

        // list 4 opens the trending tab.
        open(WallpaperMainActivity.class, 4);
        assertEquals("Snowy Mountain", item(grid(3), 0).getTitle());
        assertLoaded("http://content-api.example/api2/?st=9&cg=" + Constant.getCountryCode() + "&srv=6&page=1");
    }

    @Test
    public void wallpaperCategoriesOpenAScreenOfThatCategoryOnly() {
        open(WallpaperMainActivity.class, 5);
        // Position 2 is category 63.
        tapCell(grid(4), 2);
        Intent next = nextStarted(WallpaperMainActivity.class);
        open(WallpaperMainActivity.class, next);
        assertEquals(next.getStringExtra("catagori"), activity.getTitle().toString());
        GridView grid = grid(0);
        assertEquals(63, Constant.catagori);
        for (int i = 0; i < grid.getCount(); i++) assertEquals(63, item(grid, i).getCat());
        assertLoaded("http://api.example/api2/?st=1&cat=63&srv=6&page=1");
    }

    @Test
    public void gameScreensListEachServiceInItsCellsAndOpenItsDetail() {
        int[] services = {1, 2, 3, 4, 7, 8};
        Class<?>[] details = {AppsDetailActivity.class, AppsDetailActivity.class, AppsDetailActivity.class,
                AppsDetailActivity.class, WallpaperDetailActivity.class, RingtoneDetailActivity.class};
        // URL of a sort request held at the end of the previous round.
        String held = null;
        for (int k = 0; k < services.length; k++) {
            int srv = services[k];
            Constant.currentService = srv;
            // The last screen's held answer comes only now that another service is set.
            TestSupport.release();
            // The answer released here must finish, even though its screen is no longer the one
            // shown.
            if (held != null) assertLoaded(held);
            open(GameMainActivity.class, 3);
            // All three tabs of the game screen are awaited; the spinner below is on tab 1.
            for (int position = 0; position < 3; position++) grid(position);
            assertLoaded("http://api.media-store.example/api2/?st=4&srv=" + srv + "&page=1");
            assertLoaded("http://media.example/api2/?st=2&srv=" + srv + "&page=1");
            assertLoaded("http://content-api.example/api2/?st=9&cg=" + Constant.getCountryCode() + "&srv=" + srv + "&page=1");
            assertEquals(srv, Constant.currentServiceBack);

            View cell = grid(0).getChildAt(0);
            ImageView thumbnail = (ImageView) cell.findViewById(R.id.thumbnail);
            // Services 1 and 2 show round thumbnails.
            assertEquals(srv == 1 || srv == 2, thumbnail instanceof CircularNetworkImageView);
            // Service 7 cells have no catx text.
            assertEquals(srv == 7, cell.findViewById(R.id.catx) == null);
            cell.findViewById(R.id.relatives).performClick();
            // The detail screen depends on the service: apps detail for 1 to 4, wallpaper detail
            // for 7, ringtone detail for 8.
            Intent next = nextStarted(details[k]);
            assertEquals(item(grid(0), 0).getId(), new Gson().fromJson(next.getStringExtra("home"), Home.class).getId());

            // The sort change is sent but its answer held, to be released after the service
            // changes in the next round.
            TestSupport.hold();
            ((Spinner) page(1).getView().findViewById(R.id.spinner)).setSelection(1);
            String sorted = "http://media.example/api2/?st=7&srv=" + srv + "&page=1";
            assertTrue(TestSupport.waitFor(() -> requested.contains(sorted)));
            held = sorted;
        }
    }

    @Test
    public void aServerErrorShowsHomeServiceError() {
        TestSupport.serveBroken(500, "down");
        open(RingtoneMainActivity.class, 4);
        String error = activity.getString(R.string.home_service_error);
        assertTrue(TestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast())));
        // The failed trending tab stays empty.
        assertEquals(0, grid(page(3)).getCount());
    }

    @Test
    public void pullToRefreshReloadsAnEmptyListOrSaysThereIsNoConnection() {
        TestSupport.serveBroken(500, "down");
        open(RingtoneMainActivity.class, 4);
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page(3).getView().findViewById(R.id.swipe_refresh_layout);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) page(3);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, a pull shows the No Internet Access alert and the refresh
        // spinner stops.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        swipe.setRefreshing(true);
        pull.onRefresh();
        assertEquals("No Internet Access", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(swipe.isRefreshing());

        TestSupport.startServer();
        // Back online with a working server, the same pull reloads the empty list and ends the
        // refresh.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        swipe.setRefreshing(true);
        pull.onRefresh();
        assertTrue(TestSupport.waitFor(() -> grid(page(3)).getCount() > 0 && !swipe.isRefreshing()));
    }
}
