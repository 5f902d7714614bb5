/*
 * Checks the brightness checkbox as soon as the user drags its seek bar, so the chosen level is
 * used as a brightness lock when applied. Changes made from code report user as false and are
 * ignored, which avoids a loop with the check listener.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.widget.SeekBar;

class ScreenLockBrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    final ScreenLockDialog dialog;

    ScreenLockBrightnessSeekListener(ScreenLockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean user) {

        if (user && !dialog.brightnessCheckBox.isChecked()) {
            dialog.brightnessCheckBox.setChecked(true);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
