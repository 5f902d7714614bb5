package com.drarivia.expertise.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.internal.widget.LockCredentialStore;
import com.drarivia.expertise.internal.widget.LockPatternView;

import java.util.List;

/**
 * Takes a new pattern twice and saves it; ChooseLockPatternCallback moves through the stages.
 */
public class ChooseLockPattern extends Activity implements View.OnClickListener {

    LockPatternView lockPatternView;
    TextView headerText;
    Button footerLeftButton;
    Button footerRightButton;
    List chosenPattern;
    PatternStage uiStage = PatternStage.Introduction;
    Runnable clearPatternRunnable = new ChooseClearPatternRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_pattern);
        headerText = (TextView) findViewById(R.id.headerText);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
        lockPatternView.setOnPatternListener(new ChooseLockPatternCallback(this));
        footerLeftButton = (Button) findViewById(R.id.footerLeftButton);
        footerRightButton = (Button) findViewById(R.id.footerRightButton);
        footerLeftButton.setOnClickListener(this);
        footerRightButton.setOnClickListener(this);
        updateStage(PatternStage.Introduction);
    }

    /**
     * The left button cancels, or retries once a first pattern is taken; the right one goes on
     * in the stages where no pattern is drawn.
     */
    void updateStage(PatternStage stage) {
        uiStage = stage;
        headerText.setText(stage.headerMessage);
        footerLeftButton.setText(stage == PatternStage.FirstChoiceValid ? R.string.lock_retry : android.R.string.cancel);
        footerLeftButton.setEnabled(true);
        footerRightButton.setText(stage == PatternStage.ChoiceConfirmed ? R.string.lock_confirm : R.string.lock_continue);
        footerRightButton.setEnabled(!stage.patternEnabled);
        if (stage.patternEnabled) {
            lockPatternView.enableInput();
        } else {
            lockPatternView.disableInput();
        }
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        if (stage == PatternStage.Introduction || stage == PatternStage.NeedToConfirm) {
            lockPatternView.clearPattern();
        } else if (stage == PatternStage.ChoiceTooShort || stage == PatternStage.ConfirmWrong) {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            lockPatternView.removeCallbacks(clearPatternRunnable);
            lockPatternView.postDelayed(clearPatternRunnable, 2000);
        }
    }

    public void onClick(View v) {
        if (v == footerLeftButton) {
            if (uiStage == PatternStage.FirstChoiceValid) {
                chosenPattern = null;
                updateStage(PatternStage.Introduction);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (uiStage == PatternStage.FirstChoiceValid) {
            updateStage(PatternStage.NeedToConfirm);
        } else if (uiStage == PatternStage.ChoiceConfirmed) {
            new LockCredentialStore(this).saveLockPattern(chosenPattern);
            setResult(RESULT_OK);
            finish();
        }
    }
}
