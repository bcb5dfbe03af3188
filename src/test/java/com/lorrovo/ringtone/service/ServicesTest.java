/*
 * Tests that each service turns a live server answer into the right models, using JUnit 4 under
 * Robolectric. Each test fetches JSON from a UrlConst address with the plain HttpURLConnection
 * helpers at the bottom and passes the parsed JSONObject to RingtonesService, HomeService or
 * DetailService. The assertions then check sizes, keys and values that depend on the data the
 * server serves. TestSupport.startServer() must run before any request is made. The last data test
 * checks that every parser rejects answers that lack its expected keys.
 */
package com.lorrovo.ringtone.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrovo.ringtone.TestSupport;
import com.lorrovo.ringtone.model.DetailModel;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.model.HomeServices;
import com.lorrovo.ringtone.model.UserResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The services turn the content API's answers (here the stand-in's) into the models.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * JUnit 4 builds a new test instance for every test method, so this service is never shared
     * between tests.
     */
    private final RingtonesService ringtonesService = new RingtonesService();

    @Before
    public void setUp() {
        // Runs before every test, because the helpers below send real requests to the UrlConst
        // addresses.
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including one that failed.
        TestSupport.finishRequests();
    }

    @Test
    public void listingWithCategoriesBecomesItemsAndCategories() throws Exception {
        // A single answer feeds both lists: getRingtones fills the items and also the categories
        // from that same JSON.
        HomeServices services = ringtonesService.getRingtones(get(UrlConst.URL_RINGTONES_MAIN));
        assertFalse(services.getRingtones().isEmpty());
        assertEquals("Pop", services.getCatagirias().get(0).getCatx());
        Home first = services.getRingtones().get(0);
        assertTrue(first.getDosya().endsWith(".mp3"));
        assertTrue(first.getRc() > 0);

        // Categories come from a separate address and its own parser, so this result is checked
        // apart from the category list read above.
        HomeServices categories = ringtonesService.getCatagories(get(UrlConst.URL_WALL_CATAGORI));
        assertEquals(61, categories.getCatagirias().get(0).getId());
    }

    @Test
    public void pageBecomesItems() throws Exception {
        // Pages are chosen by appending the page number to the constant. Page 1 must hold a full
        // page of 12 items.
        List<Home> page = ringtonesService.getRingtone(get(UrlConst.URL_NEW_POPULAR_RİNG + 1)).getRingtones();
        assertEquals(12, page.size());
        // Page 9 is expected to lie past the end of the served list and must parse to an empty
        // list rather than fail.
        assertTrue(ringtonesService.getRingtone(get(UrlConst.URL_NEW_POPULAR_RİNG + 9)).getRingtones().isEmpty());
    }

    @Test
    public void signInAndSignUpAnswersBecomeUserResponses() throws Exception {
        // The form is posted as given. The service reads a numeric status and a uid that is a
        // String.
        UserResponse login = ringtonesService.getLoginResponse(post(UrlConst.URL_LOGIN, "un=demo&pass=demo123"));
        assertEquals(1, login.getStatus());
        assertEquals("1", login.getUid());

        // Signing up with a name that already exists still parses to a UserResponse, carrying
        // status 0 and the server's message.
        UserResponse taken = ringtonesService.getRegisterResponse(post(UrlConst.URL_REGISTER, "kname=demo&kpass=x"));
        assertEquals(0, taken.getStatus());
        assertEquals("This user name is taken", taken.getMessage());
    }

    @Test
    public void homeAnswerFillsFiveLists() throws Exception {
        // The map is keyed by list name. The keys read below must match the names fillRingtones
        // uses.
        HashMap<String, List<Home>> map = new HomeService().fillRingtones(get(UrlConst.URL_HOME));
        assertEquals(5, map.size());
        assertTrue(map.get("videos").get(0).getDosya().endsWith(".mp4"));
        assertTrue(map.get("animatedwallpapers").get(0).getPix().endsWith(".gif"));
    }

    @Test
    public void detailBecomesItemRelatedTagsAndReviews() throws Exception {
        JSONObject answer = get(UrlConst.URL_ITEM_RINGTONE + 5001);
        DetailModel detail = new DetailService().getRingtones(answer);
        // The id is boxed so that assertEquals compares two Integer objects.
        assertEquals(Integer.valueOf(5001), detail.getHome().get(0).getId());
        assertFalse(detail.getRelateds().isEmpty());
        for (Home related : detail.getRelateds()) {
            assertEquals(detail.getHome().get(0).getCat(), related.getCat());
        }
        assertFalse(detail.getStrTag().isEmpty());
        assertFalse(detail.getReviewses().get(0).getText().isEmpty());
        // The same answer object is parsed a second time. getMoreReviews must find exactly the
        // reviews that getRingtones found.
        assertEquals(detail.getReviewses().size(), new DetailService().getMoreReviews(answer).size());
    }

    @Test
    public void malformedAnswersThrowJSONException() throws Exception {
        JSONObject empty = new JSONObject("{}");
        // Detail parsing gets an answer that does hold the item array, so this case covers a
        // detail answer without its related, tag and review parts.
        JSONObject detailWithoutRelated = new JSONObject("{\"ringtones\":{\"ringtone\":[]}}");
        // Each entry wraps one parse in call(). Putting them in one array lets a single test check
        // all eight parsers.
        Runnable[] calls = {
                () -> call(() -> ringtonesService.getRingtones(empty)),
                () -> call(() -> ringtonesService.getCatagories(empty)),
                () -> call(() -> ringtonesService.getRingtone(empty)),
                () -> call(() -> ringtonesService.getLoginResponse(empty)),
                () -> call(() -> ringtonesService.getRegisterResponse(empty)),
                () -> call(() -> new HomeService().fillRingtones(empty)),
                () -> call(() -> new DetailService().getRingtones(detailWithoutRelated)),
                () -> call(() -> new DetailService().getMoreReviews(empty)),
        };
        // The first parser that does not throw ends the test through fail(), so the calls after it
        // are not reached.
        for (Runnable call : calls) {
            call.run();
        }
    }

    @Test
    public void getRingtoneBuildsACategoryPageUrl() throws Exception {
        // Traced against the expected URL, the arguments are (cat, st, srv): 52 becomes cat, 4
        // becomes st and 5 becomes srv.
        String url = new UrlConst().getRingtone(52, 4, 5);
        assertEquals("http://content-api.example/api2/?st=4&cat=52&srv=5", url);
        for (Home home : ringtonesService.getRingtone(get(url)).getRingtones()) {
            assertEquals(52, home.getCat());
        }
    }

    /**
     * Needed because Runnable and Supplier lambdas cannot throw the checked JSONException.
     */
    private interface Call {
        Object run() throws JSONException;
    }

    private static void call(Call call) {
        try {
            call.run();
            // fail() throws an AssertionError. The catch below does not catch that error, so it
            // reaches JUnit.
            fail("expected a JSONException");
        } catch (JSONException expected) {
            // the callers catch it and show msg_unknown_error
        }
    }

    private static JSONObject get(String url) throws Exception {
        // openConnection defaults to GET. read() does the actual request.
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        // Required before getOutputStream(), which otherwise throws.
        connection.setDoOutput(true);
        // Closing the stream sends the body before the response is read. The form must already be
        // URL-encoded, because it is written as raw UTF-8 bytes.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    private static JSONObject read(HttpURLConnection connection) throws Exception {
        // HttpURLConnection throws an IOException here for a 4xx or 5xx status, so an error answer
        // fails the test rather than being parsed.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONObject(out.toString("UTF-8"));
        }
    }
}
