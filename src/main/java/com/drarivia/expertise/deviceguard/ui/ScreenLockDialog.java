package com.drarivia.expertise.deviceguard.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.drarivia.expertise.deviceguard.DeviceGuard;
import com.drarivia.expertise.deviceguard.DeviceGuardClient;
import com.drarivia.expertise.deviceguard.R;

/**
 * Dialog to configure screen lock. The dialog lets user select keep
 * screen on, change brightness and apply filter.
 */
public class ScreenLockDialog extends DialogFragment {

    /**
     * Package visible so the listener classes can read and change these widgets.
     */
    CheckBox stayAwakeCheckBox;
    CheckBox filterCheckBox;
    SeekBar filterSeekBar;
    CheckBox brightnessCheckBox;
    SeekBar brightnessSeekBar;
    private DeviceGuardSettings settings;
    private CheckBox masterCheckBox;

    /**
     * Detaches the listener while syncing so settings is not told of a user toggle.
     */
    private void refreshMasterCheckBox() {
        masterCheckBox.setOnCheckedChangeListener(null);
        masterCheckBox.setChecked(settings.screenLocked);
        masterCheckBox.setOnCheckedChangeListener(settings);
    }

    /**
     * Copies the widget state into settings, syncs the master checkbox, sends the screen lock for
     * the package and then reports the change.
     */
    final void applyScreenLock() {
        // The lock counts as on if any one of the three options is checked.
        settings.screenLocked = (filterCheckBox.isChecked() ||
                brightnessCheckBox.isChecked() ||
                stayAwakeCheckBox.isChecked());
        settings.stayAwake = stayAwakeCheckBox.isChecked();
        settings.filterEnabled = filterCheckBox.isChecked();
        // Seek levels are stored even when their option is unchecked, so they return the next time
        // the dialog opens.
        settings.filterLevel = filterSeekBar.getProgress();
        settings.brightnessEnabled = brightnessCheckBox.isChecked();
        settings.brightnessLevel = brightnessSeekBar.getProgress();

        refreshMasterCheckBox();

        DeviceGuardClient client = new DeviceGuardClient
                ((DeviceGuard) masterCheckBox.getContext().getApplicationContext());

        client.setScreenLock(settings.appInfo.packageName, null,
                settings.filterEnabled, settings.filterLevel,
                settings.brightnessEnabled, settings.brightnessLevel,
                settings.stayAwake);

        // Called on every apply, unlike the rotation dialog, which compares with the previous
        // value.
        settings.onLockChanged(masterCheckBox);
    }

    /**
     * Constructs a ScreenLockDialog.
     *
     * @param settings settings for storing selected values.
     * @param masterCheckBox checkbox to enable/disable screen lock.
     */
    public static ScreenLockDialog newInstance(DeviceGuardSettings settings,
                                               CheckBox masterCheckBox) {
        ScreenLockDialog obj = new ScreenLockDialog();

        // Called before the fields are set; the settings and checkbox live only in fields.
        obj.c(true);
        obj.settings = settings;
        obj.masterCheckBox = masterCheckBox;

        return obj;
    }

    /**
     * Builds the view and fills it from settings before attaching listeners, so setting the
     * initial values cannot fire them.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) h()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = (View) inflater.inflate(R.layout.screen_lock_fragment, null);

        filterCheckBox = (CheckBox) v.findViewById(R.id.enable_filter);
        filterSeekBar = (SeekBar) v.findViewById(R.id.filter);
        brightnessCheckBox = (CheckBox) v.findViewById(R.id.enable_brightness);
        brightnessSeekBar = (SeekBar) v.findViewById(R.id.brightness);
        stayAwakeCheckBox = (CheckBox) v.findViewById(R.id.stay_awake);

        stayAwakeCheckBox.setChecked(settings.stayAwake);
        filterCheckBox.setChecked(settings.filterEnabled);
        filterSeekBar.setProgress(settings.filterLevel);
        brightnessCheckBox.setChecked(settings.brightnessEnabled);
        brightnessSeekBar.setProgress(settings.brightnessLevel);

        filterCheckBox.setOnCheckedChangeListener(new ScreenLockFilterCheckListener(this));
        filterSeekBar.setOnSeekBarChangeListener(new ScreenLockFilterSeekListener(this));
        brightnessCheckBox.setOnCheckedChangeListener(new ScreenLockBrightnessCheckListener(this));
        brightnessSeekBar.setOnSeekBarChangeListener(new ScreenLockBrightnessSeekListener(this));

        AlertDialog dlg = new AlertDialog.Builder(h())
                .setTitle(R.string.title_screen_lock)
                .setInverseBackgroundForced(true)
                .setView(v)
                .setPositiveButton(android.R.string.ok, new ScreenLockApplyListener(this))
                .setNegativeButton(android.R.string.cancel, new ScreenLockCancelListener(this))
                .setNeutralButton(R.string.clear, new ScreenLockClearListener(this))
                .create();
        return dlg;
    }

    /**
     * Puts the master checkbox back to the stored state after a cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        refreshMasterCheckBox();
    }
}
