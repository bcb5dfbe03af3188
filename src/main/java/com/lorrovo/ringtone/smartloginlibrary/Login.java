/*
 * Sends the app's sign-in, sign-up, Facebook and Google login forms to a remote account service
 * through Volley and acts on its JSON reply on the UI thread. Each public method shows a progress
 * dialog, builds a form-encoded POST StringRequest with its own parameter names, and hands it to
 * the shared queue owned by AppController. When the reply parses and RingtonesService reports
 * status 1, the returned user is stored through SharedPreference and the calling
 * SmartLoginActivity is told to finish login. In every path the dialog is dismissed and a toast
 * shows the server message, the parse error or a failure text. The dialog field is shared by all
 * calls, so a callback dismisses whichever dialog the latest call showed.
 */
package com.lorrovo.ringtone.smartloginlibrary;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.lorrovo.ringtone.model.Register;
import com.lorrovo.ringtone.model.User;
import com.lorrovo.ringtone.model.UserResponse;
import com.lorrovo.ringtone.search.SharedPreference;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.service.RingtonesService;
import com.lorrovo.ringtone.smartloginlibrary.users.SmartFacebookUser;
import com.lorrovo.ringtone.smartloginlibrary.users.SmartGoogleUser;
import com.lorrovo.ringtone.smartloginlibrary.users.SmartUser;
import com.lorrovo.ringtone.util.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the account endpoints for SmartLoginActivity; results reach the activity through
 * callbacks, not through the methods' return values.
 */
public class Login {
    SmartLoginActivity activity;
    /**
     * Holds the progress dialog of the most recent call; every listener below dismisses this field
     * rather than a local copy.
     */
    ProgressDialog dialog;
    /**
     * Turns a parsed JSONObject into a UserResponse for both the login and the register replies.
     */
    RingtonesService service = new RingtonesService();
    /**
     * Used for toasts and for SharedPreference storage, while the dialog is attached to the
     * activity passed to each method.
     */
    Context context;

    public Login(Context context) {
        this.context = context;
    }

