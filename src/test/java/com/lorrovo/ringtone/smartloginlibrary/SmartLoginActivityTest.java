/*
 * UI tests that drive SmartLoginActivity under Robolectric against the server started by
 * TestSupport. Each test types into the real fields and clicks a button, then waits for the toast.
 * It then checks two results together: whether the activity is finishing, and whether
 * SharedPreference holds a user. The social sign-in tests also record the queued Volley request to
 * inspect the form it sent. The sign-out test signs in first and rebuilds the screen, so the
 * screen starts in its signed-in state.
 */
package com.lorrovo.ringtone.smartloginlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.TestSupport;
import com.lorrovo.ringtone.ringtone.activityes.RingtoneMainActivity;
import com.lorrovo.ringtone.search.SharedPreference;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmartLoginActivityTest {

    /**
     * Built again in setUp for every test. signOutForgetsTheUser replaces it with a screen created
     * after signing in.
     */
    private SmartLoginActivity activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // The server starts before the activity is built. setup() runs create, start and resume,
        // so the views exist for findViewById.
        activity = Robolectric.buildActivity(SmartLoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.finishRequests();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void assertToast(String message) {
        // The request answers arrive asynchronously, so this polls until the latest toast matches.
        // Only the most recent toast is compared.
        assertTrue(TestSupport.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast())));
    }

    private void assertSignedIn(String uid, String message) {
        assertToast(message);
        // isFinishing() is true only once the activity has called finish(), which is how a
        // successful sign-in closes the screen.
        assertTrue(activity.isFinishing());
        assertEquals(uid, SharedPreference.getUser(activity).getUid());
    }

    private void assertNotSignedIn(String message) {
        assertToast(message);
        assertFalse(activity.isFinishing());
        // A failed attempt must leave no stored user, so getUser returns null.
        assertNull(SharedPreference.getUser(activity));
    }

    @Test
    public void signInStoresTheUserAndClosesTheScreen() {
        type(R.id.signin_name, "demo");
        type(R.id.signin_password, "demo123");
        activity.findViewById(R.id.signin_button).performClick();
        // The expected uid and welcome text come from the user data the server holds.
        assertSignedIn("1", "Welcome demo");
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        type(R.id.signin_name, "demo");
        type(R.id.signin_password, "wrong");
        activity.findViewById(R.id.signin_button).performClick();
        assertNotSignedIn("Wrong user name or password");
    }

    @Test
    public void signUpCreatesTheUserAndSignsIn() {
        type(R.id.signup_name, "newbie");
        type(R.id.signup_password, "secret");
        type(R.id.signup_email, "newbie@mail.example");
        activity.findViewById(R.id.signup_button).performClick();
        // The new account's uid comes from the server's user store.
        assertSignedIn("4", "Welcome newbie");
    }

    @Test
    public void takenNameShowsTheServersMessage() {
        type(R.id.signup_name, "demo");
        type(R.id.signup_password, "secret");
        // No e-mail is typed. The server still answers with its taken-name message.
        activity.findViewById(R.id.signup_button).performClick();
        assertNotSignedIn("This user name is taken");
    }

    /** Types an account, taps the button and checks what it sent and that it signed in. */
    private void socialSignIn(int button) throws Exception {
        // Collects every request at the moment it is queued on the app's shared Volley queue.
        // sent.get(0) below assumes the sign-in request is the first one queued after this point.
        List<Request<?>> sent = new ArrayList<>();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(request);
        });
        type(R.id.signup_name, "Ann Lee");
        type(R.id.signup_email, "ann@mail.example");
        ((NumberPicker) activity.findViewById(R.id.signup_year)).setValue(2000);
        ((NumberPicker) activity.findViewById(R.id.signup_month)).setValue(2);
        ((NumberPicker) activity.findViewById(R.id.signup_day)).setValue(3);
        // Selects the female gender, which must appear as sex=female in the form.
        activity.findViewById(R.id.signup_female).performClick();
        activity.findViewById(button).performClick();
        assertSignedIn("4", "Welcome Ann Lee");
        // Volley form-encodes the request parameters, which is why the "@" in the e-mail is
        // expected as %40.
        String body = new String(sent.get(0).getBody(), "UTF-8");
        // f_id is only checked for presence. The age comes from the same Constant.getAge, given
        // the date picked above (2000, 2, 3 becomes "2000-02-03"), so the test holds on any day.
        for (String param : new String[]{"f_id=", "fname=Ann", "lname=Lee", "email=ann%40mail.example", "sex=female",
                "age=" + Constant.getAge("2000-02-03"), "cg=" + Constant.getCountryCode()}) {
            // The whole body is the failure message, so a missing parameter shows what was
            // actually sent.
            assertTrue(body, body.contains(param));
        }
    }

    @Test
    public void facebookSignInSendsTheAccountAndSignsIn() throws Exception {
        socialSignIn(R.id.facebook_button);
    }

    @Test
    public void googleSignInSendsTheAccountAndSignsIn() throws Exception {
        socialSignIn(R.id.google_button);
    }

    @Test
    public void signOutForgetsTheUser() {
        // Stores a user before building a new screen. The screen from setUp was created while no
        // one was signed in.
        TestSupport.signIn(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(SmartLoginActivity.class).setup().get();
        View signOut = activity.findViewById(R.id.signout_button);
        // The sign-out button is shown only while a user is stored.
        assertEquals(View.VISIBLE, signOut.getVisibility());
        signOut.performClick();
        assertNull(SharedPreference.getUser(activity));
        assertEquals(View.GONE, signOut.getVisibility());

        // Opens the main screen with list set to 6. Constant.notFoundFavorite is a static view
        // that the test expects to become visible once no user is stored.
        Intent favourites = new Intent(activity, RingtoneMainActivity.class).putExtra("list", 6);
        Robolectric.buildActivity(RingtoneMainActivity.class, favourites).setup();
        assertTrue(TestSupport.waitFor(() -> Constant.notFoundFavorite.getVisibility() == View.VISIBLE));
    }
}
