// Stand-in for the channel SDK's result listener: the sign-in and billing service is not rebuilt here.
package com.shjuhe.sdk;

import java.util.HashMap;

public interface ChannelSdkListener {
    void onResult(int type, String msg, HashMap<String, Object> data);
}
