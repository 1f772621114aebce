/*
 * Builds a StateListDrawable of three rounded fills and sets it as the background. The constructor
 * uses 5dp corners, and subclasses can call applyTheme again with another radius.
 */
package com.veldezo.shoumeng.sdk.ui.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

import com.veldezo.shoumeng.sdk.game.graphics.DrawableFactory;
import com.veldezo.shoumeng.sdk.util.AppConfig;

/**
 * A button in the theme colour: darker while pressed, grey while disabled.
 */
public class ThemedButton extends Button {

    private static final int PRESSED_COLOR = 0xffb85a12;
    private static final int DISABLED_COLOR = 0xffaaaaaa;

    public ThemedButton(Context context) {
        super(context);
        applyTheme(5);
    }

    protected void applyTheme(int radius) {
        Context context = getContext();
        StateListDrawable background = new StateListDrawable();
        // Order matters because the first matching state wins: disabled comes first so a disabled
        // button never looks pressed, and the empty set, which matches everything, comes last.
        background.addState(new int[] { -android.R.attr.state_enabled },
                DrawableFactory.createBackground(context, DISABLED_COLOR, radius));
        background.addState(new int[] { android.R.attr.state_pressed },
                DrawableFactory.createBackground(context, PRESSED_COLOR, radius));
        background.addState(new int[0], DrawableFactory.createBackground(context,
                AppConfig.getInstance().getThemeColor(), radius));
        setBackgroundDrawable(background);
    }
}
