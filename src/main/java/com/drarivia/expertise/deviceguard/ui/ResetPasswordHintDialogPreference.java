/*
 * Dialog preference for the password-reset hint. When the dialog binds, it fills two edit fields
 * from the default shared preferences, and on OK it writes both fields back. It uses the same two
 * keys as SetupActivity's hint dialog, so each screen shows what the other saved.
 */
package com.drarivia.expertise.deviceguard.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarivia.expertise.deviceguard.R;

public class ResetPasswordHintDialogPreference extends DialogPreference {

	public ResetPasswordHintDialogPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.setPersistent(true);
	}

	public ResetPasswordHintDialogPreference(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		this.setPersistent(true);
	}

	@Override
	protected void onBindDialogView(final View view) {
		super.onBindDialogView(view);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		final String questionDefault = this.getContext().getString(R.string.defValue_reset_passwd_question);
		// The question falls back to a string resource and the answer to an empty string. For
		// example, a fresh install shows the default question with a blank answer.
		final String hintQuestion = prefs.getString("reset_passwd_question", questionDefault);
		final EditText hintQuestionCtrl = (EditText) view.findViewById(R.id.hint_question);
		hintQuestionCtrl.setText(hintQuestion);
		final String hintAnswer = prefs.getString("reset_passwd_answer", "");
		final EditText hintAnswerCtrl = (EditText) view.findViewById(R.id.hint_answer);
		hintAnswerCtrl.setText(hintAnswer);
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Only the positive button stores anything, so a cancel leaves both stored values as they
		// were. super.onClick still runs for every button.
		if (DialogInterface.BUTTON_POSITIVE == which) {
			final Context context = this.getContext();
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor editor = prefs.edit();
			final Dialog dlg = this.getDialog();
			// The fields are read from the dialog that is showing, not from the view passed to
			// onBindDialogView, because that view is not kept.
			final TextView hintQuestion = (TextView) dlg.findViewById(R.id.hint_question);
			editor.putString("reset_passwd_question", hintQuestion.getText().toString());
			final TextView hintAnswer = (TextView) dlg.findViewById(R.id.hint_answer);
			editor.putString("reset_passwd_answer", hintAnswer.getText().toString());
			// commit writes synchronously, so both values are stored before super.onClick runs.
			editor.commit();
		}
		super.onClick(dialog, which);
	}
}
