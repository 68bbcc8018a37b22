/*
 * Builds announcement records from org.json objects and arrays. Every string field is cut to at
 * most 4096 characters, and a list reads at most 1000 entries. A missing key gives "" for a string
 * and 0 for the start time.
 */
package com.pridevel.cloud.game.sdk.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnouncementInfo {

    private String id;

    private String title;

    private String type;

    private long startTime;

    private String pcCoverImageUrl;

    private String mobileCoverImageUrl;

    /**
     * Measured in Java chars, since safeString compares it against String.length().
     */
    private static final int MAX_FIELD_LENGTH = 4096;

    /**
     * Caps the indexes read, not the items kept. An array of 1500 entries reads only indexes 0 to
     * 999, and entries among them that are not objects are skipped, so the list can be shorter.
     */
    private static final int MAX_LIST_ITEMS = 1000;

    /**
     * 从 JSON 对象创建 AnnouncementInfo 实例
     *
     * @param json JSON 对象
     * @return AnnouncementInfo 实例
     */
    public static AnnouncementInfo fromJson(JSONObject json) {
        // A null input returns an instance whose string fields stay null, unlike parsed input,
        // which always gives "" or text.
        AnnouncementInfo info = new AnnouncementInfo();

        if (json == null) {
            return info;
        }

        info.setId(safeString(json.optString("id")));
        info.setTitle(safeString(json.optString("title")));
        info.setType(safeString(json.optString("type")));
        // optLong gives 0 when the key is absent or cannot be read as a number.
        info.setStartTime(json.optLong("startTime"));
        info.setPcCoverImageUrl(safeString(json.optString("pcCoverImageUrl")));
        info.setMobileCoverImageUrl(safeString(json.optString("mobileCoverImageUrl")));

        return info;
    }

    /**
     * 从 JSONArray 解析 AnnouncementInfo 列表
     *
     * @param jsonArray JSONArray 数据
     * @return AnnouncementInfo 列表
     */
    public static List<AnnouncementInfo> parseList(JSONArray jsonArray) {
        List<AnnouncementInfo> list = new ArrayList<>();
        if (jsonArray != null) {
            int limit = Math.min(jsonArray.length(), MAX_LIST_ITEMS);
            for (int i = 0; i < limit; i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                if (obj != null) {
                    AnnouncementInfo info = fromJson(obj);
                    list.add(info);
                }
            }
        }

        return list;
    }

    /**
     * Turns null into "" and truncates long input. For example, a 5000-char title keeps its first
     * 4096 chars.
     */
    private static String safeString(String value) {
        if (value == null) {
            return "";
        }
        if (value.length() > MAX_FIELD_LENGTH) {
            return value.substring(0, MAX_FIELD_LENGTH);
        }
        return value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getPcCoverImageUrl() {
        return pcCoverImageUrl;
    }

    public void setPcCoverImageUrl(String pcCoverImageUrl) {
        this.pcCoverImageUrl = pcCoverImageUrl;
    }

    public String getMobileCoverImageUrl() {
        return mobileCoverImageUrl;
    }

    public void setMobileCoverImageUrl(String mobileCoverImageUrl) {
        this.mobileCoverImageUrl = mobileCoverImageUrl;
    }
}
