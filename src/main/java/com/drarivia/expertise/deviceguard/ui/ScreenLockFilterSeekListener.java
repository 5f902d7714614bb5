/*
 * Checks the filter checkbox when the user moves the filter bar, so the chosen strength is applied
 * as a dim lock. Changes from code arrive with user set to false and are skipped.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.widget.SeekBar;

class ScreenLockFilterSeekListener implements SeekBar.OnSeekBarChangeListener {

    final ScreenLockDialog dialog;

    ScreenLockFilterSeekListener(ScreenLockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean user) {

        if (user && !dialog.filterCheckBox.isChecked()) {
            dialog.filterCheckBox.setChecked(true);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
