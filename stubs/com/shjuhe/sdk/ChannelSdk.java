// Stand-in for the channel SDK's entry point: the sign-in and billing service is not rebuilt here.
// It keeps the game's main activity, on which the exit dialog is shown.
package com.shjuhe.sdk;

import android.app.Activity;

public class ChannelSdk {

    private static final ChannelSdk INSTANCE = new ChannelSdk();

    Activity mainActivity;

    public static ChannelSdk getInstance() {
        return INSTANCE;
    }

    public void initMainActivity(Activity activity) {
        mainActivity = activity;
    }
}
