/*
 * Holds domestic policy page URL templates in a game-level and a company-level form each: user
 * agreement, privacy, third-party SDK privacy, children's privacy and account deletion.
 */
package com.pridevel.unionsdk.policy;

/*
 *
 * 协议url的常量参数
 *
 * */
public class PolicyConst {

    /**
     * These are mutable public statics. The ${policyDomain}, ${gamePolicyId} and
     * ${companyPolicyId} markers are literal text that nothing in this class replaces, so changing
     * this field leaves the templates unchanged.
     */
    public static String policyDomain = "https://policy.example/";

    // 写死的国内协议地址
    public static String DEFAULT_GAME_USER_AGREEMENT_URL = "${policyDomain}protocol-page/${gamePolicyId}/user_agreement";

    // 写死的国内协议地址
    public static String DEFAULT_GAME_PRIVACY_URL = "${policyDomain}protocol-page/${gamePolicyId}/privacy";

    // 第三方隐私协议地址
    public static String DEFAULT_GAME_PRIVACY_SDK_URL = "${policyDomain}protocol-page/${gamePolicyId}/privacy_sdk";

    // 儿童隐私协议地址
    public static String DEFAULT_GAME_CHILDREN_PRIVACY_URL = "${policyDomain}protocol-page/${gamePolicyId}/children_privacy";

    // 写死的国内协议地址, 注销帐号说明
    public static String DEFAULT_GAME_DELETION_AGREEMENT_SDK_URL = "${policyDomain}protocol-page/${gamePolicyId}/deletion_agreement";

    // 写死的国内协议地址
    public static String DEFAULT_COMPANY_USER_AGREEMENT_URL = "${policyDomain}protocol-page/${companyPolicyId}/user_agreement";

    // 写死的国内协议地址
    public static String DEFAULT_COMPANY_PRIVACY_URL = "${policyDomain}protocol-page/${companyPolicyId}/privacy";

    // 第三方隐私协议地址
    public static String DEFAULT_COMPANY_PRIVACY_SDK_URL = "${policyDomain}protocol-page/${companyPolicyId}/privacy_sdk";

    // 儿童隐私协议地址
    public static String DEFAULT_COMPANY_CHILDREN_PRIVACY_URL = "${policyDomain}protocol-page/${companyPolicyId}/children_privacy";

    // 写死的国内协议地址, 注销帐号说明
    public static String DEFAULT_COMPANY_DELETION_AGREEMENT_SDK_URL = "${policyDomain}protocol-page/${companyPolicyId}/deletion_agreement";

}
