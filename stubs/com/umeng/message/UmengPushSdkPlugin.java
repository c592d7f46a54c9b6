// Stand-in for Umeng's Flutter push plugin: holds the notification payload for the Dart side.
package com.umeng.message;

public class UmengPushSdkPlugin {
    private static UmengPushSdkPlugin instance;

    public String noticeExtraJsonString;

    public static synchronized UmengPushSdkPlugin getInstance() {
        if (instance == null) {
            instance = new UmengPushSdkPlugin();
        }
        return instance;
    }
}
