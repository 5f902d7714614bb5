package com.drarivia.expertise.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.drarivia.expertise.deviceguard.GuardTestSupport;
import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.support.DonationManager;
import com.drarivia.expertise.deviceguard.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DonationTest {

    private SettingsActivity settings() {
        GuardTestSupport.app();
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private void donate(SettingsActivity activity) {
        activity.onPreferenceClick(activity.findPreference("donate"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidDonationKeepsTheRow() {
        SettingsActivity activity = settings();
        // The row is enabled once the billing setup succeeds.
        assertTrue(activity.findPreference("donate").isEnabled());
        donate(activity);
        assertEquals(10101, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        shadowOf(activity).callOnActivityResult(10101, Activity.RESULT_CANCELED, null);
        assertNotNull(activity.findPreference("donate"));
        assertFalse(DonationManager.isDonated(activity));
    }

    @Test
    public void paidResultCountsAndRemovesTheRow() {
        SettingsActivity activity = settings();
        donate(activity);
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"donate\",\"purchaseToken\":\"t1\"}");
        shadowOf(activity).callOnActivityResult(10101, Activity.RESULT_OK, paid);
        assertTrue(DonationManager.isDonated(activity));
        assertNull(activity.findPreference("donate"));
    }

    @Test
    public void failedStartIsToasted() {
        SettingsActivity activity = settings();
        shadowOf(activity).setThrowIntentSenderException(true);
        donate(activity);
        assertEquals(activity.getString(R.string.msg_donate_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSetupRemovesTheRow() {
        SettingsActivity activity = settings();
        DonationManager handler = ReflectionHelpers.getField(activity, "billingHelper");
        handler.onResult(new LicenseStatus(3, null));
        assertNull(activity.findPreference("donate"));
    }

    @Test
    public void statusMessages() {
        LicenseStatus blank = new LicenseStatus(0, " ");
        assertTrue(blank.isSuccess());
        assertEquals("0:OK", blank.getMessage());
        assertEquals("0:OK", blank.getFullMessage());
        LicenseStatus given = new LicenseStatus(1, "Done");
        assertTrue(given.isFailure());
        assertEquals("Done", given.getMessage());
        assertEquals("Done (response: 1:User Canceled)", given.getFullMessage());
    }
}
