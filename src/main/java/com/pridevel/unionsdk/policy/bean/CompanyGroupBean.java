package com.pridevel.unionsdk.policy.bean;

/**
 * Company policy group as the policy server answers it.
 */
public class CompanyGroupBean extends PolicyGroupBean<CompanyGroupBean.CompanyPolicyBean> {

    public static class CompanyPolicyBean extends PolicyGroupBean.PolicyBean {
    }
}
