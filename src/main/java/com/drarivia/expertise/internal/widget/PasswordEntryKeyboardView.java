package com.drarivia.expertise.internal.widget;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The built-in keyboard of the password screens; PasswordEntryController sets its keys.
 */
public class PasswordEntryKeyboardView extends KeyboardView {

    public PasswordEntryKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