    /**
     * Posts the user's name and password; on status 1 it stores the user, calls finishLogin with
     * smartUser and sets activity result 3.
     */
    public int login(final User user, final SmartLoginActivity activity, final SmartUser smartUser) {
        // A one-element array, because a local captured by the anonymous listener must be
        // effectively final, so only its contents can change inside onResponse.
        final int res[] = {0};
        // The last argument makes the dialog indeterminate; it stays up until one of the listeners
        // dismisses it.
        dialog = ProgressDialog.show(activity, "", "Loading. Please wait...", true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://ringtones.example/api2/my/?p=check",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Res", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply that is valid JSON but lacks the expected fields is handled
                            // inside RingtonesService, not here; only a JSONException from parsing
                            // reaches the catch below.
                            UserResponse loginResponse = service.getLoginResponse(jsonObject);
                            // Status 1 is the only value treated as success; any other status
                            // still falls through to the toast with the server's message.
                            if (loginResponse.getStatus() == 1) {
                                SharedPreference.storeUser(loginResponse, context);
                                dialog.dismiss();
                                activity.finishLogin(smartUser);
                                activity.setResult(3);

                            }
                            // Runs on success as well, so the message toast is shown whether or
                            // not login succeeded.
                            dialog.dismiss();
                            Toast.makeText(context, loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            res[0] = loginResponse.getStatus();
                        } catch (JSONException e) {
                            dialog.dismiss();
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                VolleyLog.d("volley", "Error: " + error.getMessage());
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("un", user.getName());
                params.put("pass", user.getPassword());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
        return res[0];
    }

    /**
     * Posts the sign-up form; on status 1 it stores the user, sets activity result 4 and then
     * calls finishLogin with newUser. The servis argument is not read in this method.
     */
    public void register(final Register register, final int servis, final SmartLoginActivity activity, final SmartUser newUser) {
        dialog = ProgressDialog.show(activity, "", "Loading. Please wait...", true);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://ringtones.example/api2/my/?p=signup",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Res", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Uses the register parser rather than the login one, though both
                            // yield a UserResponse with status and message.
                            UserResponse registerResponse = service.getRegisterResponse(jsonObject);
                            if (registerResponse.getStatus() == 1) {
                                SharedPreference.storeUser(registerResponse, context);
                                dialog.dismiss();
                                activity.setResult(4);
                                activity.finishLogin(newUser);
                            }
                            dialog.dismiss();
                            Toast.makeText(context, registerResponse.getMessage(), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            dialog.dismiss();
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                VolleyLog.d("volley", "Error: " + error.getMessage());
                // Unlike the login paths, the Volley error text is not shown; a fixed message is
                // toasted instead.
                Toast.makeText(context, "You can not reegister now please try again later.", Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sex and the three birth fields are objects whose toString is called, so each
                // must be non-null when the request body is built.
                Map<String, String> params = new HashMap<>();
                params.put("kname", register.getFname());
                params.put("kpass", register.getPass());
                params.put("email", register.getEmail());
                params.put("sex", register.getSex().toString());
                params.put("n3", register.getBirthYear().toString());
                params.put("n3a", register.getBirthMonth().toString());
                params.put("n3b", register.getBirthDay().toString());
                // The country code comes from Constant and is sent with every sign-up and social
                // login.
                params.put("cg", Constant.getCountryCode());
                return params;
            }
        };
        // A stalled network ends in an error after 30 s instead of a dialog that never closes.
        int socketTimeout = 30000;
        // Retries use Volley's default retry count and backoff multiplier, each attempt allowing
        // the 30 s timeout.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Drops any cached entry stored under this URL so a stale reply cannot be delivered in
        // place of the live one.
        AppController.getInstance().getRequestQueue().getCache()
                .remove("https://ringtones.example/api2/my/?p=signup");
        // Keeps this reply out of the cache as well, so the next sign-up again goes to the
        // network.
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Sends the Facebook profile to the service; on status 1 it stores the user and finishes login
     * without setting an activity result.
     */
    public int loginWithFace(final SmartFacebookUser smartFacebookUser, final SmartLoginActivity activity) {
        final int res = 0;
        dialog = ProgressDialog.show(activity, "", "Loading. Please wait...", true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://ringtones.example/api2/my/?p=face_login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Res", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            UserResponse loginResponse = service.getLoginResponse(jsonObject);
                            // Same success rule as the password login: status 1 stores the user
                            // and finishes, any other status only shows the server message.
                            if (loginResponse.getStatus() == 1) {
                                SharedPreference.storeUser(loginResponse, context);
                                dialog.dismiss();
                                activity.finishLogin(smartFacebookUser);
                            }

                            dialog.dismiss();
                            Toast.makeText(context, loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            dialog.dismiss();
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                VolleyLog.d("volley", "Error: " + error.getMessage());
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("f_id", smartFacebookUser.getUserId());
                params.put("fname", smartFacebookUser.getFirstName());
                params.put("lname", smartFacebookUser.getLastName());
                params.put("email", smartFacebookUser.getEmail());
                params.put("sex", smartFacebookUser.getGender());
                // With no birthday the age sent is 19; otherwise Constant.getAge derives it from
                // the birthday value.
                int age = 19;
                if (smartFacebookUser.getBirthday() != null) {
                    age = Constant.getAge(smartFacebookUser.getBirthday());
                }
                params.put("age", String.valueOf(age));
                params.put("cg", Constant.getCountryCode());
                return params;
            }
        };
        // A stalled network ends in an error after 30 s instead of a dialog that never closes.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Same cache clearing as sign-up, applied to the Facebook login URL.
        AppController.getInstance().getRequestQueue().getCache()
                .remove("https://ringtones.example/api2/my/?p=face_login");
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);

        return res;
    }

    /**
     * Sends the Google profile; it has no custom retry policy, so Volley's default timeout
     * applies.
     */
    public int loginWithGoogle(final SmartGoogleUser smartGoogleUser, final SmartLoginActivity activity) {
        // Closes the activity's own progress dialog first so two dialogs are not stacked while
        // this request runs.
        activity.progress.dismiss();
        dialog = ProgressDialog.show(activity, "", "Loading. Please wait...", true);
        final int res = 0;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://ringtones.example/api2/my/?p=gplus_login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Res", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    UserResponse loginResponse = service.getLoginResponse(jsonObject);
                    // The dialog is dismissed once, before the status check, so success and
                    // failure paths both close it.
                    dialog.dismiss();
                    if (loginResponse.getStatus() == 1) {
                        SharedPreference.storeUser(loginResponse, context);
                        activity.finishLogin(smartGoogleUser);
                    }
                    Toast.makeText(context, loginResponse.getMessage(), Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                VolleyLog.d("volley", "Error: " + error.getMessage());
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("f_id", smartGoogleUser.getUserId());
                params.put("fname", smartGoogleUser.getFirstName());
                params.put("lname", smartGoogleUser.getLastName());
                // A missing email is sent as a single space instead of null.
                params.put("email", (smartGoogleUser.getEmail() == null) ? " " : smartGoogleUser.getEmail());
                // A gender value of 0 is sent as "male"; any other number is sent as "female".
                params.put("sex", (smartGoogleUser.getGender() == 0) ? "male" : "female");

                // Age is chosen in order: from the birthday if present, else from getAge, else 19;
                // for example a null birthday and an age of 25 sends "25".
                int age = 19;
                if (smartGoogleUser.getBirthday() != null) {
                    age = Constant.getAge(smartGoogleUser.getBirthday());
                } else if (smartGoogleUser.getAge() != null) {
                    age = smartGoogleUser.getAge();
                }
                params.put("age", String.valueOf(age));
                params.put("cg", Constant.getCountryCode());
                // The profile image value is added only for Google logins; the Facebook request
                // has no image field.
                params.put("image", smartGoogleUser.getImage());
                return params;
            }
        };

        // Clears any cached reply for the Google login URL before sending, as the other social
        // login does.
        AppController.getInstance().getRequestQueue().getCache()
                .remove("https://ringtones.example/api2/my/?p=gplus_login");
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);
        return res;
    }

}
