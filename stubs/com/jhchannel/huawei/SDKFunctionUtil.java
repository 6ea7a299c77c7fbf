// Stand-in for the Huawei channel's forum call: the channel service is not rebuilt here.
package com.jhchannel.huawei;

import android.util.Log;

public class SDKFunctionUtil {

    public static void openForumPage() {
        Log.i("ChannelSdk", "forum page asked for");
    }
}
