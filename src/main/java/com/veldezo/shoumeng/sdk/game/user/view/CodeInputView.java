/*
 * A horizontal, vertically centred row of a dark grey label and a single-line EditText; callers
 * set text and hints through the two getters.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A label and the text field beside it; takes the width left in its row.
 */
public class CodeInputView extends LinearLayout {

    private TextView labelView;
    private EditText editText;

    public CodeInputView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 takes the leftover width of a horizontal LinearLayout parent; a
        // parent that adds this view with its own params replaces these.
        setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        labelView = new TextView(context);
        labelView.setTextColor(0xff333333);
        addView(labelView);
        editText = new EditText(context);
        editText.setSingleLine();
        // Weight 1 gives the field all the width the label leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public TextView getLabelView() {
        return labelView;
    }

    public EditText getEditText() {
        return editText;
    }
}
