package com.drarivia.expertise.internal.widget;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.TextView;

import com.drarivia.expertise.deviceguard.R;

/**
 * Types the keys of the built-in keyboard into the password field; enter goes to the field as a
 * key event, so its editor action listener runs.
 */
public class PasswordEntryController implements KeyboardView.OnKeyboardActionListener {
    private final KeyboardView keyboardView;
    private final TextView target;
    private final Keyboard letters;
    private final Keyboard digits;

    public PasswordEntryController(Context context, KeyboardView keyboardView, TextView target) {
        this.keyboardView = keyboardView;
        this.target = target;
        letters = new Keyboard(context, R.xml.password_kbd_qwerty);
        digits = new Keyboard(context, R.xml.password_kbd_numeric);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setPreviewEnabled(false);
    }

    /**
     * 0 shows the letters (with a row of digits), 1 the digits.
     */
    public void setKeyboardMode(int mode) {
        keyboardView.setKeyboard(mode == 0 ? letters : digits);
    }

    private void sendKey(int keyCode) {
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    public void onKey(int primaryCode, int[] keyCodes) {
        Editable text = target.getEditableText();
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            keyboardView.setShifted(!keyboardView.isShifted());
        } else if (primaryCode == Keyboard.KEYCODE_DONE) {
            sendKey(KeyEvent.KEYCODE_ENTER);
        } else {
            char c = (char) primaryCode;
            text.append(keyboardView.isShifted() ? Character.toUpperCase(c) : c);
        }
    }

    public void onPress(int primaryCode) {
    }

    public void onRelease(int primaryCode) {
    }

    public void onText(CharSequence text) {
    }

    public void swipeLeft() {
    }

    public void swipeRight() {
    }

    public void swipeDown() {
    }

    public void swipeUp() {
    }
}
