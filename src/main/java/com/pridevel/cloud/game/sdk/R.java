package com.pridevel.cloud.game.sdk;

/**
 * SDK 资源 ID 占位类。
 */
public final class R {
    private R() {}
}
