/*
 * Builds a custom view of three checkboxes and two seek bars, filled from the shared settings
 * object, and wires listeners that keep each checkbox consistent with its bar. OK, Cancel and
 * Clear are handled by separate listener classes that call back into applyScreenLock or onCancel.
 * Applying copies every widget value into the settings, works out the overall locked flag, syncs
 * the master checkbox and sends all values to the client for the settings' package. Settings and
 * the master checkbox come only from newInstance and survive configuration changes through
 * setRetainInstance, because they are not saved in a bundle.
 */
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
     * The widget fields are package-visible so that the listener classes can read and change them.
     * They are assigned only in onCreateDialog.
     */
    CheckBox stayAwakeCheckBox;
    CheckBox filterCheckBox;
    SeekBar filterSeekBar;
    CheckBox brightnessCheckBox;
    SeekBar brightnessSeekBar;
    private DeviceGuardSettings settings;
    private CheckBox masterCheckBox;

    /**
     * Detaching the listener while setting the state keeps this programmatic change from reaching
     * the settings' change handler.
     */
    private void refreshMasterCheckBox() {
        masterCheckBox.setOnCheckedChangeListener(null);
        masterCheckBox.setChecked(settings.screenLocked);
        masterCheckBox.setOnCheckedChangeListener(settings);
    }

    final void applyScreenLock() {
        // The lock counts as on when any option is checked. For example, checking only stay-awake
        // still sets screenLocked to true, while clearing all three sets it to false.
        settings.screenLocked = (filterCheckBox.isChecked() ||
                brightnessCheckBox.isChecked() ||
                stayAwakeCheckBox.isChecked());
        settings.screenStayAwake = stayAwakeCheckBox.isChecked();
        settings.screenDimLock = filterCheckBox.isChecked();
        // Bar positions are stored even when their checkbox is off, and onCreateDialog loads them
        // back into the bars the next time the dialog is built.
        settings.screenFilter = filterSeekBar.getProgress();
        settings.screenBrightnessLock = brightnessCheckBox.isChecked();
        settings.screenBrightness = brightnessSeekBar.getProgress();

        refreshMasterCheckBox();

        DeviceGuardClient client = new DeviceGuardClient
                ((DeviceGuard) masterCheckBox.getContext().getApplicationContext());

        client.setScreenLock(settings.activityInfo.packageName, null,
                settings.screenDimLock, settings.screenFilter,
                settings.screenBrightnessLock, settings.screenBrightness,
                settings.screenStayAwake);

        // Unlike the rotation dialog, the master view is rebound on every apply, whether or not
        // anything changed.
        settings.bindView(masterCheckBox);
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

        obj.setRetainInstance(true);
        obj.settings = settings;
        obj.masterCheckBox = masterCheckBox;

        return obj;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null parent is passed because the AlertDialog supplies the container later through
        // setView.
        View v = inflater.inflate(R.layout.screen_lock_fragment, null);

        filterCheckBox = (CheckBox) v.findViewById(R.id.enable_filter);
        filterSeekBar = (SeekBar) v.findViewById(R.id.filter);
        brightnessCheckBox = (CheckBox) v.findViewById(R.id.enable_brightness);
        brightnessSeekBar = (SeekBar) v.findViewById(R.id.brightness);
        stayAwakeCheckBox = (CheckBox) v.findViewById(R.id.stay_awake);

        // Widgets are filled before the listeners are attached, so initial values do not trigger
        // the automatic rules. For example, a checked filter box with a stored filter of 0 stays
        // at 0 instead of jumping to 35.
        stayAwakeCheckBox.setChecked(settings.screenStayAwake);
        filterCheckBox.setChecked(settings.screenDimLock);
        filterSeekBar.setProgress(settings.screenFilter);
        brightnessCheckBox.setChecked(settings.screenBrightnessLock);
        brightnessSeekBar.setProgress(settings.screenBrightness);

        filterCheckBox.setOnCheckedChangeListener(new ScreenLockFilterCheckListener(this));
        filterSeekBar.setOnSeekBarChangeListener(new ScreenLockFilterSeekListener(this));
        brightnessCheckBox.setOnCheckedChangeListener(new ScreenLockBrightnessCheckListener(this));
        brightnessSeekBar.setOnSeekBarChangeListener(new ScreenLockBrightnessSeekListener(this));

        AlertDialog dlg = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_screen_lock)
                .setInverseBackgroundForced(true)
                .setView(v)
                .setPositiveButton(android.R.string.ok, new ScreenLockApplyListener(this))
                .setNegativeButton(android.R.string.cancel, new ScreenLockCancelListener(this))
                .setNeutralButton(R.string.clear, new ScreenLockClearListener(this))
                .create();
        return dlg;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        refreshMasterCheckBox();
    }
}
