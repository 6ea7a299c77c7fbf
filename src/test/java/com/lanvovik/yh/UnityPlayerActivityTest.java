/*
 * Drives UnityPlayerActivity under Robolectric and checks what it sends to the game and to the
 * channel SDK. Messages to the game are read back from the "Unity" log tag and channel calls from
 * the "ChannelSdk" tag. Each check therefore idles the main looper first, and a test clears the
 * log when only later entries should count. setUp resets the static CPUABI cache and registers the
 * file provider before every test, since static state would otherwise carry over between tests.
 */
package com.lanvovik.yh;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    /** MD5 of the text "a": its digest starts with a zero. */
    private static final String MD5_A = "0cc175b9c0f1b6a831c399e269772661";

    private Application app;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // CPUABI keeps the first answer found, so null forces each test to look it up afresh.
        UnityPlayerActivity.CPUABI = null;
        // Registers the provider whose authority assertInstallStarted expects in the install URI.
        Robolectric.setupContentProvider(UtilsFileProvider.class);
    }

    private UnityPlayerActivity launch() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The empty listener drops callbacks, because these tests read what the game is sent from
        // the log instead.
        activity.SDKInit((type, data) -> { });
        return activity;
    }

    /** Messages sent to the game object SDKAndroid's given method. */
    private List<String> sent(String method) {
        // Idle first: messages posted to the main looper are not in the log until it runs.
        shadowOf(activity.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            String prefix = "SDKAndroid." + method + "(";
            if (item.msg.startsWith(prefix)) {
                // Strips the prefix and the closing parenthesis, so "SDKAndroid.onLogout()" gives
                // an empty string.
                messages.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return messages;
    }

    /**
     * Returns the first matching line, so a test clears the log when an earlier line with the same
     * prefix would otherwise be found.
     */
    private String channelLog(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChannelSdk")) {
            if (item.msg.startsWith(prefix)) {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void launchReadsManifestAndTellsUnity() {
        launch();
        assertTrue(activity.mUnityPlayer.isShown());
        assertEquals("1", activity.GetQudao());
        assertEquals("1001", activity.GetPid());
        assertEquals("localhost", activity.GetServerYM());
        assertEquals(app.getFilesDir().toString(), activity.GetFilesDir());
        assertEquals(Arrays.asList(""), sent("onSDKInitSuccess"));
    }

    @Test
    public void appVersionIsNameDotCode() {
        assertEquals("1.0.0.1", launch().GetAPPVersion());
    }

    @Test
    public void loginSendsUidAndToken() throws JSONException {
        launch().Login();
        JSONObject login = new JSONObject(sent("onLoginSuccess").get(0));
        assertFalse(login.getString("uid").isEmpty());
        assertFalse(login.getString("token").isEmpty());
    }

    @Test
    public void logoutOnlyAfterLogin() {
        // Logout before any login must send nothing.
        launch().Logout();
        assertTrue(sent("onLogout").isEmpty());
        activity.Login();
        activity.Logout();
        assertEquals(Arrays.asList(""), sent("onLogout"));
    }

    @Test
    public void payMapsOrderAndStaysUnpaid() throws JSONException {
        // The camelCase order fields reach the channel under other names: orderId as order,
        // buyCount as amount, extra as extend, notifyUrl as notify_url.
        JSONObject order = new JSONObject("{roleId:r1,serverId:s1,orderId:o1,buyCount:6,productId:p1,"
                + "roleName:hero,serverName:east,productName:gems,extra:x,notifyUrl:n}");
        launch().Pay(order.toString());
        String pay = channelLog("pay ");
        for (String field : new String[]{"role_id=r1", "server_id=s1", "order=o1", "amount=6", "product_id=p1",
                "role_name=hero", "server_name=east", "product_name=gems", "extend=x", "notify_url=n"}) {
            assertTrue(pay, pay.contains(field));
        }

        // Cleared so that channelLog cannot return the first pay line.
        ShadowLog.clear();
        order.remove("notifyUrl");
        // Without notifyUrl, Pay throws before calling the channel, so no pay line is logged.
        assertThrows(JSONException.class, () -> activity.Pay(order.toString()));
        assertNull(channelLog("pay "));
    }

    @Test
    public void reportEventMapsTypeAndFields() throws JSONException {
        launch();
        JSONObject role = new JSONObject("{serverId:1,serverName:east,roleId:r1,roleName:hero,roleLevel:12,"
                + "moneyNum:100,roleVipLevel:2,power:300,gender:1,roleLevelShow:12,guildId:5,guildName:g}");
        // Indexed by reportType: 2 create, 3 start, 4 upgrade, 9 pay. Every other type expects an
        // empty type, checked as " type=,".
        String[] types = {"", "", "create", "start", "upgrade", "", "", "", "", "pay"};
        for (int reportType = 1; reportType < types.length; reportType++) {
            ShadowLog.clear();
            // role.put changes role in place and returns it, so each round overwrites reportType.
            activity.ReportEvent(role.put("reportType", reportType).toString());
            String upload = channelLog("uploadRole ");
            assertTrue(upload, upload.contains(" type=" + types[reportType] + ","));
            // guildId goes out as partyid and roleVipLevel as vip.
            assertTrue(upload, upload.contains("partyid=5") && upload.contains("role_id=r1") && upload.contains("vip=2"));
        }
    }

    @Test
    public void exitDialogCancelKeepsRunning() {
        launch().Exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button must leave the activity running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        ShadowAlertDialog.reset();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With repeat count 1 the back key is a held-key repeat: onKeyDown returns false and shows
        // no dialog. A first press, with repeat 0, returns true and shows the exit dialog.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent.changeTimeRepeat(back, 0, 1)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void switchAccountLogsOutAndInAsAnother() throws JSONException {
        assertEquals("1", launch().IsShowSwich());
        activity.Login();
        // A switch sends one onLogout and a second onLoginSuccess whose uid differs from the
        // first.
        activity.SwichAccount();
        List<String> logins = sent("onLoginSuccess");
        assertEquals(1, sent("onLogout").size());
        assertNotEquals(new JSONObject(logins.get(0)).getString("uid"), new JSONObject(logins.get(1)).getString("uid"));
    }

    @Test
    public void deletionIsWithdrawnByLogin() throws JSONException {
        // Deleting the account shows one toast. A login afterwards shows another and still sends
        // exactly one onLoginSuccess.
        launch().DeleteAccount("{}");
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        activity.Login();
        assertEquals("未满15天登录，本次注销取消！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent("onLoginSuccess").size());
    }

    @Test
    public void secondCheckAndQuitGame() throws JSONException {
        launch();
        // Valid JSON gives an empty answer, and malformed JSON is thrown to the caller.
        assertEquals("", activity.SecondCheckResult("{}"));
        assertThrows(JSONException.class, () -> activity.SecondCheckResult("{"));
        activity.QuitGame("{}");
        assertEquals("0", app.getSharedPreferences("conf", Context.MODE_PRIVATE).getString("ProtectionAgreement", null));
    }

    @Test
    public void customerServiceAndForum() throws JSONException {
        launch();
        JSONObject kefu = new JSONObject("{gameName:yh,roleLevel:12,roleVipLevel:2,serverName:east,openId:o1,roleName:hero}");
        assertEquals("", activity.OpenKefuUrl(kefu.toString()));
        // The fields are renamed into the details JSON: gameName as game_name, roleLevel as level,
        // roleVipLevel as vip, serverName as server_name. openId and roleName follow as separate
        // arguments.
        assertEquals("startChatWeb {\"game_name\":\"yh\",\"level\":\"12\",\"vip\":\"2\",\"server_name\":\"east\"} o1 hero",
                channelLog("startChatWeb"));

        ShadowLog.clear();
        kefu.remove("serverName");
        // Without serverName the answer is still empty, but no chat page is asked for.
        assertEquals("", activity.OpenKefuUrl(kefu.toString()));
        assertNull(channelLog("startChatWeb"));
        assertThrows(JSONException.class, () -> activity.OpenKefuUrl("{"));

        activity.OpenHWLT();
        assertNotNull(channelLog("forum"));
    }

    @Test
    public void installAppAsksForUnknownSourcesThenInstalls() throws Exception {
        // FileProvider caches each authority's roots across tests: forget the earlier tests' folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        File apk = new File(app.getFilesDir(), "game.apk");
        // A one-byte file is enough, because only the intent's action, type and URI are checked.
        Files.write(apk.toPath(), new byte[]{1});
        // With installs allowed, installApp starts the installer at once.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        launch().installApp(apk.getPath());
        assertInstallStarted();

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        activity.installApp(apk.getPath());
        // With installs not allowed, installApp first opens this package's unknown-sources screen
        // for a result.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.lanvovik.yh", settings.getDataString());
        // The user allows installs there and comes back with the back key: the screen answers cancelled.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // The install still starts on RESULT_CANCELED, so the permission, not the result code,
        // must decide on return.
        shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        assertInstallStarted();
    }

    private void assertInstallStarted() {
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The authority is the package name plus ".utilcode.fileprovider", from the provider
        // registered in setUp.
        assertEquals("content://com.lanvovik.yh.utilcode.fileprovider/files_path/game.apk", install.getDataString());
    }

    @Test
    public void restartStartsAfreshAndEndsProcess() {
        launch().RestartApp();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), restart.getComponent().getClassName());
        // Exactly these two flags, the ones makeRestartActivityTask sets.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void internetTypeRules() {
        launch();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, activity.getInternetType());
        // Roaming lowers LTE and EVDO_0 to 2 but leaves HSDPA at 3.
        int[][] cases = { // type, subtype, roaming, expected
                {ConnectivityManager.TYPE_WIFI, 0, 0, 1},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 0, 4},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 1, 2},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSDPA, 1, 3},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EVDO_0, 0, 3},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EVDO_0, 1, 2},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 0, 2},
        };
        for (int[] c : cases) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, c[0], c[1], true, true));
            shadowOf(tm).setIsNetworkRoaming(c[2] == 1);
            // The message names the failing row.
            assertEquals(Arrays.toString(c), c[3], activity.getInternetType());
        }
    }

    @Test
    public void cpuAbiFallsBackAndIsKept() {
        // This machine has no getprop, so the look-up fails.
        assertEquals("x86", launch().getCPUABI());
        // Once set, CPUABI is returned as is, with no look-up.
        UnityPlayerActivity.CPUABI = "arm64-v8a";
        assertEquals("arm64-v8a", activity.getCPUABI());
    }

    @Test
    public void fileMD5IsFullHex() throws IOException {
        File file = new File(app.getFilesDir(), "a.txt");
        Files.write(file.toPath(), "a".getBytes(StandardCharsets.UTF_8));
        // Comparing all 32 digits checks that the leading zero digit is kept.
        assertEquals(MD5_A, UnityPlayerActivity.getFileMD5(file));
        // A directory or a missing file gives null rather than an exception.
        assertNull(UnityPlayerActivity.getFileMD5(app.getFilesDir()));
        assertNull(UnityPlayerActivity.getFileMD5(new File(app.getFilesDir(), "missing")));
    }

    /** Writes so.http as the game does: Version, Count, then Count entries of name, sofile, MD5, length. */
    private void writeList(int count, String... namesAndMD5s) throws IOException {
        // Version as Int64 and count as Int32, then each string as an Int32 byte count and its
        // bytes, as BinaryReaderJ.readString expects. count may exceed the entries given, which
        // makes a list cut short.
        ByteBuffer out = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN).putLong(7).putInt(count);
        for (int i = 0; i < namesAndMD5s.length; i += 2) {
            for (String s : new String[]{namesAndMD5s[i], "so", namesAndMD5s[i + 1]}) {
                byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
                out.putInt(bytes.length).put(bytes);
            }
            // Length 1 matches the one-byte files that cachedFiles writes.
            out.putInt(1);
        }
        // Only the bytes up to position are written.
        Files.write(new File(app.getFilesDir(), "so.http").toPath(), Arrays.copyOf(out.array(), out.position()));
    }

    private File[] cachedFiles() throws IOException {
        // Both hold "a", so each matches MD5_A and the listed length 1.
        File[] files = {new File(app.getFilesDir(), "libgame.so"), new File(app.getExternalFilesDir(""), "global-metadata.dat")};
        for (File file : files) {
            Files.write(file.toPath(), "a".getBytes(StandardCharsets.UTF_8));
        }
        return files;
    }

    @Test
    public void nativeFilesCheckRules() throws IOException {
        File[] files = cachedFiles();
        launch();
        assertTrue("without so.http nothing is touched", files[0].exists() && files[1].exists());

        writeList(2, "lib/x86/libgame.so", MD5_A, "lib/global-metadata.dat", MD5_A);
        launch();
        assertTrue("a verified pair stays", files[0].exists() && files[1].exists());

        // One mismatched MD5 removes both files: the pair is kept or dropped together.
        writeList(2, "lib/x86/libgame.so", "ffffffffffffffffffffffffffffffff", "lib/global-metadata.dat", MD5_A);
        launch();
        assertFalse("a differing file is deleted", files[0].exists());
        assertFalse("a lone verified file is deleted", files[1].exists());

        files = cachedFiles();
        // Count 5 with two entries makes reading run past the end, where BinaryReaderJ yields 0
        // and empty strings. Launch must survive this and keep both files.
        writeList(5, "lib/x86/libgame.so", MD5_A, "lib/global-metadata.dat", MD5_A);
        assertTrue("a list cut short still starts the game", launch().mUnityPlayer.isShown());
        assertTrue(files[0].exists() && files[1].exists());
    }
}
