// Stand-in for the channel SDK's exit dialog callback: the sign-in and billing service is not rebuilt here.
package com.shjuhe.sdk.callback;

public interface ExitListener {
    void onConfirm();

    void onCancel();
}
