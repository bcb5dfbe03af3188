package com.lorrovo.ringtone.smartloginlibrary;

import com.lorrovo.ringtone.smartloginlibrary.users.SmartUser;

/**
 * This interface used to make custom user logout.
 */
public interface SmartCustomLogoutListener {

    /**
     * Called when the sign out has requested
     *
     * @param smartUser is the user data has been returned with the success signin
     */
    boolean customUserSignout(SmartUser smartUser);
}
