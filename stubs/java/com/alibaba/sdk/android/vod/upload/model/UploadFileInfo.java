// Stand-in for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload), which is not served:
// one queued file with its description, upload address and auth.
package com.alibaba.sdk.android.vod.upload.model;

public class UploadFileInfo {
    private final String filePath;
    private final VodInfo vodInfo;
    String uploadAddress;
    String uploadAuth;

    public UploadFileInfo(String filePath, VodInfo vodInfo) {
        this.filePath = filePath;
        this.vodInfo = vodInfo;
    }

    public String getFilePath() { return filePath; }
    public VodInfo getVodInfo() { return vodInfo; }
    public String getUploadAddress() { return uploadAddress; }
    public String getUploadAuth() { return uploadAuth; }

    public void setUploadAuthAndAddress(String auth, String address) {
        this.uploadAuth = auth;
        this.uploadAddress = address;
    }

    @Override
    public String toString() {
        return "UploadFileInfo{filePath='" + filePath + "', vodInfo=" + vodInfo + "}";
    }
}
