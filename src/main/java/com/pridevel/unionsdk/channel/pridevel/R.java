package com.pridevel.unionsdk.channel.pridevel;

public final class R {
    private R() {

    }
}
