/*
 * Counts down on the View's own message queue: tick reposts itself every second until secondsLeft
 * reaches 0, then restores the label and enables the button.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.content.Context;

import com.veldezo.shoumeng.sdk.ui.widget.ThemedButton;

/**
 * A themed button with a label. start() disables it and counts the seconds down on it, then gives
 * the label and the button back.
 */
public class CountdownButton extends ThemedButton {

    /** Corners of a styled button: 0 rounded, anything else square. */
    public static int styleType = 0;

    private static final int COUNTDOWN_SECONDS = 60;

    private String label;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Starting from 60, this shows 59s down to 1s; the sixtieth run reaches 0 and ends the
            // countdown.
            secondsLeft--;
            if (secondsLeft > 0) {
                setText(secondsLeft + "s");
                postDelayed(this, 1000);
            } else {
                setText(label);
                setEnabled(true);
            }
        }
    };

    public CountdownButton(Context context, String label) {
        super(context);
        this.label = label;
        setText(label);
    }

    /** Styled: the theme background with corners by styleType; else the system's plain one. */
    public void setStyled(boolean styled) {
        if (styled) {
            // 5 matches the radius ThemedButton uses in its constructor.
            applyTheme(styleType == 0 ? 5 : 0);
        } else {
            setBackgroundResource(android.R.drawable.btn_default);
        }
    }

    public void start() {
        // Removes any pending tick, so a second start restarts at 60 instead of running two chains
        // that count twice as fast.
        removeCallbacks(tick);
        secondsLeft = COUNTDOWN_SECONDS;
        setEnabled(false);
        setText(secondsLeft + "s");
        postDelayed(tick, 1000);
    }
}
