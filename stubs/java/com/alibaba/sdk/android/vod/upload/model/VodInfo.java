// Stand-in for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload), which is not served:
// the description of a video being uploaded (only the members the app calls).
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {
    private String title;
    private String desc;
    private String coverUrl;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }

    @Override
    public String toString() {
        return "VodInfo{title='" + title + "', desc='" + desc + "', coverUrl='" + coverUrl + "'}";
    }
}
