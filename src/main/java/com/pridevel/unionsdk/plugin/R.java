package com.pridevel.unionsdk.plugin;

public final class R {

    private R() {
    }

}
