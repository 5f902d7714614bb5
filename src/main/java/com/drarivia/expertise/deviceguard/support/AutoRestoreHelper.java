package com.drarivia.expertise.deviceguard.support;

import android.content.Context;
import android.content.Intent;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.ui.ProtectorMainActivity;

/**
 * After a restore: reloads the guard from the restored rows and settings, then opens the main
 * screen in a fresh task.
 */
public class AutoRestoreHelper {

    public static void startRestore(Context context) {
        DeviceGuard guard = (DeviceGuard) context.getApplicationContext();
        guard.stopProtection();
        guard.startGuard();

        Intent intent = new Intent(context, ProtectorMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
