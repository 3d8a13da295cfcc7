package com.tencent.open.utils;

/** Stand-in for the QQ SDK's HTTP helper (not served): the two failures IRequestListener reports. */
public class HttpUtils {
    public static class HttpStatusException extends Exception {
        public HttpStatusException(String message) {
            super(message);
        }
    }

    public static class NetworkUnavailableException extends Exception {
        public NetworkUnavailableException(String message) {
            super(message);
        }
    }
}
