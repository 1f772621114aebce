/*
 * Builds a dialog that removes the phone number bound to the current account: the user requests an
 * SMS code, types it in and confirms. Clicks on the send, confirm and back buttons all reach
 * onClick, which calls sendVerifyCode or submitUnbind, or dismisses the dialog. Both network
 * methods choose one of two backends from the static AppConfig.platformType. When it equals 2,
 * they post parameters encoded by ParamsEncoder and read an SmsResponse whose code 0 means
 * success. Otherwise they post JSON and read a PhoneResult whose status 1 means success. On
 * success, the stored phone is cleared and the host activity finishes.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldezo.shoumeng.sdk.net.HttpRequest;
import com.veldezo.shoumeng.sdk.net.ResponseCallback;
import com.veldezo.shoumeng.sdk.resource.ResourceLoader;
import com.veldezo.shoumeng.sdk.game.GameSdk;
import com.veldezo.shoumeng.sdk.game.activity.unbind.RequestDialog;
import com.veldezo.shoumeng.sdk.game.ui.base.BaseDialog;
import com.veldezo.shoumeng.sdk.game.entity.PhoneResult;
import com.veldezo.shoumeng.sdk.game.entity.SmsResponse;
import com.veldezo.shoumeng.sdk.game.entity.UserInfo;
import com.veldezo.shoumeng.sdk.game.entity.parser.PhoneUnbindParser;
import com.veldezo.shoumeng.sdk.game.entity.parser.SmsResponseParser;
import com.veldezo.shoumeng.sdk.game.graphics.DrawableFactory;
import com.veldezo.shoumeng.sdk.util.AppConfig;
import com.veldezo.shoumeng.sdk.util.DisplayUtil;
import com.veldezo.shoumeng.sdk.util.ParamsEncoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindPhoneDialog extends BaseDialog {

    private IconInputView codeInput;
    private CountdownButton sendCodeButton;
    private Button confirmButton;
    /**
     * Host activity passed in by the caller; the success callbacks finish it and, in one branch,
     * set its result first.
     */
    private Activity activity;
    /**
     * Read once at construction; supplies the account and phone for display and the account and
     * session id for every request.
     */
    private UserInfo userInfo;
    /**
     * Placed in BaseDialog's titleBar instead of the content area; a click on it only dismisses
     * the dialog.
     */
    private Button backButton;


    /**
     * userInfo must be assigned before initView, because the layout reads the account and phone
     * from it.
     */
    public UnbindPhoneDialog(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        this.userInfo = GameSdk.getInstance().getUserInfo();
        initView();
    }

    private void initView() {
        setTitleText("解绑手机");
        // The back button is transparent and pinned to the title bar's left edge, centered
        // vertically, with a 10dp left margin (twice backPadding's 5dp).
        backButton = new Button(getContext());
        backButton.setBackgroundColor(0x00000000);
        RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        backButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        int backPadding = DisplayUtil.getDip(getContext(), 5);
        backButtonLayoutParams.setMargins(backPadding * 2,0,0,0);
        backButton.setLayoutParams(backButtonLayoutParams);
        backButton.setOnClickListener(this);
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding);
        titleBar.addView(backButton);

        // These are the same 5dp and 3dp values as in the title-bar setup above, recomputed for
        // the content area; the ScrollView gets 10dp padding on each side.
        int padding = DisplayUtil.getDip(getContext(), 5);
        int smallPadding = DisplayUtil.getDip(getContext(), 3);
        ScrollView container = new ScrollView(getContext());

        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        container.setPadding(padding*2, padding*2,
                padding*2, padding*2
        );
        container.setLayoutParams(containerLayoutParams);
        contentLayout.addView(container);

        LinearLayout mainLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        mainLayout.setLayoutParams(mainLayoutParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        container.addView(mainLayout);

        //** 账号显示
        TextView usernameTextview = new TextView(getContext());
        String strUsername = "账号："  + userInfo.getAccount() ;
        usernameTextview.setText(strUsername);
        usernameTextview.setTextColor(0xff333333);
        usernameTextview.setTextSize(16);
        usernameTextview.setGravity(Gravity.LEFT);
        RelativeLayout.LayoutParams usernameTextviewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        usernameTextview.setPadding(0, padding * 2, 0, padding);
        usernameTextview.setLayoutParams(usernameTextviewLayoutParams);
        mainLayout.addView(usernameTextview);

        //*绑定手机显示
        String info = "<font color=\"#333333\" weight=\"bold\"  >绑定手机：</font>" + " " +
                "<font color=\"#EE751A\">" +
                            userInfo.getPhone() +
                "</font>"
                +  "<br><br><font color=\"#333333\" >发送解绑短信验证码</font>";
        TextView tipTextview = new TextView(getContext());
        tipTextview.setText(Html.fromHtml(info));
        tipTextview.setTextColor(0xff666666);
        tipTextview.setTextSize(16);
        tipTextview.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams tipTextviewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        tipTextview.setPadding(0,0,0,padding);
        tipTextview.setLayoutParams(tipTextviewLayoutParams);
        mainLayout.addView(tipTextview);

        LinearLayout checkCodeLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams checkCodeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Margins of 5dp left and right and 10dp above and below separate the code row from the
        // hint and from the confirm button.
        checkCodeLayoutParams.setMargins(padding,padding*2,padding,padding*2);
        checkCodeLayout.setLayoutParams(checkCodeLayoutParams);
        checkCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
        checkCodeLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(checkCodeLayout);

        // The icon is loaded by file name through ResourceLoader and given 18dp square bounds
        // before it is set as the icon view's background.
        codeInput = new IconInputView(getContext());
        Drawable verificationDrawable = ResourceLoader.getBitmapDrawable("shoumeng_verification.png");
        verificationDrawable.setBounds(0, 0, DisplayUtil.getDip(getContext(), 18), DisplayUtil.getDip(getContext(), 18));
        codeInput.getIconView().setBackgroundDrawable(verificationDrawable);
        codeInput.getEditText().setHint("请输入验证码");
        checkCodeLayout.addView(codeInput);

        this.sendCodeButton = new CountdownButton(getContext(), "获取验证码");
        // styleType is a static field, shared by every CountdownButton rather than held by this
        // instance. It is assigned before setStyled(true) is called on this button.
        CountdownButton.styleType = 0;
        sendCodeButton.setStyled(true);
        LinearLayout.LayoutParams getVerifyCodeButtonParams = new LinearLayout.LayoutParams(
                DisplayUtil.getDip(getContext(), 120),
                DisplayUtil.getDip(getContext(), 45)
        );
        getVerifyCodeButtonParams.setMargins(smallPadding, smallPadding, 0, smallPadding);
        sendCodeButton.setLayoutParams(getVerifyCodeButtonParams);
        sendCodeButton.setTextColor(0xffffffff);
        // COMPLEX_UNIT_SP makes the 16 an explicit scaled-pixel size, matching the confirm button
        // below.
        sendCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        sendCodeButton.setOnClickListener(this);
        checkCodeLayout.addView(sendCodeButton);


        // Full width and 45dp tall, with a background that DrawableFactory draws in AppConfig's
        // theme color.
        confirmButton = new Button(getContext());
        LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.getDip(getContext(), 45)
        );
        submitButtonParams.setMargins(0, smallPadding, 0, smallPadding);
        confirmButton.setLayoutParams(submitButtonParams);
        confirmButton.setText("确定解绑");
        confirmButton.setBackgroundDrawable(
                DrawableFactory.createBackground(
                        getContext(), AppConfig.getInstance().getThemeColor(), 5
                )
        );
        confirmButton.setTextColor(0xffffffff);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirmButton.setOnClickListener(this);
        mainLayout.addView(confirmButton);

    }

    @Override
    public void onClick(View v) {
        // BaseDialog handles the click first. The reference checks below then pick the send,
        // confirm or back action, and any other view does nothing here.
        super.onClick(v);
         if (v == sendCodeButton) {
            // The countdown is not started here. sendVerifyCode's success callbacks start it only
            // after the server accepts the send, so a failed send leaves it unstarted.
            sendVerifyCode();
        } else if (v == confirmButton) {
            String verifyCode = codeInput.getEditText().getText().toString();
            // Whitespace-only input is rejected with a toast. Otherwise the untrimmed text is
            // passed on to submitUnbind.
            if (verifyCode.trim().equals("")) {
                GameSdk.showToast(getContext(), "请输入校验码");
            } else {
                submitUnbind();
            }
        } else if (v == backButton) {
            dismiss();
        }
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode() {
        try {
            // The platformType value selects the backend; both branches send the same account and
            // session id, but with different encodings and response types.
            if( AppConfig.platformType == 2 ){
                HttpRequest<SmsResponse> request = new HttpRequest<SmsResponse>(getContext(),
                        new RequestDialog(getContext()),
                        new SmsResponseParser(),
                        new ResponseCallback<SmsResponse>() {
                            @Override
                            public void onSuccess(SmsResponse object) {
                                // In this branch a code of 0 counts as sent. Any other code shows
                                // the server's own message and leaves the countdown idle.
                                if (object.getCode() == 0) {
                                    GameSdk.showToast(getContext(), "验证码发送成功");
                                    sendCodeButton.start();
                                } else {
                                    GameSdk.showToast(getContext(), object.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                GameSdk.showToast(getContext(), msg);
                            }
                        }
                );
                // String.format only fills the endpoint name into the SMS service path.
                String url = String.format("https://auth.sms-server.example/mobile_api/%s", "sms_send");
                Map<String, String> params = new HashMap<>();
                // Besides the account and session id, the SMS form always carries mobile_refe and
                // is_dl set to "1". submitUnbind sends the same two flags.
                params.put("mobile_refe", "1");
                params.put("is_dl", "1");
                params.put("login_account", userInfo.getAccount());
                params.put("session_id", userInfo.getSessionId() );
                request.execute(url, ParamsEncoder.encode(params));
            }else {
                HttpRequest<PhoneResult> request = new HttpRequest<PhoneResult>(getContext(),
                        new RequestDialog(getContext()),
                        new PhoneUnbindParser(),
                        new ResponseCallback<PhoneResult>() {
                            @Override
                            public void onSuccess(PhoneResult object) {
                                // The server message is toasted whatever the status, and the
                                // countdown starts only when status is 1.
                                GameSdk.showToast(getContext(), object.getMessage());
                                if (object.getStatus() == 1) {
                                    sendCodeButton.start();
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                GameSdk.showToast(getContext(), msg);
                            }
                        }
                );
                String url = String.format("https://www.api-server.example/api/v1/%s", "unbind_phone_number_send");
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("login_account", userInfo.getAccount());
                jsonObj.put("session_id", userInfo.getSessionId());
                request.execute(url, jsonObj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进行解绑操作
     */
    public void submitUnbind() {
        try {
            // Same backend split as sendVerifyCode, with the typed code added to the payload.
            if (AppConfig.platformType == 2) {
                HttpRequest<SmsResponse> request = new HttpRequest<SmsResponse>(getContext(),
                        new RequestDialog(getContext()),
                        new SmsResponseParser(),
                        new ResponseCallback<SmsResponse>() {
                            @Override
                            public void onSuccess(SmsResponse object) {
                                // A code of 0 clears the phone on GameSdk's current record and
                                // marks the host activity RESULT_OK before finishing it, so the
                                // activity that started it receives that result.
                                if (object.getCode() == 0) {
                                    GameSdk.showToast(getContext(), "手机号码解绑成功");
                                    GameSdk.getInstance().getUserInfo().setPhone("");
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                } else {
                                    GameSdk.showToast(getContext(), object.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                GameSdk.showToast(getContext(), msg);
                            }
                        }
                );
                String url = String.format("https://auth.sms-server.example/mobile_api/%s", "sms_verify");
                Map<String, String> params = new HashMap<>();
                params.put("mobile_refe", "1");
                params.put("is_dl", "1");
                params.put("login_account", userInfo.getAccount());
                // The raw, untrimmed field text is sent under verify_code.
                params.put("verify_code", codeInput.getEditText().getText().toString());
                params.put("session_id", userInfo.getSessionId() );
                request.execute(url, ParamsEncoder.encode(params));
            } else {
                HttpRequest<PhoneResult> request = new HttpRequest<PhoneResult>(getContext(),
                        new RequestDialog(getContext()),
                        new PhoneUnbindParser(),
                        new ResponseCallback<PhoneResult>() {
                            @Override
                            public void onSuccess(PhoneResult object) {
                                // The message is shown on every reply. Only status 1 clears the
                                // phone and finishes the host activity, and this branch does not
                                // call setResult.
                                GameSdk.showToast(getContext(), object.getMessage());
                                if (object.getStatus() == 1) {
                                    GameSdk.getInstance().getUserInfo().setPhone("");
                                    activity.finish();
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                GameSdk.showToast(getContext(), msg);
                            }
                        }
                );
                String url = String.format("https://www.api-server.example/api/v1/%s", "unbind_phone_number_verify");
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("login_account", userInfo.getAccount());
                jsonObj.put("session_id", userInfo.getSessionId());
                // The JSON backend expects the code under the key verify, not verify_code.
                jsonObj.put("verify", codeInput.getEditText().getText().toString());
                request.execute(url, jsonObj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
