/*
 * Opens the ringtone, wallpaper, full-screen and apps detail screens directly from hand-built
 * intents, most carrying a Home item as Gson JSON, and checks what they show at once and what
 * arrives from the test content server afterwards. Asynchronous parts such as related lists, tags,
 * reviews, pictures and media preparation are awaited with TestSupport.waitFor, which idles the
 * paused main looper. Error cases switch the server to a broken status before the screen opens, so
 * its first request already fails.
 */
package com.lorrovo.ringtone.ringtone.activityes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.TestSupport;
import com.lorrovo.ringtone.apps.AppsDetailActivity;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.wallpapers.activities.FullScreanActivity;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperDetailActivity;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Every data source is reported as 1000 ms long with no preparation delay, so the media
        // player can prepare and play any ringtone URL.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        TestSupport.finishRequests();
    }

    /**
     * Builds a Home with only the fields these screens read: id, title, category text, hit value,
     * picture and file URLs.
     */
    private static Home item(int id, String title, String catx, int hit, String pix, String dosya) {
        Home home = new Home();
        home.setId(id);
        home.setTitle(title);
        home.setCatx(catx);
        home.setHit(hit);
        home.setPix(pix);
        home.setDosya(dosya);
        return home;
    }

    /**
     * A hit of 70 shows as a 3.5 rating, since the rating is the hit divided by 20.
     */
    private static final Home TONE = item(5001, "Funky Drums", "Pop", 70,
            "http://img.tones.example/covers/5001.jpg", "http://m.tones.example/tones/5001.mp3");
    private static final Home WALL = item(6001, "Blue Coast", "Landscapes", 35,
            "http://img.tones.example/thumbs/6001.jpg", "http://m.tones.example/wallpapers/6001.jpg");

    private static <T extends Activity> T open(Class<T> type, Home home, byte[] bitmap) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("home", new Gson().toJson(home));
        // Besides the item, img and descr extras are set for every screen; the optional bitmap is
        // sent as compressed bytes.
        intent.putExtra("img", 0);
        intent.putExtra("descr", home.getCatx());
        if (bitmap != null) intent.putExtra("bitmap", bitmap);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The 96x96 placeholder picture the stand-in serves has arrived. */
    private static boolean loaded(ImageView view) {
        // The width check tells the served picture apart from other bitmaps, such as the
        // ico_loader drawable shown on failure.
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 96;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void ringtoneDetailShowsItemAndLoadsRelatedTagsAndReviews() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3x4 bitmap, whose width cannot be mistaken for the 96-pixel served picture.
        Bitmap.createBitmap(3, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 50, png);
        Activity a = open(RingtoneDetailActivity.class, TONE, png.toByteArray());

        assertEquals("Funky Drums", text(a, R.id.detailTitle));
        assertEquals("Pop", text(a, R.id.detailCatagorie));
        assertEquals(3.5f, ((RatingBar) a.findViewById(R.id.detailRating)).getRating(), 0.01f);
        ImageView picture = a.findViewById(R.id.detailImage);
        // Width 3 proves the picture came from the intent's bytes rather than from a download.
        assertEquals(3, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        RecyclerView related = a.findViewById(R.id.detailRelated);
        assertTrue(TestSupport.waitFor(() -> related.getAdapter() != null));
        // Tags and reviews are checked once the related adapter exists, without a wait of their
        // own.
        assertEquals(7, related.getAdapter().getItemCount());
        assertEquals("voice, instrumental", text(a, R.id.detailTags));
        LinearLayout reviews = a.findViewById(R.id.detailReviews);
        assertEquals(1, reviews.getChildCount());
        assertEquals("Farid: Works fine on my phone.", ((TextView) reviews.getChildAt(0)).getText().toString());
    }

    @Test
    public void ringtonePlayButtonPlaysThenPauses() {
        Activity a = open(RingtoneDetailActivity.class, TONE, null);
        View play = a.findViewById(R.id.detailPlay);
        assertEquals(View.VISIBLE, play.getVisibility());

        play.performClick();
        // Preparation finishes asynchronously, so playing is awaited; the second click pauses at
        // once and needs no wait.
        assertTrue(TestSupport.waitFor(Constant.mediaPlayer::isPlaying));
        play.performClick();
        assertFalse(Constant.mediaPlayer.isPlaying());
    }

    @Test
    public void ringtoneDetailFromNewAndPopularShowsTitleAndDescr() {
        // This intent has no "home" extra: title and descr alone fill the title and category
        // texts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingtoneDetailActivity.class);
        intent.putExtra("title", "Royal Piano");
        intent.putExtra("img", 0);
        intent.putExtra("descr", "Classical");
        Activity a = Robolectric.buildActivity(RingtoneDetailActivity.class, intent).setup().get();

        assertEquals("Royal Piano", text(a, R.id.detailTitle));
        assertEquals("Classical", text(a, R.id.detailCatagorie));
    }

    @Test
    public void wallpaperDetailListsRelatedRowsAndOpensPictureFullScreen() {
        Activity a = open(WallpaperDetailActivity.class, WALL, null);
        LinearLayout related = a.findViewById(R.id.detailRelated);
        // Related wallpapers are added as row views into a LinearLayout, not an adapter, so their
        // count is the child count.
        assertTrue(TestSupport.waitFor(() -> related.getChildCount() == 7));
        assertEquals("Blue Forest", ((TextView) related.getChildAt(0).findViewById(R.id.title)).getText().toString());

        a.findViewById(R.id.detailImage).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FullScreanActivity.class.getName(), next.getComponent().getClassName());
        // The picture click passes the item's file URL, not its thumbnail, as the "dosya" extra.
        assertEquals("http://m.tones.example/wallpapers/6001.jpg", next.getStringExtra("dosya"));
    }

    private static FullScreanActivity fullScreen(int service, String dosya) {
        // The service must be set before the activity is built: with 6 the still ImageView is used
        // and the gif view hidden, with 7 the reverse.
        Constant.currentService = service;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreanActivity.class);
        intent.putExtra("dosya", dosya);
        return Robolectric.buildActivity(FullScreanActivity.class, intent).setup().get();
    }

    @Test
    public void fullScreenShowsStillWallpaperWithLoadingDialog() {
        FullScreanActivity a = fullScreen(6, "http://m.tones.example/wallpapers/6001.jpg");
        // The loading dialog is the latest one shown; its loader view identifies it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading.findViewById(R.id.loader));
        assertEquals(View.GONE, a.findViewById(R.id.fullScreanImageGif).getVisibility());

        ImageView still = a.findViewById(R.id.fullScreanImage);
        // Finished loading both closes the dialog and puts the 96-pixel picture in place.
        assertTrue(TestSupport.waitFor(() -> !loading.isShowing() && loaded(still)));
        assertEquals(View.VISIBLE, still.getVisibility());
    }

    @Test
    public void fullScreenShowsTheLoaderPictureWhenTheWallpaperFailsToLoad() {
        // A 404 for every request; the still image then ends up showing the ico_loader bitmap, and
        // sameAs compares pixels, not identity.
        TestSupport.serveBroken(404, "not found");
        FullScreanActivity a = fullScreen(6, "http://m.tones.example/wallpapers/6999.jpg");
        Dialog loading = ShadowDialog.getLatestDialog();
        ImageView still = a.findViewById(R.id.fullScreanImage);
        Bitmap loader = ((BitmapDrawable) a.getDrawable(R.drawable.ico_loader)).getBitmap();
        assertTrue(TestSupport.waitFor(() -> !loading.isShowing() && still.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) still.getDrawable()).getBitmap().sameAs(loader)));
    }

    @Test
    public void fullScreenFetchesAnimatedWallpaperIntoGifView() {
        FullScreanActivity a = fullScreen(7, "http://m.tones.example/animated/7001.gif");
        ImageView gif = a.findViewById(R.id.fullScreanImageGif);
        assertEquals(View.GONE, a.findViewById(R.id.fullScreanImage).getVisibility());

        assertTrue(TestSupport.waitFor(() -> gif.getDrawable() != null));
        // The dialog is checked after the gif arrives, so it must have been dismissed on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fullScreenClosedWhileLoadingLeavesNoLoadingDialogUp() {
        // Held requests keep the screen in its loading state while it is paused, stopped and
        // destroyed.
        TestSupport.hold();
        Constant.currentService = 7;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreanActivity.class)
                .putExtra("dosya", "http://m.tones.example/animated/7001.gif");
        ActivityController<FullScreanActivity> screen = Robolectric.buildActivity(FullScreanActivity.class, intent).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        screen.pause().stop().destroy();
        // Destroying the screen dismisses the dialog even though the answer is still out.
        assertFalse(loading.isShowing());
        // Releasing then delivers the answer into the destroyed screen's views; the test passes
        // only if that crashes nothing and the gif is still set.
        TestSupport.release();
        ImageView gif = screen.get().findViewById(R.id.fullScreanImageGif);
        assertTrue(TestSupport.waitFor(() -> gif.getDrawable() != null));
    }

    @Test
    public void fullScreenCloseButtonFinishes() {
        FullScreanActivity a = fullScreen(6, "http://m.tones.example/wallpapers/6001.jpg");
        a.findViewById(R.id.closeFullImage).performClick();
        // The close button ends the activity; isFinishing is true right after the click.
        assertTrue(a.isFinishing());
    }

    @Test
    public void appsDetailShowsItemAndRelated() {
        Activity a = open(AppsDetailActivity.class, item(2001, "Super Tuner", "Tools", 99,
                "http://img.tones.example/apps/2001.png", "http://m.tones.example/apps/2001.apk"), null);
        assertEquals("Super Tuner", text(a, R.id.detailTitle));
        // Apps items have no play button.
        assertEquals(View.GONE, a.findViewById(R.id.detailPlay).getVisibility());
        ImageView picture = a.findViewById(R.id.detailImage);
        RecyclerView related = a.findViewById(R.id.detailRelated);
        // Related list and picture are awaited together since both come from separate answers.
        assertTrue(TestSupport.waitFor(() -> related.getAdapter() != null && loaded(picture)));
        // The apps item gets 4 related entries where a ringtone gets 7.
        assertEquals(4, related.getAdapter().getItemCount());
    }

    @Test
    public void serverErrorShowsServiceErrorAndKeepsItem() {
        TestSupport.serveBroken(500, "down");
        Activity a = open(RingtoneDetailActivity.class, TONE, null);
        String error = a.getString(R.string.home_service_error);
        assertTrue(TestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast())));
        // A failing answer does not clear what came from the intent.
        assertEquals("Funky Drums", text(a, R.id.detailTitle));
    }

    @Test
    public void unreadableAnswerShowsUnknownError() {
        // A 200 with an empty object gives the unknown-error toast rather than the service error.
        TestSupport.serveBroken(200, "{}");
        Activity a = open(RingtoneDetailActivity.class, TONE, null);
        String error = a.getString(R.string.msg_unknown_error);
        assertTrue(TestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast())));
    }
}
