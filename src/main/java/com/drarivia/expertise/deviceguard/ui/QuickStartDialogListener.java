/*
 * Any button of the guide dialog ends the quick start guide through finishGuide. Which button was
 * pressed is ignored, and the dialog is not dismissed here.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.content.DialogInterface;

class QuickStartDialogListener implements DialogInterface.OnClickListener {
	final QuickStartGuideFragmentActivity activity;

	QuickStartDialogListener(QuickStartGuideFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finishGuide();
	}
}
