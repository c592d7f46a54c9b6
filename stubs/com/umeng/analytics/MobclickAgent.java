// Stand-in for Umeng analytics' MobclickAgent: the statistics service is not rebuilt, page sessions go nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
