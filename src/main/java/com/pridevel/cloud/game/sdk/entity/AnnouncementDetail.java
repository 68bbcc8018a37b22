package com.pridevel.cloud.game.sdk.entity;

import org.json.JSONObject;

/**
 * Announcement detail: the page that shows its content.
 */
public class AnnouncementDetail {

    private String contentUrl;

    /**
     * Null input gives null. A JSON null or missing contentUrl reads as "".
     */
    public static AnnouncementDetail fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AnnouncementDetail detail = new AnnouncementDetail();
        detail.contentUrl = json.isNull("contentUrl") ? "" : json.optString("contentUrl").trim();
        return detail;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
