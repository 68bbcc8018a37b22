/*
 * Relative endpoint paths for the union config list and the game agreement policy.
 */
package com.pridevel.unionsdk.agreement;

public class AgreementConst {
    public static String GETCONFIGLIST_URL = "/sdk/client/union/getconfiglist";
    public static String AGREEMENT_URL = "/policy/client/policy/game";
}
