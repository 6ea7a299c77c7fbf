/*
 * Hosts the Unity player as the app's activity and connects it to a channel SDK. onCreate reads
 * channel settings from manifest metadata, checks downloaded native-library and metadata files
 * against an MD5 list, registers the SDK result listener, and then tells the Unity object
 * "SDKAndroid" that initialization succeeded. The public methods that return empty strings wrap
 * SdkFunction calls. SDK results come back through the listener in initSDK and are sent to Unity
 * with UnitySendMessage. Lifecycle, activity-start, touch and configuration callbacks are
 * forwarded to both UnityPlayer and ChannelSdkContext, with the Unity call before the SDK call
 * wherever both appear.
 */
package com.lanvovik.yh;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.BinaryReaderJ;
import com.OblaVan.SDKCallbackListener;
import com.LoadLibraryUtil;
import com.RestartApp;
import com.blankj.utilcode.util.AppUtils;
import com.jhchannel.huawei.SDKFunctionUtil;
import com.shjuhe.sdk.ChannelSdk;
import com.shjuhe.sdk.ChannelSdkContext;
import com.shjuhe.sdk.ChannelSdkListener;
import com.shjuhe.sdk.SdkFunction;
import com.shjuhe.sdk.callback.ExitListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity
        implements IUnityPlayerLifecycleEvents {

    private static final String TAG = "YH SDK";
    protected UnityPlayer mUnityPlayer;

    public SDKCallbackListener sdkCallbackListener;
    private Bundle savedInstanceState;
    /**
     * Set by installApp so that onActivityResult can install the same APK after the user returns
     * from the unknown-sources settings screen.
     */
    private String apkPath;
    /**
     * Request code used when opening the unknown-sources settings screen; onActivityResult matches
     * on it.
     */
    private int GET_UNKNOWN_APP_SOURCES = 10012;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The "unity" extra is rewritten before the UnityPlayer is built, so the player is created
        // with the adjusted arguments.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        this.savedInstanceState = savedInstanceState;
        // GetLocalData runs before initSDK, so the channel fields and the file checks are done
        // before any SDK callback can fire. onSDKInitSuccess is sent right away and does not wait
        // for any SDK result.
        GetLocalData();
        initSDK();
        ChannelSdk.getInstance().initMainActivity(this);
        Log.i(TAG, "初始化成功");
        // 初始化成功
        UnityPlayer.UnitySendMessage("SDKAndroid", "onSDKInitSuccess", "");
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When the Unity player unloads, the task moves to the background; the activity is not
        // finished.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {

    }

    /**
     * Returns the arguments unchanged; a subclass can override this to change what Unity receives.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    /**
     * Static cache for getCPUABI; once set, it is shared by every instance and the process is not
     * run again.
     */
    public static String CPUABI;
    /**
     * qudao, pid and server_yuming stay 0, 0 and null when the metadata read below fails.
     */
    private int qudao;
    private int pid;
    private String server_yuming;

    private void GetLocalData()
    {

        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);

            // If the manifest has no meta-data, metaData is null and this throws. That exception
            // also skips the native-path install below, because both steps share one try block.
            qudao = appInfo.metaData.getInt("QUDAO");
            pid = appInfo.metaData.getInt("PID");
            server_yuming = appInfo.metaData.getString("SERVER_YM");

            LoadLibraryUtil.installNativeLibraryPath(getApplicationContext().getClassLoader(), getFilesDir());

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Log.i("本地配置数据：：：",""+qudao+"   "+pid+"    "+server_yuming);

        File externalFilesDir = getExternalFilesDir("");
        // so.http is the manifest of downloaded files. If it is missing, FileInputStream throws an
        // IOException that is caught at the end, and no file is checked or deleted.
        String httpPath = getFilesDir().toString() + "/so.http";
        File httpFile = new File(httpPath);

        String Cpu = getCPUABI();

        List<String> paths = new ArrayList<String>();
        try (InputStream in = new FileInputStream(httpFile)) {
            BinaryReaderJ sr = new BinaryReaderJ(in);
            // Layout: a long, an int count, then count entries. Each entry is a length-prefixed
            // name, a length-prefixed library string, a length-prefixed MD5 string and an int
            // length. Only name and MD5 are used; the other reads just advance the stream.
            long Version = sr.readLong();
            int Count = sr.readInt32();

            for (int i = 0; i < Count; i++) {

                int name_length = sr.readInt32();
                String name = sr.readString(name_length);

                int sofile_length = sr.readInt32();
                String sofile = sr.readString(sofile_length);

                int MD5_length = sr.readInt32();
                String MD5 = sr.readString(MD5_length);
                int filelength = sr.readInt32();

                // A name such as "lib/arm64-v8a/libfoo.so" on an arm64-v8a device maps to
                // filesDir/libfoo.so. A file present with the wrong MD5 is deleted, and a file
                // with the right MD5 is recorded in paths.
                if (name.contains("lib/" + Cpu)) {
                    String libPath = getFilesDir().toString() + "/" + name.replace("lib/" + Cpu + "/", "");
                    File libFile = new File(libPath);
                    if (libFile.exists()) {
                        String libMD5 =getFileMD5(libFile);
                        if (!MD5.equals(libMD5)) {
                            libFile.delete();
                        } else {
                            paths.add(libFile.toString());
                        }

                    }
                }else if(name.contains("lib/global-metadata.dat")){


                    // The metadata file is checked at the root of the external files directory,
                    // not in filesDir.
                    String dataPath = externalFilesDir.toString() + "/global-metadata.dat";
                    File dataFile = new File(dataPath);
                    if (dataFile.exists()) {
                        String dataMD5 =getFileMD5(dataFile);
                        if (!MD5.equals(dataMD5)) {
                            dataFile.delete();
                        } else {
                            paths.add(dataFile.toString());
                        }

                    }

                }

            }

            // The set is kept only if exactly two files passed the check. For example, if the
            // library matches but the metadata file is absent, paths has one entry, and that
            // library is deleted as well.
            if (paths.size()!=2){
                for (String path:paths){
                    File file = new File(path);
                    if (file.exists()){
                        file.delete();
                    }
                    System.out.print(path+ " ");
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the MD5 as 32 lowercase hex digits, or null if the path is not a regular file or
     * reading fails. The result is compared with the manifest strings in GetLocalData.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        // The %032x format pads with leading zeros, so a digest whose first byte is below 0x10
        // still gives 32 characters rather than 31.
        return String.format("%032x", bigInt);
    }

    public String getCPUABI() {
        if (CPUABI == null) {
            try {
                // Reads the primary ABI from the system property. The first call sets the result,
                // and later calls return the cache.
                Process sh = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
                InputStream is = sh.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String result = br.readLine();
                // Order of the checks matters, since a value containing "x86" wins first. An
                // unknown ABI, or a null line that throws below, falls back to "x86".
                if (result.contains("x86")) //模拟器
                    CPUABI = "x86";
                else if (result.contains("armeabi-v7a")) //真机
                    CPUABI = "armeabi-v7a";
                else if (result.contains("arm64-v8a")) //真机
                    CPUABI = "arm64-v8a";
                else
                    CPUABI = "x86";
            } catch (Exception e) {
                CPUABI = "x86";
            }
        }
        return CPUABI;
    }

    /**
     * Returns 0 for no network or an unknown type, 1 for Wi-Fi, and 4, 3 or 2 for mobile by
     * subtype.
     */
    public int getInternetType()
    {
        Context context = getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null)
            return 0;
        int nType = activeNetInfo.getType();
        int nSubType = 0;
        if (nType == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            nSubType = activeNetInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Because && binds tighter than ||, UMTS and HSDPA give 3 even when roaming, while
            // EVDO_0 gives 3 only when not roaming. LTE while roaming, and every other subtype,
            // ends at 2.
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                    && !telephonyManager.isNetworkRoaming())
                return 4;
            else if ( nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && !telephonyManager.isNetworkRoaming())
                return 3;
            else if(nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                    || nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    ||  telephonyManager.isNetworkRoaming())
                return 2;
            else
                return 2;
        }
        return 0;
    }

    /**
     * On Android 8.0 and later, an install needs the "install unknown apps" grant. Without it, the
     * permission request runs on the UI thread. If the request is denied, the settings screen
     * opens with GET_UNKNOWN_APP_SOURCES, and onActivityResult completes the install using
     * apkPath.
     */
    public void installApp(final String path){
        apkPath = path;
        final Context context = getApplicationContext();
        final Activity activity = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //兼容8.0的安装方法，8.0需要用户去打开允许安装的权限开关
            boolean install = context.getPackageManager()
                    .canRequestPackageInstalls();
            if (install) {
                AppUtils.installApp(path);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new RxPermissions(activity)
                                .request(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {
                                            AppUtils.installApp(path);
                                        } else {
                                            //打开权限管理
                                            Uri packageUri = Uri.parse("package:" + getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                                            // This goes through the startActivityForResult
                                            // override below, so the channel SDK is told of this
                                            // launch as well.
                                            activity.startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                                        }
                                    }
                                });
                    }
                });
            }
        } else{
            //普通的安装方法
            AppUtils.installApp(path);
        }
    }

    public String GetAPPVersion(){
        // Joins the version name and the version code with a dot; for example, name "1.2" and code
        // 5 give "1.2.5".
        return AppUtils.getAppVersionName()+"."+AppUtils.getAppVersionCode();
    }

    public void RestartApp(){
        // getClass() is passed, so a subclass restarts as its own class.
        RestartApp.restartThroughIntentCompatMakeRestartActivityTask(this, getClass());
    }

    public String GetFilesDir(){
        return getFilesDir().toString();
    }

    public String GetQudao(){
        // Returns the numbers as decimal strings, which are "0" when the metadata could not be
        // read.
        return qudao+"";
    }

    public String GetPid(){
        return pid+"";
    }

    public String GetServerYM(){
        return server_yuming;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Replaces the stored intent so that later getIntent calls see the new one.
        setIntent(intent);
        ChannelSdkContext.onNewIntent(this, intent);

    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelSdkContext.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelSdkContext.onRestart(this);
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        // Unity pauses before the SDK hears of the pause.
        mUnityPlayer.pause();
        ChannelSdkContext.onPause(this);
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();

        ChannelSdkContext.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelSdkContext.onStop(this);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        super.onDestroy();
        // The Unity player is destroyed before the SDK receives onDestroy.
        mUnityPlayer.destroy();
        ChannelSdkContext.onDestroy(this);

    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is passed to Unity as low memory; every other trim level
        // is ignored here.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Installs the stored APK on return from the unknown-sources screen once installs are
        // allowed; that screen answers cancelled even then.
        if(requestCode == GET_UNKNOWN_APP_SOURCES && getPackageManager().canRequestPackageInstalls()){
            AppUtils.installApp(apkPath);
        }
        // The SDK receives every activity result, including the install request code handled
        // above.
        ChannelSdkContext.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
        // Each launch override calls the system first and then tells the SDK, so the SDK also sees
        // launches made by this class.
        ChannelSdkContext.startActivityForResult(this, intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options)
    {
        super.startActivityForResult(intent, requestCode, options);
        ChannelSdkContext.startActivityForResult(this, intent, requestCode, options);
    }

    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
        ChannelSdkContext.startActivity(this, intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options)
    {
        super.startActivity(intent, options);
        ChannelSdkContext.startActivity(this, intent, options);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // The SDK sees every touch before normal dispatch, and its return value is ignored.
        ChannelSdkContext.dispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

    }

    // Pass any configuration change to Unity
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
        ChannelSdkContext.onConfigurationChanged(this, newConfig);
    }


    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        ChannelSdkContext.onWindowFocusChanged(this, hasFocus);
    }


    // Force event injection of multiple key events by overriding dispatchKeyEvent().
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE key events go straight to Unity, bypassing normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)     {
        return mUnityPlayer.injectEvent(event);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)    {
        // A first Back press, not an auto-repeat, opens the SDK exit dialog and is consumed. Any
        // other key-down returns false and, unlike key-ups, is not passed to Unity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            Exit();
            return true;
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event)    {
        return mUnityPlayer.injectEvent(event);
    }



    private void toast(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Set true by the login result and false by the logout result. Logout calls the SDK only while
     * this is true.
     */
    private boolean hadLogin = false;

    private void initSDK() {
        // Only result types 0, 7, 998 and 999 are handled; any other type is ignored.
        ChannelSdkContext.init(this, new ChannelSdkListener() {
            @Override
            public void onResult(int type, String msg, HashMap<String, Object> data) {
                switch (type) {
                    case 0:
                        // 登入成功
                        hadLogin = true;
                        // If reading the login data fails, the object keeps whatever was put
                        // before the failure, and the login message is still sent.
                        final JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("uid", (String) SdkFunction.getLoginData().get("uid"));
                            jsonObject.put("token", (String) SdkFunction.getLoginData().get("token"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // handler is created only by SDKInit, so SDKInit must have run before a
                        // login result arrives. The message is posted to the main looper.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "loginSuccess");
                                UnityPlayer.UnitySendMessage("SDKAndroid", "onLoginSuccess", jsonObject.toString());
                            }
                        });



                        break;
                    case 7:
                        // 游戏注销
                        hadLogin = false;
                        // Unlike the login message, the logout message is sent directly on the
                        // thread that delivers the callback.
                        UnityPlayer.UnitySendMessage("SDKAndroid", "onLogout", "");
                        break;
                    case 998:
                        // 账号注销成功后，取消注销账号
                        toast("未满15天登录，本次注销取消！");
                        break;
                    case 999:
                        // 账号已注销
                        toast("账号已注销");
                        break;
                }
            }
        });
    }

    /**
     * Bound to the main looper by SDKInit, and null until then.
     */
    public Handler handler;

    public String SDKInit(SDKCallbackListener listener){
        sdkCallbackListener = listener;
        // Keeps the listener and creates the main-thread handler that the login callback depends
        // on.
        handler = new Handler(Looper.getMainLooper());
        return "";
    }

    public String Login(){
        runOnUiThread(new Runnable() {
            public void run() {
                // The SDK login is started on the UI thread whatever thread called Login.
                SdkFunction.login(UnityPlayerActivity.this);
            }
        });
        return "";

    }

    /**
     * Copies the game's JSON keys to the SDK's order keys. A missing key throws JSONException to
     * the caller before pay is reached.
     */
    public String Pay(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        HashMap<String, Object> info = new HashMap<>();
        info.put("role_id", object.getString("roleId"));
        info.put("server_id", object.getString("serverId"));
        info.put("order", object.getString("orderId"));
        // buyCount is read as an int and sent as a string; for example, 6 becomes "6".
        info.put("amount", object.getInt("buyCount")+"");
        info.put("product_id", object.getString("productId"));
        info.put("role_name", object.getString("roleName"));
        info.put("server_name", object.getString("serverName"));
        info.put("product_name", object.getString("productName"));
        info.put("extend", object.getString("extra"));
        info.put("notify_url", object.getString("notifyUrl"));

        // Unlike Login, the payment is started on the calling thread.
        SdkFunction.pay(info);
        return "";
    }

    public String ReportEvent(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        int type = object.getInt("reportType");
        String eventType = "";
        // reportType 2, 4, 3 and 9 map to create, upgrade, start and pay. Any other value still
        // uploads the role, with an empty type.
        if (type == 2) {
            eventType = "create";
        }else if (type == 4) {
            eventType = "upgrade";
        }else if (type == 3) {
            eventType = "start";
        }else if (type == 9) {
            eventType = "pay";
        }
        Map<String, Object> info = new HashMap<>();
        info.put("server_id", object.getInt("serverId"));
        info.put("server_name", object.getString("serverName"));
        info.put("role_id", object.getString("roleId"));
        info.put("role_name", object.getString("roleName"));
        info.put("level", object.getString("roleLevel"));
        // The balance and profession fields are fixed values, not taken from the JSON.
        info.put("balanceid",2);
        info.put("balancename","灵符");
        info.put("balancenum",object.getString("moneyNum"));
        info.put("vip", object.getInt("roleVipLevel"));
        info.put("power", object.getString("power"));
        info.put("gender", object.getString("gender"));
        info.put("professionid", "1");
        info.put("profession","道士");
        info.put("turn_level", object.getString("roleLevelShow"));
        info.put("type", eventType);
        info.put("partyid", object.getInt("guildId"));//对应角色角色的帮派ID
        info.put("partyname", object.getString("guildName"));//对应角色角色的帮派名称
        // Any missing key, or serverId, roleVipLevel or guildId that is not numeric, throws before
        // the upload.
        SdkFunction.uploadRole(info);
        return "";
    }

    public String Logout(){

        if (hadLogin) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Runs only after a login result, so a logout request before login does
                    // nothing.
                    SdkFunction.logout();
                }
            });
        }
        return "";
    }

    public void Exit(){

        runOnUiThread(new Runnable() {
            public void run() {
                // Confirming finishes the activity and then ends the process with exit code 0.
                // Cancelling leaves the game running.
                SdkFunction.exit(new ExitListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                        System.exit(0);
                    }

                    @Override
                    public void onCancel() {
                        // 取消退出时,不做处理
                    }
                });
            }
        });

    }

    public String SecondCheckResult(String json) throws JSONException {
        // The JSON is parsed but not used, so the only effect is a JSONException on malformed
        // input.
        JSONObject object = new JSONObject(json);

        return "";
    }

    public String IsShowSwich(){
        // Returns "1" when the SDK supports account switching and an empty string otherwise.
        if (SdkFunction.isSupportAccountSwitch()) {
           return "1";
        }else {
            return "";
        }
    }

    public String SwichAccount(){
        SdkFunction.accountSwitch(this);
        return "";
    }

    public String DeleteAccount(String json) throws JSONException {
        // The caller's JSON is parsed and passed unchanged to the SDK cancellation screen.
        SdkFunction.openCancellation(this, new JSONObject(json));
        return "";
    }

    public String QuitGame(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // Writes "0" under ProtectionAgreement in the private "conf" preferences; apply() saves
        // asynchronously. The JSON argument is only parsed.
        SharedPreferences sharedPreferences = getSharedPreferences("conf",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ProtectionAgreement","0");
        editor.apply();
        return "";
    }

    public String OpenKefuUrl(String json) throws JSONException {
        // Malformed input throws to the caller here. A missing field inside the try is caught and
        // logged, and the chat page is not opened.
        JSONObject jsonObject = new JSONObject(json);
        try {
            JSONObject details = new JSONObject();
            details.put("game_name", jsonObject.getString("gameName"));
            details.put("level", jsonObject.getString("roleLevel"));
            details.put("vip", jsonObject.getString("roleVipLevel"));
            details.put("server_name", jsonObject.getString("serverName"));

            SdkFunction.startChatWeb(this, details.toString(), jsonObject.getString("openId"), jsonObject.getString("roleName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String OpenHWLT(){
        // Opens the forum page through the channel helper and returns an empty string.
        SDKFunctionUtil.openForumPage();
        return "";
    }

}
