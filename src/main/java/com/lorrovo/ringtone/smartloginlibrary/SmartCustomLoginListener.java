package com.lorrovo.ringtone.smartloginlibrary;

import com.lorrovo.ringtone.smartloginlibrary.users.SmartUser;

/**
 * This interface used to make custom user login and signup's.
 */
public interface SmartCustomLoginListener {

    /**
     * Called when the sign up button has been clicked and has been prevented
     *
     * @param smartUser is the object contains the user data has been entered in user signup
     */
    boolean customSignup(SmartUser smartUser);

    /**
     * Called when the sign in button has been clicked and has been prevented
     *
     * @param smartUser is the the object contains the user data has been entered in user singin
     */
    boolean customSignin(SmartUser smartUser);
}
