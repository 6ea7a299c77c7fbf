// Stand-in for the channel SDK's functions: the sign-in and billing service is not rebuilt here.
// It signs local guest accounts in and out, and as a billing stand-in it never takes a payment.
package com.shjuhe.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.shjuhe.sdk.callback.ExitListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SdkFunction {

    private static final String TAG = "ChannelSdk";
    /** Result codes; the game handles LOGIN, LOGOUT, CANCELLATION_WITHDRAWN and CANCELLED. */
    static final int LOGIN = 0;
    static final int PAY_FAILED = 2;
    static final int LOGOUT = 7;
    static final int CANCELLATION_WITHDRAWN = 998;
    static final int CANCELLED = 999;

    private static String uid;
    private static boolean cancellationAsked;
    private static HashMap<String, Object> loginData = new HashMap<>();

    public static void login(Activity activity) {
        if (cancellationAsked) {
            cancellationAsked = false;
            ChannelSdkContext.deliver(CANCELLATION_WITHDRAWN, "cancellation withdrawn", null);
        }
        if (uid == null) {
            uid = "guest-" + UUID.randomUUID().toString().substring(0, 8);
        }
        loginData = new HashMap<>();
        loginData.put("uid", uid);
        loginData.put("token", UUID.randomUUID().toString());
        ChannelSdkContext.deliver(LOGIN, "login success", loginData);
    }

    public static HashMap<String, Object> getLoginData() {
        return loginData;
    }

    public static void logout() {
        loginData = new HashMap<>();
        ChannelSdkContext.deliver(LOGOUT, "logout", null);
    }

    public static boolean isSupportAccountSwitch() {
        return true;
    }

    public static void accountSwitch(Activity activity) {
        logout();
        uid = null;
        login(activity);
    }

    public static void openCancellation(Activity activity, JSONObject info) {
        cancellationAsked = true;
        ChannelSdkContext.deliver(CANCELLED, "account cancelled", null);
    }

    public static void pay(HashMap<String, Object> info) {
        Log.i(TAG, "pay " + info);
        ChannelSdkContext.deliver(PAY_FAILED, "unpaid: no billing service here", null);
    }

    public static void uploadRole(Map<String, Object> info) {
        Log.i(TAG, "uploadRole " + info);
    }

    public static void startChatWeb(Activity activity, String details, String openId, String roleName) {
        Log.i(TAG, "startChatWeb " + details + " " + openId + " " + roleName);
    }

    public static void exit(final ExitListener listener) {
        new AlertDialog.Builder(ChannelSdk.getInstance().mainActivity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
