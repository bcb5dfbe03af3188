package com.lorrovo.ringtone.smartloginlibrary.users;

/**
 * A user signed in through Facebook, which names the gender as text.
 */
public class SmartFacebookUser extends SmartUser {

    public String getGender() {
        return (getSex() == 0) ? "male" : "female";
    }
}
