/*
 * Adjusts the "donate" preference on the settings screen when the billing setup reports its
 * result. On success the preference is enabled, and on failure it is removed from the "about"
 * category. A status that is neither success nor failure leaves it unchanged. When the handler is
 * constructed with hide set to true, every result is ignored.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.drarivia.expertise.billing.LicenseStatus;
import com.drarivia.expertise.deviceguard.support.DonationManager;

/**
 * Handler to get donation status.
 */
class DonateStatusHandler extends DonationManager {

    final SettingsActivity settingsActivity;
    /**
     * When true, onSetupResult never touches the donate preference.
     */
    private final boolean hideDonate;

    DonateStatusHandler(SettingsActivity a, Context ctx,
                        boolean hide) {
        super(ctx);

        this.settingsActivity = a;
        this.hideDonate = hide;
    }

    @Override
    protected void onSetupResult(LicenseStatus status) {
        if (!hideDonate) {
            Preference p = settingsActivity.findPreference("donate");

            if (status.isSuccess()) {
                if (p != null) {
                    p.setEnabled(true);
                }
            } else if (status.isFailure()) {
                PreferenceCategory group = (PreferenceCategory)
                        settingsActivity.findPreference("about");
                if (p != null) {
                    group.removePreference(p);
                }
            }
        }
    }
}
