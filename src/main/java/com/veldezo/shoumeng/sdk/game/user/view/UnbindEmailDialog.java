/*
 * Builds a dialog that lets the signed-in user remove the email bound to their account in two
 * steps: ask for a verification code sent to that email, then submit the code. The constructor
 * reads the user record from GameSdk once and builds the whole view tree in code. Both buttons
 * send their clicks to onClick, which calls sendVerifyCode, or calls submitUnbind once the code
 * field is not blank. Both requests post the account and session id as JSON through HttpRequest,
 * and a parsed integer of 1 means success. A successful unbind clears the stored email and
 * finishes the host activity passed to the constructor.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldezo.shoumeng.sdk.ui.widget.ThemedButton;
import com.veldezo.shoumeng.sdk.net.HttpRequest;
import com.veldezo.shoumeng.sdk.net.ResponseCallback;
import com.veldezo.shoumeng.sdk.game.GameSdk;
import com.veldezo.shoumeng.sdk.game.activity.unbind.RequestDialog;
import com.veldezo.shoumeng.sdk.game.ui.base.BaseDialog;
import com.veldezo.shoumeng.sdk.game.entity.UserInfo;
import com.veldezo.shoumeng.sdk.game.entity.parser.IntegerResponseParser;
import com.veldezo.shoumeng.sdk.util.DisplayUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱解绑弹窗
 */
public class UnbindEmailDialog extends BaseDialog {

    private Button unbindButton;
    private CountdownButton sendCodeButton;
    private CodeInputView codeInput;
    /**
     * Host activity, kept apart from the dialog's context; it is the one finished after a
     * successful unbind.
     */
    private Activity activity;
    /**
     * Taken once at construction and read by both the layout and the requests. initView
     * dereferences it at once, so a null record would throw before the dialog is built.
     */
    private UserInfo userInfo;

    /**
     * Order matters: userInfo is assigned before initView runs, because the layout reads the
     * account and email from it.
     */
    public UnbindEmailDialog(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        this.userInfo = GameSdk.getInstance().getUserInfo();
        initView();
    }

