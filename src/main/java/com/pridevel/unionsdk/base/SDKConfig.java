/*
 * Holds the union service's base domains in one public static, non-final field.
 */
package com.pridevel.unionsdk.base;

import java.util.Arrays;
import java.util.List;

public class SDKConfig {

    /**
     * 联盟服务可用域名
     */
    public static List<String> BASE_URL = Arrays.asList("https://api.example", "https://api-l2.example");

}
