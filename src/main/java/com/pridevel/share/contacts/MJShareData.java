package com.pridevel.share.contacts;

/**
 * api调用方式分享 所需数据: title, description and the local path of the image to share.
 */
public class MJShareData {
    private String title;
    private String desc;
    private String imgPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
