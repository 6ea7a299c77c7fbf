/*
 * Starts the given activity in a fresh task, then kills the current process so that no in-memory
 * state reaches the restarted game.
 */
package com;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

/** Restarts the game so that it starts afresh with its new files. */
public class RestartApp {

    public static void restartThroughIntentCompatMakeRestartActivityTask(Activity activity, Class<?> activityClass) {
        Intent intent = Intent.makeRestartActivityTask(new ComponentName(activity, activityClass));
        activity.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
