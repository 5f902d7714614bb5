package com.drarivia.expertise.deviceguard.support;

import android.app.Activity;
import android.app.Application;

/**
 * The ad banner's plain stand-in: no ad network is contacted and no ad or placeholder is shown,
 * so every member does nothing.
 */
public class MoPubBannerHelper {
    public static void init(Application application) {
    }

    public MoPubBannerHelper(Activity activity) {
    }

    public void setAdPosition(int position) {
    }

    public void loadAd() {
    }

    public void removeDummyView() {
    }

    public void removeAdView() {
    }

    public void destroyAd() {
    }
}
