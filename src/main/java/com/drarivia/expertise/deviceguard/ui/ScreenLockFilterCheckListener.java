/*
 * Sets the filter bar to 35 when its checkbox is checked while the bar is at 0. Unchecking leaves
 * the bar where it is.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.widget.CompoundButton;

class ScreenLockFilterCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ScreenLockDialog dialog;

    ScreenLockFilterCheckListener(ScreenLockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked && dialog.filterSeekBar.getProgress() == 0) {
            dialog.filterSeekBar.setProgress(35);
        }
    }
}
