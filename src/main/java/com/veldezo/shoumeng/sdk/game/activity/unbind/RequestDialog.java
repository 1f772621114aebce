/*
 * An untitled spinner dialog that the back key and outside touches cannot cancel, so it stays up
 * until HttpRequest dismisses it.
 */
package com.veldezo.shoumeng.sdk.game.activity.unbind;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A small progress dialog that HttpRequest shows while a request runs.
 */
public class RequestDialog extends Dialog {

    public RequestDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
