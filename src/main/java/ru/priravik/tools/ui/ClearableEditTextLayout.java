package ru.priravik.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Text input layout with a clear button at its end, shown while the field has focus and text.
 * The button has the id text_input_clear_text, so a screen can find it and add its own action to
 * the clearing.
 */
public class ClearableEditTextLayout extends TextInputLayout {

    public ClearableEditTextLayout(@NonNull Context context) {
        this(context, null);
    }

    public ClearableEditTextLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, com.google.android.material.R.attr.textInputStyle);
    }

    public ClearableEditTextLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEndIconMode(END_ICON_CLEAR_TEXT);
        View clearButton = findViewById(com.google.android.material.R.id.text_input_end_icon);
        if (clearButton != null) {
            clearButton.setId(com.priravik.base.R.id.text_input_clear_text);
        }
    }
}
