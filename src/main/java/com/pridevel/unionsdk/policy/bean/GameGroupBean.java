package com.pridevel.unionsdk.policy.bean;

/**
 * Game policy group as the policy server answers it.
 */
public class GameGroupBean extends PolicyGroupBean<GameGroupBean.GamePolicyBean> {

    public static class GamePolicyBean extends PolicyGroupBean.PolicyBean {
    }
}
