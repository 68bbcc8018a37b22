// Stand-in for the closed Shanyan one-key login SDK's InitListener: the callback OneKeyLoginManager answers.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