    /**
     * Builds the layout in code. A padded ScrollView inside BaseDialog's contentLayout holds one
     * vertical column: the account line, the bound-email hint, the code-request row, the
     * code-entry row and a closing note.
     */
    private void initView() {
        setTitleText("解绑邮箱");
        // padding is 5dp and smallPadding is 3dp, and most spacing is a multiple of these; for
        // example, the ScrollView gets 10dp on every side.
        int padding = DisplayUtil.getDip(getContext(), 5);
        int smallPadding = DisplayUtil.getDip(getContext(), 3);
        ScrollView container = new ScrollView(getContext());
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        container.setPadding(padding * 2, padding * 2,
                padding * 2, padding * 2
        );

        container.setLayoutParams(containerLayoutParams);
        contentLayout.addView(container);
        LinearLayout checkArea = new LinearLayout(getContext());
        LinearLayout.LayoutParams checkAreaLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        checkArea.setLayoutParams(checkAreaLayoutParams);
        checkArea.setOrientation(LinearLayout.VERTICAL);
        container.addView(checkArea);
        TextView usernameTextview = new TextView(getContext());
        String strUsername = "示例通行证账号：" + userInfo.getAccount();
        usernameTextview.setText(strUsername);
        usernameTextview.setTextColor(0xff333333);
        usernameTextview.setTextSize(16);
        usernameTextview.setGravity(Gravity.LEFT);
        usernameTextview.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams usernameTextviewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        usernameTextview.setPadding(0, padding * 2, 0, padding);
        usernameTextview.setLayoutParams(usernameTextviewLayoutParams);
        checkArea.addView(usernameTextview);
        // The email goes inside HTML markup so that Html.fromHtml can color it; the plain text
        // color set below covers the rest of the text.
        String info = "您的绑定邮箱：<font color=\"#EE751A\">" + userInfo.getEmail() + "</font><br>"
                + "为了您的账号安全，建议不要解除绑定邮箱";
        TextView tipTextview = new TextView(getContext());
        tipTextview.setText(Html.fromHtml(info));
        tipTextview.setTextColor(0xff666666);
        tipTextview.setTextSize(14);
        tipTextview.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams tipTextviewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        tipTextview.setPadding(0, 0, 0, padding);
        tipTextview.setLayoutParams(tipTextviewLayoutParams);
        checkArea.addView(tipTextview);
        LinearLayout getVerifyCodePanel = new LinearLayout(getContext());
        LinearLayout.LayoutParams getVerifyCodePanelLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        getVerifyCodePanelLayoutParams.setMargins(0, 0, 0, padding);
        getVerifyCodePanel.setLayoutParams(getVerifyCodePanelLayoutParams);
        getVerifyCodePanel.setOrientation(LinearLayout.HORIZONTAL);
        getVerifyCodePanel.setGravity(Gravity.CENTER_VERTICAL);
        checkArea.addView(getVerifyCodePanel);
        TextView getVerifyCodeTips = new TextView(getContext());
        String strTextGetVerifyCodeTips = "解绑邮箱需要先进行验证；\n验证码将以邮箱方式发送到您的绑定邮箱上，请注意查收。";
        getVerifyCodeTips.setText(strTextGetVerifyCodeTips);
        getVerifyCodeTips.setTextColor(0xff333333);
        getVerifyCodeTips.setTextSize(14);
        // Width 0 with weight 0.1 makes the tip take all the width the fixed 90dp button leaves,
        // because it is the only weighted child. On a 300dp row it gets 210dp.
        LinearLayout.LayoutParams getVerifyCodeTipsLayoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f
        );
        getVerifyCodeTips.setLayoutParams(getVerifyCodeTipsLayoutParams);
        getVerifyCodePanel.addView(getVerifyCodeTips);
        sendCodeButton = new CountdownButton(getContext(), "获取验证码");
        LinearLayout.LayoutParams getVerifyCodeButtonParams = new LinearLayout.LayoutParams(
                DisplayUtil.getDip(getContext(), 90),
                DisplayUtil.getDip(getContext(), 45)
        );
        getVerifyCodeButtonParams.setMargins(0, smallPadding, 0, smallPadding);
        sendCodeButton.setLayoutParams(getVerifyCodeButtonParams);
        sendCodeButton.setTextColor(0xffffffff);
        sendCodeButton.setTextSize(14);
        // Both buttons use this dialog as their listener, and onClick tells them apart by
        // reference.
        sendCodeButton.setOnClickListener(this);
        getVerifyCodePanel.addView(sendCodeButton);
        LinearLayout cancleBindDiv = new LinearLayout(getContext());
        RelativeLayout.LayoutParams cancleBindDivLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        cancleBindDivLayoutParams.setMargins(0, padding * 2, 0, padding * 2);
        cancleBindDiv.setLayoutParams(cancleBindDivLayoutParams);
        cancleBindDiv.setOrientation(LinearLayout.HORIZONTAL);
        cancleBindDiv.setGravity(Gravity.CENTER_VERTICAL);
        checkArea.addView(cancleBindDiv);
        codeInput = new CodeInputView(getContext());
        codeInput.getLabelView().setText("验证码：");
        codeInput.getEditText().setHint("请输入邮箱里收到的验证邮件的验证码");
        cancleBindDiv.addView(codeInput);
        // Kept in a Button field so that onClick can compare the clicked view against it.
        unbindButton = new ThemedButton(getContext());
        LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(
                DisplayUtil.getDip(getContext(), 90),
                DisplayUtil.getDip(getContext(), 45)
        );
        submitButtonParams.setMargins(padding, smallPadding, 0, smallPadding);
        unbindButton.setLayoutParams(submitButtonParams);
        unbindButton.setText("解除绑定");
        unbindButton.setTextColor(0xffffffff);
        unbindButton.setTextSize(14);
        unbindButton.setOnClickListener(this);
        cancleBindDiv.addView(unbindButton);
        TextView wramTips1 = new TextView(getContext());
        LinearLayout.LayoutParams wramTips1Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        wramTips1.setLayoutParams(wramTips1Params);
        wramTips1.setText(
                Html.fromHtml("<strong>温馨提示：</strong>：本公司承诺保证您的隐私，不会泄露您的邮箱信息。")
        );
        wramTips1.setTextColor(0xff333333);
        wramTips1.setTextSize(14);
        checkArea.addView(wramTips1);
    }

    @Override
    public void onClick(View v) {
        // BaseDialog handles the click first. The checks below match only this dialog's two
        // buttons, so any other view passes through without action.
        super.onClick(v);
        if (v == sendCodeButton) {
            // The countdown starts before the request is sent, whatever the request's outcome.
            sendCodeButton.start();
            sendVerifyCode();
        } else if (v == unbindButton) {
            String verifyCode = codeInput.getEditText().getText().toString();
            // Only whitespace counts as empty. "  " is rejected here, but " 1234 " passes and is
            // sent untrimmed by submitUnbind.
            if (verifyCode.trim().equals("")) {
                GameSdk.showToast(getContext(), "请输入校验码");
            } else {
                submitUnbind();
            }
        }
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode() {
        try {
            String url = "https://www.api-server.example/api/v1/unbind_email_send";
            // Each call builds a new HttpRequest with its own RequestDialog and
            // IntegerResponseParser. The callback receives the parsed integer.
            HttpRequest<Integer> request = new HttpRequest<Integer>(getContext(), new RequestDialog(getContext()),
                    new IntegerResponseParser(),
                    new ResponseCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer object) {
                            if (object == 1) {
                                GameSdk.showToast(getContext(), "获取验证码成功");
                            } else {
                                // Any value other than 1 goes to onFailure, with the value as the
                                // code and a fixed message, so both failure paths end in a toast.
                                onFailure(object, "获取验证码失败");
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            GameSdk.showToast(getContext(), msg);
                        }
                    }
            );
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("login_account", userInfo.getAccount());
            jsonObj.put("session_id", userInfo.getSessionId());
            request.execute(url, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进行解绑操作
     */
    public void submitUnbind() {
        try {
            String url = "https://www.api-server.example/api/v1/unbind_email_verify";
            HttpRequest<Integer> request = new HttpRequest<Integer>(getContext(), new RequestDialog(getContext()),
                    new IntegerResponseParser(),
                    new ResponseCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer object) {
                            if (object == 1 ) {
                                GameSdk.showToast(getContext(), "解绑成功");
                                // Clears the email on the record GameSdk returns at this moment,
                                // then finishes the host activity. The dialog is not dismissed
                                // here.
                                GameSdk.getInstance().getUserInfo().setEmail("");
                                activity.finish();
                            } else {
                                onFailure(object, "解绑失败");
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            GameSdk.showToast(getContext(), msg);
                        }
                    }
            );
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("login_account", userInfo.getAccount());
            jsonObj.put("session_id", userInfo.getSessionId());
            // The raw field text, without trimming, is sent as the code.
            jsonObj.put("verify", codeInput.getEditText().getText().toString());
            request.execute(url, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
