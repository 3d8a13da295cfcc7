package com.alibaba.sdk.android.vod.upload.model;

/**
 * Stand-in for Aliyun VOD upload SDK's VodInfo (not served): the title, description and cover of an uploaded video.
 */
public class VodInfo {
    private String title;
    private String desc;
    private String coverUrl;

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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public String toString() {
        return "VodInfo{title='" + title + "', desc='" + desc + "', coverUrl='" + coverUrl + "'}";
    }
}
