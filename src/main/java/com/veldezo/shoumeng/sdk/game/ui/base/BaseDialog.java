/*
 * Builds its whole view tree in code: a white vertical root holding a 48dp title bar in the theme
 * colour, and below it a content RelativeLayout that wraps its children. The dialog is its own
 * click listener; only the close button is wired here, and clicking it dismisses. Subclasses add
 * views to contentLayout and can restyle titleBar through the protected fields.
 */
package com.veldezo.shoumeng.sdk.game.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.shoumeng.sdk.util.AppConfig;
import com.veldezo.shoumeng.sdk.util.DisplayUtil;

/**
 * A dialog with a title bar (the title and a close button) and a content area below it, which
 * subclasses fill. Subclasses that handle clicks call super.onClick first.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

    protected RelativeLayout titleBar;
    protected RelativeLayout contentLayout;
    private TextView titleView;
    private Button closeButton;

    public BaseDialog(Context context) {
        super(context);
        // This must come before setContentView, because Android rejects feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Views are built with the dialog's own Context, which carries the dialog theme, rather
        // than with the argument.
        context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);

        titleBar = new RelativeLayout(context);
        titleBar.setBackgroundColor(AppConfig.getInstance().getThemeColor());
        root.addView(titleBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getDip(context, 48)));

        titleView = new TextView(context);
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(18);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleView, titleParams);

        closeButton = new Button(context);
        closeButton.setText("关闭");
        closeButton.setTextColor(0xffffffff);
        // A transparent background so that only the white text shows on the coloured bar.
        closeButton.setBackgroundColor(0x00000000);
        closeButton.setOnClickListener(this);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleBar.addView(closeButton, closeParams);

        contentLayout = new RelativeLayout(context);
        root.addView(contentLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A WRAP_CONTENT height lets the dialog grow with whatever subclasses add to
        // contentLayout.
        setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // An identity check, so other views that subclasses route here fall through without
        // effect.
        if (v == closeButton) {
            dismiss();
        }
    }
}
