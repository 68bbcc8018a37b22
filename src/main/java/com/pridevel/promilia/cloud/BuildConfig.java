package com.pridevel.promilia.cloud;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean CRASH_SIGHT_DEBUG = false;
    public static final String APPLICATION_ID = "com.pridevel.promilia.cloud";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "1.0.0";
}
