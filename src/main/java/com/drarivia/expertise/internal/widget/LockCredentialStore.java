package com.drarivia.expertise.internal.widget;

import static android.app.admin.DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
import static android.app.admin.DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC;
import static android.app.admin.DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
import static android.app.admin.DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.service.DeviceGuardService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Keeps the lock credential: only a SHA-1 hash of the password or pattern and its quality, in a
 * private preferences file of its own, so the backup of the default preferences leaves it out.
 */
public class LockCredentialStore {
    private final Context context;
    private final SharedPreferences prefs;

    public LockCredentialStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("lock_credential", Context.MODE_PRIVATE);
    }

    private static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A pattern as the digits of its cells, row * 3 + column.
     */
    private static String patternToString(List pattern) {
        StringBuilder text = new StringBuilder();
        for (Object o : pattern) {
            LockPatternView.Cell cell = (LockPatternView.Cell) o;
            text.append(cell.row * 3 + cell.column);
        }
        return text.toString();
    }

    /**
     * Replaces the lock with a PIN (numeric quality) or a password.
     */
    public void saveLockPassword(String password, int quality) {
        prefs.edit().putString("lock_password", hash(password)).remove("lock_pattern")
                .putInt("password_quality", quality).commit();
    }

    public void saveLockPattern(List pattern) {
        prefs.edit().putString("lock_pattern", hash(patternToString(pattern))).remove("lock_password")
                .putInt("password_quality", PASSWORD_QUALITY_SOMETHING).commit();
    }

    public boolean checkPassword(String password) {
        return hash(password).equals(prefs.getString("lock_password", null));
    }

    public boolean checkPattern(List pattern) {
        return hash(patternToString(pattern)).equals(prefs.getString("lock_pattern", null));
    }

    public boolean isLockPasswordEnabled() {
        int quality = getPasswordQuality();
        return prefs.contains("lock_password") && (quality == PASSWORD_QUALITY_NUMERIC
                || quality == PASSWORD_QUALITY_ALPHABETIC || quality == PASSWORD_QUALITY_ALPHANUMERIC);
    }

    public boolean isLockPatternEnabled() {
        return getPasswordQuality() == PASSWORD_QUALITY_SOMETHING;
    }

    public boolean savedPatternExists() {
        return prefs.contains("lock_pattern");
    }

    /**
     * A DevicePolicyManager quality; 0 (unspecified) while no lock is saved.
     */
    public int getPasswordQuality() {
        return prefs.getInt("password_quality", 0);
    }

    /**
     * Locks pattern input for 30 s from now; returns the deadline in elapsed realtime.
     */
    public long startLockoutDeadline() {
        return SystemClock.elapsedRealtime() + 30000L;
    }

    /**
     * Tells the guard that the component passed the lock.
     */
    public void unlockComponent(String component) {
        DeviceGuardService service = ((DeviceGuard) context.getApplicationContext()).getService();
        if (service != null) {
            service.unlockComponent(component);
        }
    }

    /**
     * Tells the guard that the unlock of the component was given up, so it sends the user home.
     */
    public void cancelComponentUnlock(String component) {
        DeviceGuardService service = ((DeviceGuard) context.getApplicationContext()).getService();
        if (service != null) {
            service.cancelComponentUnlock(component);
        }
    }
}
