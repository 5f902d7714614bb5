package com.drarivia.expertise.deviceguard.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Writes to android.util.Log and holds the store page link (market) and the rating switch (config).
 */
public class AppLog {
    public static final Market market = new Market();
    public static final Config config = new Config();

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    /**
     * The app's store page, market://details?id=<package>. The context is set once by DeviceGuard.
     */
    public static class Market {
        public Context context;

        private static Intent storePage(Context context) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        }

        public boolean canRate() {
            return storePage(context).resolveActivity(context.getPackageManager()) != null;
        }

        public void rate(Activity activity) {
            activity.startActivity(storePage(activity));
        }
    }

    public static class Config {
        /**
         * The rating suggestion is always counted.
         */
        public boolean isEnabled() {
            return true;
        }
    }
}
