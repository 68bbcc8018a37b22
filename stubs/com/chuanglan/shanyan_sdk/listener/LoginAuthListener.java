// Stand-in for the closed Shanyan one-key login SDK's LoginAuthListener: the callback OneKeyLoginManager answers.
package com.chuanglan.shanyan_sdk.listener;

public interface LoginAuthListener {
    void getLoginTokenStatus(int code, String result);
}
