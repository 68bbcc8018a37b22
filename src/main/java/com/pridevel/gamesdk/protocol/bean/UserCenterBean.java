package com.pridevel.gamesdk.protocol.bean;

/**
 * One user-center entry from the config's usercenter.entryList; type picks the entry's action.
 */
public class UserCenterBean {

    private int type;
    private String title;
    private String subTitle;
    private String url;
    /** 排序权重 */
    private int sort;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getUrl() {
        return url;
    }

    public int getSort() {
        return sort;
    }
}
