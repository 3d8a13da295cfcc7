package com.alibaba.sdk.android.vod.upload.model;

/**
 * Stand-in for Aliyun VOD upload SDK's UploadFileInfo (not served): one queued file, its video info, and the upload
 * auth and address the app hands over when the upload starts.
 */
public class UploadFileInfo {
    /** Where an upload stands: queued, sending, done, failed or dropped by stop. */
    public enum Status { INIT, UPLOADING, SUCCESS, FAIlURE, CANCELED }

    private final String filePath;
    private final VodInfo vodInfo;
    private volatile Status status = Status.INIT;
    String uploadAuth;
    String uploadAddress;

    public UploadFileInfo(String filePath, VodInfo vodInfo) {
        this.filePath = filePath;
        this.vodInfo = vodInfo;
    }

    public String getFilePath() {
        return filePath;
    }

    public VodInfo getVodInfo() {
        return vodInfo;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }

    public String getUploadAddress() {
        return uploadAddress;
    }

    /** Called by the upload client (same package in the real SDK's internals). */
    public void setUploadAuthAndAddress(String uploadAuth, String uploadAddress) {
        this.uploadAuth = uploadAuth;
        this.uploadAddress = uploadAddress;
    }

    @Override
    public String toString() {
        return "UploadFileInfo{filePath='" + filePath + "', status=" + status + ", vodInfo=" + vodInfo + "}";
    }
}
