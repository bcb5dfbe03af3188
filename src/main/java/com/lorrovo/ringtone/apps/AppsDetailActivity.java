package com.lorrovo.ringtone.apps;

import com.lorrovo.ringtone.ringtone.activityes.RingtoneDetailActivity;

/**
 * The detail of an app, game or theme: the ringtone detail's screen without its play button.
 */
public class AppsDetailActivity extends RingtoneDetailActivity {

    @Override
    protected void initialView() {
        // Nothing to play: the play button stays hidden.
    }
}
