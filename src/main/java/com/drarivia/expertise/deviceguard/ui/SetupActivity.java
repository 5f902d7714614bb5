/*
 * First-run setup made of managed dialogs, starting at the page in the intent's id extra. Page 1
 * marks deviceguard.firstrun false and opens hint dialog 2, and any other id opens that dialog
 * directly. completeFirstRun and handleRateChoice both end in dismissAndFinish, which may open
 * ProtectorMainActivity before finishing. Restore results arrive in onActivityResult under request
 * code 102.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.support.AppLog;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;
import com.drarivia.expertise.internal.widget.LockCredentialStore;

public class SetupActivity extends Activity {

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (102 == requestCode) {
			// A restore counts only with RESULT_OK, an intent and restored set to true. Success
			// leads to dialog 6. Anything else shows a toast and completes the first run with no
			// dialog to dismiss.
			if (RESULT_OK == resultCode && data != null && data.getBooleanExtra("restored", false)) {
				final LockCredentialStore locker = new LockCredentialStore(this.getApplicationContext());
				locker.saveLockPassword("3333", DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
				this.showDialog(6);
			} else {
				Toast.makeText(this.getApplicationContext(), R.string.msg_restore_failure,
						Toast.LENGTH_SHORT).show();
				this.completeFirstRun(null);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing id defaults to 1, so a plain launch starts at the hint dialog.
		final int nextPage = this.getIntent().getIntExtra("id", 1);
		if (1 == nextPage) {
			this.showResetHintDialog(null);
		} else {
			this.showDialog(nextPage);
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		// All five dialogs built here are non-cancelable, so only a button closes them.
		if (id == 2) {
			final LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			final View view = inflater.inflate(R.layout.preference_dialog_reset_passwd_hint, null);
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialog = builder.setTitle(R.string.title_reset_passwd_hint).setView(view).setCancelable(false)
					.setPositiveButton(android.R.string.ok, new SaveHintListener(this))
					.setNegativeButton(android.R.string.cancel, new ProceedSetupListener(this)).create();
			// Builds the content now (the framework does it again only if not done), so that
			// onPrepareDialog finds the fields on hosts that show the dialog without it.
			dialog.create();
		} else if (3 == id) {
			final Builder builder = new AlertDialog.Builder(this);
			dialog = builder.setTitle(R.string.title_suggestion).setMessage(R.string.desc_suggest_auto_start)
					.setCancelable(false).setPositiveButton(R.string.yes, new EnableAutoStartListener(this))
					.setNegativeButton(R.string.no, new DisableAutoStartListener(this)).create();
		} else if (4 == id) {
			final String appName = this.getString(R.string.app_name);
			final Builder builder = new AlertDialog.Builder(this);
			dialog = builder.setTitle(this.getString(R.string.title_rate, appName))
					.setMessage(this.getString(R.string.desc_suggest_rate, appName)).setCancelable(false)
					.setPositiveButton(R.string.rate_it, new ConfirmSetupListener(this))
					.setNeutralButton(R.string.later, new CancelSetupListener(this))
					.setNegativeButton(R.string.no_thank_you, new DeclineSetupListener(this)).create();
		} else if (5 == id) {
			final Builder builder = new AlertDialog.Builder(this);
			dialog = builder.setMessage(R.string.suggest_restore).setTitle(R.string.title_restore)
					.setCancelable(false).setPositiveButton(R.string.yes, new FirstRunStartListener(this))
					.setNegativeButton(R.string.no, new SetupDismissListener(this)).create();
		} else if (6 == id) {
			final Builder builder = new AlertDialog.Builder(this);
			dialog = builder.setTitle(this.getText(R.string.title_restore)).setCancelable(false)
					.setMessage(R.string.msg_restored)
					.setPositiveButton(android.R.string.ok, new AutoRestoreListener(this)).create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		// Runs before every showing and sets the owner for each id. Dialog 2 is refilled each time
		// from the keys the settings hint preference uses, with the question falling back to a
		// resource and the answer to an empty string.
		dialog.setOwnerActivity(this);
		if (id == 2) {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			final String questionDefault = this.getString(R.string.defValue_reset_passwd_question);
			final String hintQuestion = prefs.getString("reset_passwd_question", questionDefault);
			final EditText hintQuestionCtrl = (EditText) dialog.findViewById(R.id.hint_question);
			hintQuestionCtrl.setText(hintQuestion);
			final String hintAnswer = prefs.getString("reset_passwd_answer", "");
			final EditText hintAnswerCtrl = (EditText) dialog.findViewById(R.id.hint_answer);
			hintAnswerCtrl.setText(hintAnswer);
		}
	}

	/**
	 * Both flags are written before leaving. A null dialog is allowed, as on the restore-failure
	 * path.
	 */
	final void completeFirstRun(final DialogInterface dialog) {
		final PreferenceStore kvStore = new PreferenceStore(this);
		kvStore.putBoolean("deviceguard.firstrun", true);
		kvStore.putBoolean("asked_restore", true);
		this.dismissAndFinish(dialog, true);
	}

	/**
	 * A null dialog skips the dismiss step. finish always runs, and startMain only decides whether
	 * the main screen opens first.
	 */
	void dismissAndFinish(final DialogInterface dialog, final boolean startMain) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (startMain) {
			this.startActivity(new Intent(this, ProtectorMainActivity.class));
		}
		this.finish();
	}

	// A null choice means "later": the rating suggestion is asked again afterwards.
	void handleRateChoice(final DialogInterface dialog, final Boolean clicked) {
		final PreferenceStore kvStore = new PreferenceStore(this);
		boolean rateClicked = false;
		// null stores 32 and opens the main screen. TRUE stores -1, opens the rating and finishes
		// without the main screen. FALSE stores -1 and opens the main screen.
		if (clicked == null) {
			kvStore.putInt("suggest_rate_count", 32);
		} else {
			rateClicked = clicked.booleanValue();
			kvStore.putInt("suggest_rate_count", -1);
		}
		if (rateClicked) {
			AppLog.market.rate(this);
		}
		this.dismissAndFinish(dialog, !rateClicked);
	}

	/**
	 * Dismisses any earlier dialog, marks deviceguard.firstrun false and then shows dialog 2.
	 * onCreate calls it with null.
	 */
	private void showResetHintDialog(final DialogInterface dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
		final PreferenceStore kvStore = new PreferenceStore(this);
		kvStore.putBoolean("deviceguard.firstrun", false);
		this.showDialog(2);
	}
}
