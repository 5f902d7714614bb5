/*
 * Moves the brightness bar to 50 when its checkbox is checked while the bar sits at 0. That change
 * comes from code and reports user as false, so the seek listener does not re-check the box.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.widget.CompoundButton;

class ScreenLockBrightnessCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ScreenLockDialog dialog;

    ScreenLockBrightnessCheckListener(ScreenLockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked && dialog.brightnessSeekBar.getProgress() == 0) {
            dialog.brightnessSeekBar.setProgress(50);
        }
    }
}
