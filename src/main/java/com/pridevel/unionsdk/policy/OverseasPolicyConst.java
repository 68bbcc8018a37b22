/*
 * Holds overseas policy page URL templates for game-level and company-level user agreements,
 * privacy pages and account deletion notes.
 */
package com.pridevel.unionsdk.policy;

/*
 *
 * 海外协议url的常量参数
 *
 * */
public class OverseasPolicyConst {

    /**
     * The ${...} markers below are plain text, because Java does not interpolate strings, so
     * reassigning this public non-final field does not change them.
     */
    public static String policyDomain = "https://policy-global.example/";

    // 写死的海外协议地址
    public static String DEFAULT_GAME_USER_AGREEMENT_URL = "${policyDomain}protocol-page/${gamePolicyId}/user_agreement";

    // 写死的海外协议地址
    public static String DEFAULT_GAME_PRIVACY_URL = "${policyDomain}protocol-page/${gamePolicyId}/privacy";

    // 写死的海外协议地址 注销帐号说明
    public static String DEFAULT_GAME_DELETION_AGREEMENT_SDK_URL = "${policyDomain}protocol-page/${gamePolicyId}/deletion_agreement";



    // 写死的海外协议地址
    public static String DEFAULT_COMPANY_USER_AGREEMENT_URL = "${policyDomain}protocol-page/${companyPolicyId}/user_agreement";

    // 写死的海外协议地址
    public static String DEFAULT_COMPANY_PRIVACY_URL = "${policyDomain}protocol-page/${companyPolicyId}/privacy";

    // 写死的海外协议地址 注销帐号说明
    public static String DEFAULT_COMPANY_DELETION_AGREEMENT_SDK_URL = "${policyDomain}protocol-page/${companyPolicyId}/deletion_agreement";



}
