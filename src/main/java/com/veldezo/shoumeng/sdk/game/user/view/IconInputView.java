/*
 * A vertically centred row of a blank View and a single-line EditText; callers draw the icon by
 * setting that view's background through getIconView.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.veldezo.shoumeng.sdk.util.DisplayUtil;

/**
 * An 18dp icon and the text field beside it; takes the width left in its row.
 */
public class IconInputView extends LinearLayout {

    private View iconView;
    private EditText editText;

    public IconInputView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 fills the rest of a horizontal LinearLayout parent, unless the
        // parent adds this view with other params.
        setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Converted once: at density 3 the icon is 54 pixels square.
        int size = DisplayUtil.getDip(context, 18);
        iconView = new View(context);
        addView(iconView, new LayoutParams(size, size));
        editText = new EditText(context);
        editText.setSingleLine();
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public View getIconView() {
        return iconView;
    }

    public EditText getEditText() {
        return editText;
    }
}
