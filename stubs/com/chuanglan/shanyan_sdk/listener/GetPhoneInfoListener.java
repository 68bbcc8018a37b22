// Stand-in for the closed Shanyan one-key login SDK's GetPhoneInfoListener: the callback OneKeyLoginManager answers.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
