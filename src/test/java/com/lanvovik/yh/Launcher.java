/*
 * Launches whichever activity the manifest marks as launcher, found through the package manager's
 * launch intent, and replays a script of calls against it. Each call is printed with its result,
 * the exception it threw, or a toast it raised. After every call the main looper is idled, so that
 * work the call posted, such as messages to the game, runs and logs before the next line is read.
 */
package com.lanvovik.yh;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.OblaVan.SDKCallbackListener;
import com.blankj.utilcode.util.UtilsFileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as Android would, then plays the game's scripts, calling the
 * activity's public methods as listed in the file named by -Dcalls, one per line:
 * {@code Method} or {@code Method argument}.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        // Sends Log output, including what UnityPlayer.UnitySendMessage logs, to stdout so it
        // interleaves with the printed calls.
        ShadowLog.stream = System.out;
        Robolectric.setupContentProvider(UtilsFileProvider.class);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            // Splits at the first space only, so an argument may contain spaces. For example, "Pay
            // {a: 1}" gives method Pay and argument {a: 1}.
            String[] parts = line.trim().split(" ", 2);
            System.out.println("> " + line.trim());
            try {
                System.out.println("< " + call(activity, parts[0], parts.length > 1 ? parts[1] : null));
            } catch (InvocationTargetException e) {
                // Only exceptions thrown inside the called method are printed, and the script goes
                // on. Any other failure, such as an unknown method name, ends the run.
                System.out.println("< threw " + e.getCause());
            }
            shadowOf(activity.getMainLooper()).idle();
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("< toast " + ShadowToast.getTextOfLatestToast());
                // Reset so the same toast is not printed again after the next call.
                ShadowToast.reset();
            }
        }
    }

    /**
     * Takes the first public method with that name in getMethods order, so overloads are not told
     * apart. Only the first parameter type picks the argument: a listener that prints each
     * callback, a File made from the text, otherwise the text itself, which is null when the line
     * has none.
     */
    private static Object call(Activity activity, String name, String argument) throws Exception {
        for (Method method : activity.getClass().getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length == 0) {
                return method.invoke(activity);
            } else if (parameters[0] == SDKCallbackListener.class) {
                return method.invoke(activity, (SDKCallbackListener) (type, data) ->
                        System.out.println("CallLuaFunc(" + type + ", " + data + ")"));
            } else if (parameters[0] == File.class) {
                // With no argument on the line, new File(null) throws NullPointerException, which
                // ends the run.
                return method.invoke(activity, new File(argument));
            }
            return method.invoke(activity, argument);
        }
        throw new NoSuchMethodException(name);
    }
}
