/*
 * Settings screen built from an XML preference tree; this activity listens for clicks and changes
 * on selected entries and reshapes the tree at runtime. The lock options follow the quality of the
 * stored credential. The relock choice is mirrored into a stored boolean and into the application
 * object. Backup and restore run in TimeTakingActivity, and their results come back through
 * onActivityResult, which refreshes summaries or reports the outcome. Donation state decides
 * whether the donate entry stays.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.support.AppLog;
import com.drarivia.expertise.deviceguard.support.BackupManager;
import com.drarivia.expertise.deviceguard.support.DonationManager;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;
import com.drarivia.expertise.internal.widget.LockCredentialStore;
import com.drarivia.expertise.settings.ChooseLockGeneric;

import java.util.Date;

public class SettingsActivity extends ToolbarActivity 
							  implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener { 
    /**
     * Request code for the lock chooser. The dialog ids that follow go to showDialog and are
     * matched in onCreateDialog; request codes 101, 102 and 10101 are written as literals.
     */
    private final int requestChooseLock = 1;
    private final int dialogUnassigned = 2;
    private final int dialogRestoreConfirm = 3;
    private final int dialogBackupConfirm = 4;
    private final int dialogDonate = 5;

    private final String changePasswdKey = "change_passwd";
    private final String relockTypeKey = "relock_type";
    private final String lockOptionsKey = "lock_options";
    private final String aboutKey = "about";

    private final String logTag = "SettingsActivity";

    DonationManager billingHelper;
    /**
     * Set to true once any backup date is seen and never reset here. It decides whether a backup
     * click asks for confirmation first.
     */
    private boolean hasBackup = false;

    /**
     * summary is boxed so that null can mean no summary line, as the visible_pattern option uses.
     */
    private CheckBoxPreference createCheckBoxPreference(String key, int title, 
            Integer summary, boolean defVal, boolean persistent) {
        CheckBoxPreference pref = new CheckBoxPreference(this);
        pref.setKey(key);
        pref.setTitle(title);
        if (summary != null) {
            pref.setSummary(summary);
        }
        pref.setDefaultValue(defVal);
        pref.setPersistent(persistent);
        return pref;
    }

    /**
     * Sets the value, title and summary together so that all three match. For example, always=true
     * gives the value "always" and the title "<relock title> <always label>", while false gives
     * "screen_off".
     */
    private void updateRelockPreference(ListPreference pref, boolean always) {
        String title = getResources().getString(R.string.title_relock_type) + " " ;
        String type = null;
        int summary = 0;

        if (always) {
            type = "always";
            title += getResources().getString(R.string.item_always);
            summary = R.string.desc_always_relock;
        } else {
            type = "screen_off";
            title += getResources().getString(R.string.item_screen_off);
            summary = R.string.desc_screen_off_relock;
        }
        pref.setValue(type);
        pref.setTitle(title);
        pref.setSummary(summary);
    }

    /**
     * A null date shows the no-backup text. Otherwise the summary reads "<backup text> <time>,
     * <date>", with both parts in the device's locale formats.
     */
    private void updateBackupSummary(Preference backup, Date date) {
        if (date == null) {
            backup.setSummary(this.getText(R.string.desc_no_backup));
        } else {
            hasBackup = true;
            StringBuilder summary = new StringBuilder();
            summary.append(this.getText(R.string.desc_backup));
            summary.append(" ");
            summary.append(DateFormat.getTimeFormat(getApplicationContext()).format(date));
            summary.append(", ");
            summary.append(DateFormat.getDateFormat(getApplicationContext()).format(date));
            backup.setSummary(summary.toString());
        }
    }

    // A pattern lock offers the visible-pattern option, PIN and password locks offer auto verification.
    private void updateLockOptions() {
        // Requires the lock_options category from the settings XML.
        PreferenceCategory catLockOptions = (PreferenceCategory) this.findPreference(this.lockOptionsKey);

        LockCredentialStore locker = new LockCredentialStore(this);
        // Credential qualities not listed here leave both options as they are. The findPreference
        // checks stop duplicates when this runs again after the lock chooser returns, and
        // setOrder(1) places the added option at position 1 in the category.
        switch (locker.getPasswordQuality()) {
            case DevicePolicyManager.PASSWORD_QUALITY_SOMETHING:
                Preference autoVerifyPref = this.findPreference("auto_verify");
                if (autoVerifyPref != null) {
                    catLockOptions.removePreference(autoVerifyPref);
                }
                if (this.findPreference("visible_pattern") == null) {
                    CheckBoxPreference pref = this.createCheckBoxPreference("visible_pattern",
                            R.string.title_visible_pattern, null, true, true);
                    catLockOptions.addPreference(pref);
                    pref.setOrder(1);
                }
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_NUMERIC:
            case DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC:
            case DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC:
                Preference visiblePatternPref = this.findPreference("visible_pattern");
                if (visiblePatternPref != null) {
                    catLockOptions.removePreference(visiblePatternPref);
                }
                if (this.findPreference("auto_verify") == null) {
                    CheckBoxPreference pref = this.createCheckBoxPreference("auto_verify",
                            R.string.title_auto_login, R.string.desc_auto_login, true, true);
                    catLockOptions.addPreference(pref);
                    pref.setOrder(1);
                }
                break;
        }
    }

    final void startBackup() {
        // The action goes in as a short because TimeTakingActivity reads it with getShortExtra. An
        // int under the same key would read as the default 100, and the run would be cancelled.
        // The same 101 is the request code handled below.
        Intent timeTaking = new Intent(this, TimeTakingActivity.class);
        timeTaking.putExtra("action", (short) 101);
        this.startActivityForResult(timeTaking, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestChooseLock == requestCode) {
            super.onActivityResult(requestCode, resultCode, data);
            this.updateLockOptions();
        } else if (101 == requestCode) {
            // TimeTakingActivity reports a failed backup as RESULT_OK with no intent, so the
            // null-data check is what sends it to the failure toast. Restore is enabled only when
            // the returned date is non-null.
            if (RESULT_OK == resultCode && data != null) {
                Date date = (Date) data.getSerializableExtra("backupAt");
                this.updateBackupSummary(this.findPreference("backup"), date);
                boolean enable = date != null;
                this.findPreference("restore").setEnabled(enable);
                Toast.makeText(this.getApplicationContext(),
                        R.string.msg_backup_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.getApplicationContext(),
                        R.string.msg_backup_failure, Toast.LENGTH_SHORT).show();
            }
            // Backup and restore results return here and never reach the super call at the end.
            return;
        } else if (102 == requestCode) {
            // A restore run always returns an intent carrying the restored flag, so success
            // depends on that flag. For example, a restore that returns false shows the failure
            // toast.
            if (RESULT_OK == resultCode && data != null && data.getBooleanExtra("restored", false)) {
                Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(this.getText(R.string.title_restore)).setCancelable(false)
                        .setMessage(R.string.msg_restored)
                        .setPositiveButton(android.R.string.ok, new FinishWithResultListener(this, data));
                builder.create().show();
            } else {
                Toast.makeText(this.getApplicationContext(),
                        R.string.msg_restore_failure, Toast.LENGTH_SHORT).show();
            }
            return;
        } else if (10101 == requestCode) {
            // The billing helper handles the purchase result before the donation check. When that
            // check passes, the donate entry is looked up inside the about category and removed.
            this.billingHelper.onActivityResult(requestCode, resultCode, data);
            if (DonationManager.isDonated(this)) {
                this.updateHelper();
                PreferenceCategory catAbout = (PreferenceCategory) this.findPreference(this.aboutKey);
                Preference donate = catAbout != null ? catAbout.findPreference("donate") : null;
                if (donate != null) {
                    catAbout.removePreference(donate);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Clears the static DeviceGuard.sessionUnlocked flag before normal back handling closes
        // the screen.
        DeviceGuard.sessionUnlocked = false;
        super.onBackPressed();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once, then used both to build the billing helper and to decide whether the donate
        // entry stays.
        boolean donated = DonationManager.isDonated(this);
        this.setContentView(R.layout.activity_preferences_empty);
        // Every findPreference call below depends on keys defined in this XML. Only donate and
        // consume are null-checked; the other entries are assumed to exist.
        this.addPreferencesFromResource(R.xml.settings);

        this.billingHelper = new DonateStatusHandler(this, this, donated);

        PreferenceStore kvStore = new PreferenceStore(this);

        Preference changePasswdPref = this.findPreference(this.changePasswdKey);
        changePasswdPref.setOnPreferenceClickListener(this);
        this.updateLockOptions();

        // The stored flag defaults to true, so a fresh install shows screen-off relock. always is
        // its negation.
        boolean always = !kvStore.getBoolean("screen_off_relock", true);
        ListPreference relockPref = (ListPreference) this.findPreference(this.relockTypeKey);
        this.updateRelockPreference(relockPref, always);
        relockPref.setOnPreferenceChangeListener(this);

        CheckBoxPreference quickUnlockPref = (CheckBoxPreference) this.findPreference("casual_lock_mode");
        // Quick unlock can be edited only under screen-off relock, the same rule
        // onPreferenceChange applies when the relock type changes.
        if (always) {
            quickUnlockPref.setEnabled(false);
        }
        quickUnlockPref.setOnPreferenceChangeListener(this);

        Preference rateCommentPref = this.findPreference("rate_comment");

        // Without rating support, the entry is removed from the about category rather than left
        // without a listener.
        if (AppLog.market.canRate()) {
            rateCommentPref.setOnPreferenceClickListener(this);
        } else {
            PreferenceCategory aboutCat = (PreferenceCategory) this.findPreference(this.aboutKey);
            aboutCat.removePreference(rateCommentPref);
        }

        Preference backupPref = this.findPreference("backup");
        Date date = new BackupManager(this).getBackupDate();
        this.updateBackupSummary(backupPref, date);
        backupPref.setOnPreferenceClickListener(this);
        Preference restorePref = this.findPreference("restore");
        // With no backup date, restore starts disabled. A later successful backup enables it in
        // onActivityResult.
        if (date == null) {
            restorePref.setEnabled(false);
        }
        restorePref.setOnPreferenceClickListener(this);

        Preference donate = this.findPreference("donate");
        if (donate != null) {
            if (donated) {
                PreferenceCategory category = (PreferenceCategory) this.findPreference(this.aboutKey);
                category.removePreference(donate);
            } else {
                donate.setOnPreferenceClickListener(this);
            }
        }

        Preference consume = this.findPreference("consume");
        if (consume != null) {
            PreferenceCategory category = (PreferenceCategory) this.findPreference(this.aboutKey);
            category.removePreference(consume);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids 3, 4 and 5 build confirmation dialogs, and any other id goes to the framework.
        // Managed dialogs are created once and reused on later showDialog calls.
        Dialog dialog = null;
        if (this.dialogRestoreConfirm == id) {
            Builder builder = new AlertDialog.Builder(this);
            dialog = builder.setTitle(R.string.title_restore).setMessage(R.string.msg_restore_confirm).setCancelable(true)
                    .setPositiveButton(R.string.yes, new StartTimeTakingListener(this)).setNegativeButton(R.string.no, new NoopDismissListener(this)).create();
        } else if (this.dialogBackupConfirm == id) {
            Builder builder = new AlertDialog.Builder(this);
            dialog = builder.setTitle(R.string.title_backup).setMessage(R.string.msg_backup_confirm).setCancelable(true)
                    .setPositiveButton(R.string.yes, new DismissAndRefreshListener(this)).setNegativeButton(R.string.no, new DismissCancelListener(this)).create();
        } else if (this.dialogDonate == id) {
            Builder builder = new AlertDialog.Builder(this);
            dialog = builder.setTitle(R.string.title_donate).setIcon(R.drawable.common_icon_menu_become_friend)
                    .setMessage(R.string.msg_about_donate).setCancelable(true).setPositiveButton(R.string.yes, new DonateClickListener(this))
                    .setNegativeButton(R.string.no, new DismissWarningListener(this)).create();
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.billingHelper.dispose();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // getHelper comes from ToolbarActivity. The title and up navigation are set after the base
        // class's post-create setup.
        this.getHelper().setTitle(this.getString(R.string.menu_settings));
        this.getHelper().setDisplayHomeAsUp(true);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the framework persist the new value. Keys not handled here return
        // false, which rejects the change.
        boolean ret = true;
        if ("casual_lock_mode".equals(preference.getKey())) {
            // The application context is cast to DeviceGuard, so the application class must be
            // DeviceGuard.
            Context context = this.getApplicationContext();
            ((DeviceGuard) context).setCasualUnlocked(((Boolean) newValue).booleanValue());
        } else if ("relock_type".equals(preference.getKey())) {
            // newValue is the selected entry value. With "always", screen_off_relock is stored
            // false, the app is told relock is no longer screen-off-only, and quick unlock is
            // disabled, unchecked and stored false before every lock is relocked. With
            // "screen_off", quick unlock is only re-enabled and keeps its checked state.
            boolean always = "always".equals(newValue);
            PreferenceStore kvStore = new PreferenceStore(this);
            // The stored key holds the opposite of always, matching how onCreate reads it.
            kvStore.putBoolean("screen_off_relock", !always);
            ListPreference relockPref = (ListPreference) this.findPreference(this.relockTypeKey);
            this.updateRelockPreference(relockPref, always);

            DeviceGuard app = (DeviceGuard) this.getApplicationContext();
            app.setScreenOffRelock(!always);

            CheckBoxPreference quickUnlockPref = (CheckBoxPreference) this.findPreference("casual_lock_mode");
            quickUnlockPref.setEnabled(!always);
            if (always) {
                quickUnlockPref.setChecked(false);
                kvStore.putBoolean("casual_lock_mode", false);
                app.setCasualUnlocked(false);
                app.relockAll();
            }

        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean ret = true;
        if (this.changePasswdKey.equals(preference.getKey())) {
            Intent intent = new Intent(this, ChooseLockGeneric.class);
            intent.putExtra("password_confirmed", true);
            this.startActivityForResult(intent, this.requestChooseLock);
        } else if ("rate_comment".equals(preference.getKey())) {
            AppLog.market.rate(this);
        } else if ("backup".equals(preference.getKey())) {
            // Overwriting an existing backup asks for confirmation first, while the first backup
            // starts directly.
            if (this.hasBackup) {
                this.showDialog(this.dialogBackupConfirm);
            } else {
                this.startBackup();
            }
        } else if ("restore".equals(preference.getKey())) {
            this.showDialog(this.dialogRestoreConfirm);
        } else if ("donate".equals(preference.getKey())) {
            this.showDialog(this.dialogDonate);
        } else if ("consume".equals(preference.getKey())) {
            // Any Throwable is caught so the screen stays open: the user sees a toast and the
            // cause is logged.
            try {
                this.billingHelper.queryInventory();
            } catch (Throwable t) {
                Toast.makeText(this, R.string.msg_donate_error, Toast.LENGTH_SHORT).show();
                AppLog.error(this.logTag, "Unable to start consume", t);
            }
        } else {
            ret = false;
        }
        return ret;
    }
}
