/*
 * Runs a backup or a restore, chosen by the short "action" extra, on a task and reports through
 * the activity result. 101 backs up, 102 restores, and a missing extra cancels at once.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.drarivia.expertise.deviceguard.support.BackupManager;

public class TimeTakingActivity extends Activity {

	private short actionCode;
	private AsyncTask task;

	final Boolean runAction() {
		Intent intent = null;
		if (this.actionCode == 101) {
			final BackupManager backupManager = new BackupManager(this);
			if (backupManager.backup()) {
				intent = new Intent();
				intent.putExtra("backupAt", backupManager.getBackupDate());
			}
		} else if (this.actionCode == 102) {
			final boolean restored = new BackupManager(this).restore();
			intent = new Intent();
			intent.putExtra("restored", restored);
		}
		// Always RESULT_OK: a failed backup leaves the intent null, while a restore always sends
		// its restored flag, so callers decide from the data. The Boolean returned is always true.
		this.setResult(RESULT_OK, intent);
		return true;
	}

	// Back cancels the running task instead of leaving the screen.
	@Override
	public void onBackPressed() {
		this.task.cancel(false);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = this.getIntent();
		this.actionCode = intent.getShortExtra("action", (short) 100);
		if (this.actionCode == 100) {
			this.setResult(RESULT_CANCELED);
			this.finish();
		} else {
			this.task = new TimeTakingTask(this);
			this.task.execute(new Integer[]{Integer.valueOf(0)});
		}
	}
}
