/*
 * Robolectric tests drive the favourites list fragment inside the ringtone, wallpaper and game
 * screens, against a server that TestSupport starts and signs into before each test. Each test
 * calls open(), which keeps the built activity in a field that the later helpers read, then waits
 * until the rows are laid out before it inspects or touches them. Gestures are built from
 * MotionEvents that share one down time, and the main looper is advanced between events so that
 * queued handlers and animations run. Server-side effects are checked by fetching the favourites
 * URL directly, inside waitFor retries, because the change may not have reached the server yet.
 */
package com.lorrovo.ringtone.ringtone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.TestSupport;
import com.lorrovo.ringtone.games.activities.GameMainActivity;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.model.UserResponse;
import com.lorrovo.ringtone.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.ringtone.ringtone.adapter.FavoritesRingtoneAdapter;
import com.lorrovo.ringtone.ringtone.activityes.RingtoneMainActivity;
import com.lorrovo.ringtone.search.SharedPreference;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperDetailActivity;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperMainActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The favourites tab of the list screens (LinearRecyclerFragmentFavori). */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Set by open() and replaced on every call, so notFoundShown() and the intent checks always
     * look at the most recently opened screen.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // The server must be up before signIn, and the stored user's uid decides which favourites
        // the server returns.
        TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Lets pending requests finish so that one test's traffic does not leak into the next.
        TestSupport.finishRequests();
    }

    /** Opens the screen on its favourites tab and returns the tab's list. */
    private RecyclerView open(Class<? extends AppCompatActivity> screen, int list) {
        // The "list" extra picks the tab: 6 opens favourites on the ringtone and wallpaper
        // screens, and 5 on the game screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("list", list);
        activity = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView[] rv = new RecyclerView[1];
        // The fragment's view may not exist yet after setup(), so the fragment manager is polled
        // until a LinearRecyclerFragmentFavori has a view; that root view is the list itself.
        assertTrue(TestSupport.waitFor(() -> {
            for (Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments())
                if (f instanceof LinearRecyclerFragmentFavori && f.getView() != null)
                    rv[0] = (RecyclerView) f.getView();
            return rv[0] != null;
        }));
        return rv[0];
    }

    private void waitForRows(RecyclerView rv, int count) {
        // Both counts must match: the adapter may hold rows that are not laid out yet, and row()
        // returns only laid-out holders.
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == count && rv.getChildCount() == count));
    }

    private View row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition yields null for a position that has no bound view, so
        // callers wait for layout first.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void assertRow(View row, String title, String catagorie, float rating, String down) {
        assertEquals(title, text(row, R.id.title));
        assertEquals(catagorie, text(row, R.id.catagorie));
        // The 0.06 tolerance lets a stored rating such as 2.05 match whatever the bar actually
        // shows after its step rounding.
        assertEquals(rating, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0.06f);
        assertEquals(down, text(row, R.id.down));
    }

    private boolean notFoundShown() {
        // The identity check ensures the static view belongs to the current activity; a visible
        // view left over from a previously opened screen does not count.
        return Constant.notFoundFavorite == activity.findViewById(R.id.notFoundFavorite)
                && Constant.notFoundFavorite.getVisibility() == View.VISIBLE;
    }

    private void touch(RecyclerView rv, long down, int action, float x, float y) {
        // Every event of one gesture reuses the same down time, which is how the touch handling
        // links them into one gesture.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        rv.dispatchTouchEvent(event);
        event.recycle();
        // Advancing 16 ms, about one frame, lets the listeners and animations triggered by this
        // event run before the next one arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** A finger drags the row at position sideways, past half the list's width, and lifts. */
    private void swipe(RecyclerView rv, int position) {
        View row = row(rv, position);
        // The gesture runs along the row's vertical centre so that it lands on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(rv, down, MotionEvent.ACTION_DOWN, 10, y);
        // With a width of 320, the moves land at 30, 70, and so on up to 310, which is 8 events
        // carrying the row nearly the full width.
        for (float x = 30; x < rv.getWidth(); x += 40)
            touch(rv, down, MotionEvent.ACTION_MOVE, x, y);
        touch(rv, down, MotionEvent.ACTION_UP, rv.getWidth() - 1, y);
        // One second covers the swipe-out animation and the removal that follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The favourites of the signed-in user, as the server lists them now. */
    private String serverFavourites(int srv) throws Exception {
        // uid=1 matches the user signed in during setUp, and srv selects the service whose
        // favourites are read.
        try (InputStream in = new URL("http://content.example/api2/?v2=2&uid=1&srv=" + srv).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void listsTheFavouritesOfRingtonesWallpapersAndGames() {
        RecyclerView rv = open(RingtoneMainActivity.class, 6);
        waitForRows(rv, 4);
        assertRow(row(rv, 0), "Silent Beat", "Funny", 2.05f, "(4465)");
        assertEquals("Silent Whistle", text(row(rv, 3), R.id.title));
        assertEquals(View.GONE, activity.findViewById(R.id.notFoundFavorite).getVisibility());

        rv = open(WallpaperMainActivity.class, 6);
        waitForRows(rv, 3);
        assertRow(row(rv, 0), "Wild Bridge", "Animals", 3.3f, "(2351)");

        // The game screen reads Constant.currentService to choose which favourites it loads, so it
        // is set before opening.
        Constant.currentService = 1;
        rv = open(GameMainActivity.class, 5);
        waitForRows(rv, 3);
        assertRow(row(rv, 2), "Galaxy Run", "Action", 2.5f, "(1867)");
    }

    @Test
    public void swipingARowRemovesItFromTheListAndTheServer() throws Exception {
        RecyclerView rv = open(RingtoneMainActivity.class, 6);
        waitForRows(rv, 4);
        // Removing position 1 shifts Morning Drums up from position 2 to position 1.
        swipe(rv, 1);
        waitForRows(rv, 3);
        assertEquals("Morning Drums", text(row(rv, 1), R.id.title));
        assertTrue(TestSupport.waitFor(() -> {
            try {
                // Retried until the server no longer holds 5007 but still holds 5012, which shows
                // that only the swiped row was deleted; a failed fetch simply counts as not yet.
                return !serverFavourites(5).contains("\"id\":5007") && serverFavourites(5).contains("\"id\":5012");
            } catch (Exception e) {
                return false;
            }
        }));
        assertEquals(View.GONE, activity.findViewById(R.id.notFoundFavorite).getVisibility());

        // Reopening reloads the list from the server, proving the removal persisted rather than
        // only changing the adapter.
        rv = open(RingtoneMainActivity.class, 6);
        waitForRows(rv, 3);
        assertEquals("Morning Drums", text(row(rv, 1), R.id.title));
    }

    @Test
    public void swipingTheLastFavouriteAwayShowsNotFound() throws Exception {
        // Service 3 holds a single game favourite, so one swipe empties the list.
        Constant.currentService = 3;
        RecyclerView rv = open(GameMainActivity.class, 5);
        waitForRows(rv, 1);
        assertEquals("Quiet Bubbles", text(row(rv, 0), R.id.title));
        swipe(rv, 0);
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 0 && notFoundShown()));
        assertTrue(TestSupport.waitFor(() -> {
            try {
                // An emptied list comes back as an empty ringtones array, whatever the service.
                return serverFavourites(3).equals("{\"ringtones\":[]}");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void noFavouritesOrNobodySignedInShowsNotFound() {
        // Status 1 with uid 2 counts as signed in, but the server holds no favourites for that
        // user.
        UserResponse nofav = new UserResponse();
        nofav.setStatus(1);
        nofav.setUid("2");
        SharedPreference.storeUser(nofav, RuntimeEnvironment.getApplication());
        RecyclerView rv = open(WallpaperMainActivity.class, 6);
        assertTrue(TestSupport.waitFor(this::notFoundShown));
        assertEquals(0, rv.getAdapter().getItemCount());

        // With no stored user, the list shows not-found and sends no favourites to the adapter.
        SharedPreference.removeUser(RuntimeEnvironment.getApplication());
        rv = open(RingtoneMainActivity.class, 6);
        assertTrue(TestSupport.waitFor(this::notFoundShown));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void scrollingDownListsTheNextPagesOfFavouritesOnce() {
        UserResponse many = new UserResponse();
        many.setStatus(1);
        many.setUid("3");
        // User 3 has 15 favourites, served 12 per page.
        SharedPreference.storeUser(many, RuntimeEnvironment.getApplication());
        List<String> answered = new CopyOnWriteArrayList<>();
        // Records the URL of every finished request, so the test can confirm that each page was
        // actually fetched.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(r -> answered.add(r.getUrl()));
        RecyclerView rv = open(RingtoneMainActivity.class, 6);
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 12));
        // 15 favourites in pages of 12; the third page is empty.
        for (int page = 2; page <= 3; page++) {
            String url = "http://content.example/api2/?v2=2&uid=3&srv=5&page=" + page;
            assertTrue(url, TestSupport.waitFor(() -> {
                // Scrolling is repeated until the page's request completes, since a single scroll
                // may not reach the load trigger.
                rv.scrollBy(0, 300);
                return answered.contains(url);
            }));
            // After page 3, which is empty, the count must still be 15, so an empty page adds
            // nothing and loading stops.
            assertTrue(TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 15));
        }
        List<Home> rows = ((FavoritesRingtoneAdapter) rv.getAdapter()).getData();
        // Fifteen distinct ids show that no page was appended twice.
        assertEquals(15, rows.stream().map(Home::getId).distinct().count());
        assertEquals(View.GONE, activity.findViewById(R.id.notFoundFavorite).getVisibility());
    }

    @Test
    public void aServerErrorIsReported() {
        // Every request now fails with status 500, so the first load ends in the error toast.
        TestSupport.serveBroken(500, "down");
        RecyclerView rv = open(RingtoneMainActivity.class, 6);
        String error = activity.getString(R.string.home_service_error);
        assertTrue(TestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void aLongPressDragReordersTheRows() {
        RecyclerView rv = open(RingtoneMainActivity.class, 6);
        waitForRows(rv, 4);
        View first = row(rv, 0);
        float x = rv.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(rv, down, MotionEvent.ACTION_DOWN, x, y);
        // Waiting past the long-press timeout starts the drag before any movement.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // For a row height of 100, the moves run in 10 px steps up to 140, 14 events, enough to
        // pass the second row's midpoint and swap the first two rows.
        for (float dy = 10; dy <= first.getHeight() * 1.4f; dy += 10)
            touch(rv, down, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(rv, down, MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.4f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Layout must settle before reading titles; the third row keeps its place, so the drag
        // moved exactly one position.
        assertTrue(TestSupport.waitFor(() -> rv.getChildCount() == 4 && !rv.isLayoutRequested()
                && "Crazy Beat".equals(text(row(rv, 0), R.id.title))
                && "Silent Beat".equals(text(row(rv, 1), R.id.title))));
        assertEquals("Morning Drums", text(row(rv, 2), R.id.title));
    }

    @Test
    public void tappingAFavouriteOpensItsDetailScreen() {
        RecyclerView rv = open(WallpaperMainActivity.class, 6);
        waitForRows(rv, 3);
        // The click goes to the text block, the view that opens the detail screen.
        row(rv, 1).findViewById(R.id.linearTexts).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperDetailActivity.class.getName(), next.getComponent().getClassName());
        // The whole item travels as Gson JSON in the "home" extra and is decoded the same way
        // here.
        Home home = new Gson().fromJson(next.getStringExtra("home"), Home.class);
        assertEquals(Integer.valueOf(6005), home.getId());
        // Opening a wallpaper detail leaves Constant.currentService at 6.
        assertEquals(6, Constant.currentService);

        rv = open(RingtoneMainActivity.class, 6);
        waitForRows(rv, 4);
        row(rv, 2).findViewById(R.id.linearTexts).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtoneDetailActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("home"));
        assertEquals("Morning Drums", new Gson().fromJson(next.getStringExtra("home"), Home.class).getTitle());
    }
}
