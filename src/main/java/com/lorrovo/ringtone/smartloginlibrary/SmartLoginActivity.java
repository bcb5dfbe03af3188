package com.lorrovo.ringtone.smartloginlibrary;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.model.Register;
import com.lorrovo.ringtone.model.User;
import com.lorrovo.ringtone.search.SharedPreference;
import com.lorrovo.ringtone.smartloginlibrary.users.SmartFacebookUser;
import com.lorrovo.ringtone.smartloginlibrary.users.SmartGoogleUser;
import com.lorrovo.ringtone.smartloginlibrary.users.SmartUser;
import com.lorrovo.ringtone.util.Constant;

import java.util.Calendar;
import java.util.Locale;

import signin.stub.SocialSignIn;

/**
 * The sign-in screen: sign in, sign up, Facebook and Google sign-in through Login, and sign-out.
 */
public class SmartLoginActivity extends AppCompatActivity implements SmartCustomLoginListener, SmartCustomLogoutListener {

    // Login.loginWithGoogle dismisses it.
    public ProgressDialog progress;
    EditText signinName, signinPassword, signupName, signupPassword, signupEmail;
    RadioGroup signupSex;
    NumberPicker year, month, day;
    Button signoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_login);
        progress = new ProgressDialog(this);
        progress.setMessage("Loading. Please wait...");
        signinName = (EditText) findViewById(R.id.signin_name);
        signinPassword = (EditText) findViewById(R.id.signin_password);
        signupName = (EditText) findViewById(R.id.signup_name);
        signupPassword = (EditText) findViewById(R.id.signup_password);
        signupEmail = (EditText) findViewById(R.id.signup_email);
        signupSex = (RadioGroup) findViewById(R.id.signup_sex);
        year = (NumberPicker) findViewById(R.id.signup_year);
        month = (NumberPicker) findViewById(R.id.signup_month);
        day = (NumberPicker) findViewById(R.id.signup_day);
        signoutButton = (Button) findViewById(R.id.signout_button);
        year.setMinValue(1900);
        year.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        year.setValue(1990);
        month.setMinValue(1);
        month.setMaxValue(12);
        day.setMinValue(1);
        day.setMaxValue(31);
        signoutButton.setVisibility(SharedPreference.getUser(this) != null ? View.VISIBLE : View.GONE);

        findViewById(R.id.signin_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartUser user = new SmartUser();
                user.setUsername(signinName.getText().toString());
                user.setPassword(signinPassword.getText().toString());
                customSignin(user);
            }
        });
        findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartUser user = new SmartUser();
                user.setUsername(signupName.getText().toString());
                user.setPassword(signupPassword.getText().toString());
                user.setEmail(signupEmail.getText().toString());
                user.setSex(sex());
                customSignup(user);
            }
        });
        findViewById(R.id.facebook_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartFacebookUser user = new SmartFacebookUser();
                setAccount(user);
                new Login(SmartLoginActivity.this).loginWithFace(user, SmartLoginActivity.this);
            }
        });
        findViewById(R.id.google_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartGoogleUser user = new SmartGoogleUser();
                setAccount(user);
                progress.show();
                new Login(SmartLoginActivity.this).loginWithGoogle(user, SmartLoginActivity.this);
            }
        });
        signoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartUser user = new SmartUser();
                user.setUserId(SharedPreference.getUser(SmartLoginActivity.this).getUid());
                customUserSignout(user);
            }
        });
    }

    private int sex() {
        return (signupSex.getCheckedRadioButtonId() == R.id.signup_female) ? 1 : 0;
    }

    private String birthday() {
        return String.format(Locale.US, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
    }

    /** Fills the user with the account the sign-in stand-in gives for the sign-up fields. */
    private void setAccount(SmartUser user) {
        SocialSignIn.Account account = SocialSignIn.signIn(signupName.getText().toString(),
                signupEmail.getText().toString(), sex(), birthday());
        user.setUserId(account.id);
        user.setFirstName(account.firstName);
        user.setLastName(account.lastName);
        user.setEmail(account.email);
        user.setSex(account.gender);
        user.setBirthday(account.birthday);
    }

    public void finishLogin(SmartUser smartUser) {
        finish();
    }

    @Override
    public boolean customSignin(SmartUser smartUser) {
        new Login(this).login(new User(smartUser.getUsername(), smartUser.getPassword()), this, smartUser);
        return true;
    }

    @Override
    public boolean customSignup(SmartUser smartUser) {
        Register register = new Register();
        register.setFname(smartUser.getUsername());
        register.setPass(smartUser.getPassword());
        register.setEmail(smartUser.getEmail());
        register.setSex(smartUser.getSex());
        register.setBirthYear(year.getValue());
        register.setBirthMonth(month.getValue());
        register.setBirthDay(day.getValue());
        new Login(this).register(register, Constant.currentService, this, smartUser);
        return true;
    }

    @Override
    public boolean customUserSignout(SmartUser smartUser) {
        SharedPreference.removeUser(this);
        signoutButton.setVisibility(View.GONE);
        return true;
    }
}
