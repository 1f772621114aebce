/*
 * Builds a screen that unbinds the phone number from an account by requesting an SMS code and then
 * submitting it. init starts a background count thread and creates a handler for the calling
 * thread, then builds a stacked layout in portrait or a compact one in landscape. Both layouts
 * assign the same input and button fields. onClick ignores taps while a request is outstanding,
 * and otherwise sends a code request or a verify request to one of two server APIs, chosen by
 * AppConfig.parentAppId. The callbacks clear the in-flight flag, start a 90-second countdown on a
 * successful send, and on a successful verify blank the SDK user's phone and notify the listener.
 */
package com.veldezo.shoumeng.sdk.game.activity.unbind;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.shoumeng.sdk.ui.widget.ThemedButton;
import com.veldezo.shoumeng.sdk.net.HttpRequest;
import com.veldezo.shoumeng.sdk.net.ResponseCallback;
import com.veldezo.shoumeng.sdk.resource.ResourceLoader;
import com.veldezo.shoumeng.sdk.game.DebugLog;
import com.veldezo.shoumeng.sdk.game.GameSdk;
import com.veldezo.shoumeng.sdk.game.entity.parser.PhoneUnbindParser;
import com.veldezo.shoumeng.sdk.game.entity.parser.SmsResponseParser;
import com.veldezo.shoumeng.sdk.game.entity.PhoneResult;
import com.veldezo.shoumeng.sdk.game.entity.SmsResponse;
import com.veldezo.shoumeng.sdk.game.entity.UserInfo;
import com.veldezo.shoumeng.sdk.util.AppConfig;
import com.veldezo.shoumeng.sdk.util.DisplayUtil;
import com.veldezo.shoumeng.sdk.util.ParamsEncoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both buttons use this view as their click listener, and onClick tells them apart by comparing
 * references.
 */
public class UnbindPhoneView extends RelativeLayout implements
        View.OnClickListener {

    /**
     * These ids serve only as anchors for RelativeLayout BELOW rules inside the account header. In
     * the landscape layout only accountViewId is set and used.
     */
    private static final int safeViewId = 393;
    private static final int accountViewId = 392;
    private static final int tipsViewId = 400;

    private Context context;

    /**
     * Whichever layout builder init runs assigns these. The click handler, the countdown and the
     * callbacks all relabel and enable or disable these exact instances.
     */
    private Button verifyCodeButton;
    private Button unbindButton;
    /**
     * Read by submitUnbindVerify for the code to send and written by fillVerifyCode. It is null
     * until a layout builder has run.
     */
    private EditText verifyCodeInput;
    /**
     * Optional. Both callbacks check it for null before calling it after a successful unbind.
     */
    private OnUnbindFinishListener unbindFinishListener;

    /**
     * Supplies the login account, session id and bound phone for the header text and for every
     * request.
     */
    private UserInfo userInfo;

    /**
     * Runs countdownRunnable on its own looper, so the one-second sleep in each tick never blocks
     * the UI thread.
     */
    private HandlerThread countThread;
    /**
     * Posts ticks to the count thread. stopCountdown uses it to remove a tick that has not started
     * yet.
     */
    private Handler countHandler;
    /**
     * Receives each tick's remaining seconds and updates the send button on the thread that ran
     * init.
     */
    private Handler uiHandler;
    /**
     * stopCountdown sets this and resetCountdown clears it. A tick that sees it set reports 0
     * instead of decrementing.
     */
    private boolean cancelled = false;

    /**
     * Length of one run in ticks. Each tick sleeps 1000 ms, so a full run lasts about 90 seconds.
     * countdown holds the seconds still to go; the count thread writes it in the runnable and the
     * UI thread writes it through resetCountdown and stopCountdown.
     */
    private final int countdownTotal = 90;
    private int countdown = countdownTotal;
    /** The type a callback is built with: a code send or an unbind verify. */
    private final int typeSendCode = 1;
    /**
     * Marks a callback built by submitUnbindVerify. onSuccess then treats success as a finished
     * unbind rather than a sent code.
     */
    private final int typeVerify = 2;

    private final int defaultInputType = 257;
    /**
     * Set after a request is dispatched and cleared at the start of every onSuccess and onFailure
     * in both callbacks. While it is set, onClick ignores both buttons, so a send and a verify
     * cannot overlap.
     */
    private boolean requestInFlight = false;

    /**
     * Both layout builders read userInfo during init, so the view needs a UserInfo before init
     * runs. Only the UserInfo constructor supplies one.
     */
    public UnbindPhoneView(Context context) {
        super(context);
        init(context);
    }

    public UnbindPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UnbindPhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public UnbindPhoneView(Context context, UserInfo userInfo) {
        super(context);
        // Assigned before init because init builds the layout, and the layout reads the login
        // account and phone from this object.
        this.userInfo = userInfo;
        init(context);
    }

    public void setOnUnbindFinishListener(OnUnbindFinishListener l) {
        this.unbindFinishListener = l;
    }

    /**
     * Lets outside code put a received code into the input. It does nothing if the input is not
     * built yet or the code is empty per ParamsEncoder.isEmpty; otherwise it fills the input and
     * shows a toast saying the code was entered.
     */
    public void fillVerifyCode(String verifyCode) {
        if (verifyCodeInput != null && !ParamsEncoder.isEmpty(verifyCode)) {
            verifyCodeInput.setText(verifyCode);
            GameSdk.getInstance().makeToast("已经成功为您输入验证码");
        }
    }

    /**
     * Every constructor calls this once. Order matters: the count thread must be started before
     * its looper is read for countHandler, and both handlers must exist before a click can start a
     * countdown.
     */
    public void init(Context context) {
        this.context = context;
        // getLooper on the next line waits until this started thread has prepared its looper.
        countThread = new HandlerThread("count", 5);
        countThread.start();
        countHandler = new Handler(countThread.getLooper());
        // The no-argument Handler binds to the looper of the thread calling init, so init must run
        // on the UI thread for handleMessage to be allowed to change the button.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A positive arg1 is the seconds left: the button shows it, for example 89s, and
                // the next tick is queued. Zero ends the cycle by re-enabling the button, which is
                // how both a finished run and stopCountdown end.
                if(msg.arg1 > 0){
                    verifyCodeButton.setText(msg.arg1+"s");
                    countHandler.post(countdownRunnable);
                }else{
                    resetVerifyButton();
                }
            }
        };

        this.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        this.setGravity(Gravity.CENTER);

        // Landscape uses a 75dip header with the account and safety grade on one row. Portrait
        // stacks four lines in a 160dip header.
        if (GameSdk.getInstance().isLandscape()) {
            buildCompactLayout(context);
        } else {
            buildStandardLayout(context);
        }
    }

    /**
     * Builds a vertical tree: an account header, then a row holding an input column. That column
     * contains the code row (the label and input frame plus the send button), the unbind button
     * row and the notice text.
     */
    private void buildStandardLayout(Context context) {

        // Base spacing unit of 5dip converted to pixels. Every margin below is a multiple of it;
        // for example, margin * 4 is 20dip.
        int margin = DisplayUtil.getDip(context, 5);
        // Entire layout;
        LinearLayout mainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(mainLayoutParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        this.addView(mainLayout);

        // to top line
        RelativeLayout accountLayout = new RelativeLayout(context);
        // A fixed 160dip height holds the four stacked text lines of the portrait header.
        LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.getDip(context, 160));
        accountLayoutParams.setMargins(0, margin * 2, 0, 0);
        accountLayout.setLayoutParams(accountLayoutParams);
        accountLayout.setBackgroundColor(0xfffcf4e7);
        accountLayout.setGravity(Gravity.CENTER_VERTICAL);//垂直居中显示
        mainLayout.addView(accountLayout);

        TextView textViewAccount = new TextView(context);
        textViewAccount.setId(accountViewId);
        RelativeLayout.LayoutParams textViewAccountParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewAccount.setGravity(Gravity.CENTER);//垂直居中显示
        textViewAccountParams.setMargins(0, 0, 0, margin);
        textViewAccount.setLayoutParams(textViewAccountParams);
        // A null login account shows as an empty string after the label rather than the text null.
        textViewAccount.setText(Html.fromHtml("<font color=\"#333333\"> 星辰游戏账号:"
                + (userInfo.getLoginAccount() == null ? "" : userInfo.getLoginAccount()) + "</font>"));
        textViewAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        accountLayout.addView(textViewAccount);

        // The safety grade reads the phone of GameSdk's current user, not the userInfo passed in.
        // A non-empty phone shows high and an empty one shows low.
        String safetext;
        if (!ParamsEncoder.isEmpty(GameSdk.getInstance().getUserInfo()
                .getPhone())) {
            safetext = "高";
        } else {
            safetext = "低";
        }
        TextView safeView = new TextView(context);
        safeView.setId(safeViewId);
        RelativeLayout.LayoutParams safeViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // BELOW needs the anchor's id, which is why the account line received accountViewId just
        // above. The tips and advice lines chain the same way through safeViewId and tipsViewId.
        safeViewLayoutParams.addRule(RelativeLayout.BELOW, accountViewId);
        safeView.setGravity(Gravity.CENTER);//水平居中显示
        safeViewLayoutParams.setMargins(0, margin, 0, margin);
        safeView.setLayoutParams(safeViewLayoutParams);
        safeView.setText(Html
                .fromHtml("<font color=\"#000000\"> 账号安全系数   </font>"
                        + "<font color=\"#078a2a\"> "
                        + safetext
                        + "</font>"));
        safeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        accountLayout.addView(safeView);

        TextView tipsView = new TextView(context );
        tipsView.setId(tipsViewId );
        RelativeLayout.LayoutParams tipsViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipsView.setGravity(Gravity.CENTER);//水平居中显示
        tipsViewParams.addRule(RelativeLayout.BELOW, safeViewId);
        tipsViewParams.setMargins(margin * 2, margin, 0,
                margin);
        tipsView.setLayoutParams(tipsViewParams);
        // Java string concatenation turns a null phone into the word null in this line.
        tipsView.setText(Html.fromHtml("<font color=\"#ff0000\"> 你的账号已绑定手机号码： "
                + userInfo.getPhone() + "</font>"));
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        accountLayout.addView(tipsView);
        
        TextView adviceView = new TextView(context );
        RelativeLayout.LayoutParams adviceViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adviceView.setGravity(Gravity.CENTER);//水平居中显示
        // The advice line hangs below the tips line, so the header reads account, safety grade,
        // bound phone, advice from top to bottom.
        adviceViewParams.addRule(RelativeLayout.BELOW, tipsViewId );
        adviceViewParams.setMargins(margin * 2, margin, 0,
                margin);
        adviceView.setLayoutParams(adviceViewParams);
        adviceView.setText(Html.fromHtml("<font color=\"#ff0000\"> （为了账号安全建议不要解除绑定）</font>"));
        adviceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        accountLayout.addView(adviceView);
        

        // middleLayout
        LinearLayout contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayoutParams.setMargins(margin * 2, 0, margin * 2, 0);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mainLayout.addView(contentLayout);

        // input number layout
        LinearLayout inputLayout = new LinearLayout(context);
        LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        inputLayout.setLayoutParams(inputLayoutParams);
        inputLayout.setOrientation(LinearLayout.VERTICAL);
        inputLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.addView(inputLayout);

        // verify code layout
        LinearLayout verifyCodeLayout = new LinearLayout(context);
        // A 60dip row with the input frame on the left and the send-code button on the right.
        RelativeLayout.LayoutParams verifyCodeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.getDip(context, 60));
        verifyCodeLayoutParams.setMargins(0, margin * 2, 0, 0);
        verifyCodeLayout.setLayoutParams(verifyCodeLayoutParams);
        verifyCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
        verifyCodeLayout.setGravity(Gravity.CENTER_VERTICAL);
        inputLayout.addView(verifyCodeLayout);

        // //////////////////////////////////////inputFrameLayout
        FrameLayout inputCodeLayout = new FrameLayout(context);

        // With a weight of 1 and a fixed-width button beside it, the frame takes all the remaining
        // row width.
        LinearLayout.LayoutParams inputCodeLayoutParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.getDip(context, 50), 1);

        inputCodeLayout.setLayoutParams(inputCodeLayoutParams);

        inputCodeLayout.setBackgroundDrawable(ResourceLoader
                .getNinePatchDrawable("edit_text.9.png"));
        // This color replaces the nine-patch background set on the line above as the frame's
        // background, so the frame shows plain white.
        inputCodeLayout.setBackgroundColor(Color.WHITE);
        verifyCodeLayout.addView(inputCodeLayout);

        // The label and the EditText share this FrameLayout and overlap, with the label at the
        // left edge.
        TextView codeTextView = new TextView(context);
        LinearLayout.LayoutParams codeTextViewParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        codeTextView.setLayoutParams(codeTextViewParams);
        codeTextView.setPadding(margin * 2, 0, 0, 0);
        codeTextView.setText("验证码:");
        codeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        codeTextView.setTextColor(Color.BLACK);
        codeTextView.setGravity(Gravity.CENTER_VERTICAL);
        inputCodeLayout.addView(codeTextView);

        // code input //////////////////////////////////////
        verifyCodeInput = new EditText(context);
        verifyCodeInput.setLayoutParams(new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // The 70dip left padding starts the typed digits after the overlapping label.
        verifyCodeInput.setPadding(DisplayUtil.getDip(context, 70), 0, 0, 0);
        // The frame's white background shows through.
        verifyCodeInput.setBackgroundColor(Color.TRANSPARENT);
        // Digits-only keyboard, with a done action on the enter key.
        verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        verifyCodeInput.setHint("请输入验证码");
        verifyCodeInput.setHintTextColor(Color.argb(0xff, 0xcf, 0xcf, 0xcf));
        inputCodeLayout.addView(verifyCodeInput);

        // get verify code button
        verifyCodeButton = new ThemedButton(context);
        LinearLayout.LayoutParams getVerifyCodeButtonParams = new LinearLayout.LayoutParams(
                DisplayUtil.getDip(context, 60),
                DisplayUtil.getDip(context, 50));
        getVerifyCodeButtonParams.setMargins(margin, 0, 0, 0);
        verifyCodeButton.setLayoutParams(getVerifyCodeButtonParams);
        verifyCodeButton.setText("获取验证码");
        verifyCodeButton.setTextColor(Color.WHITE);
        verifyCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // Clicks go to onClick, which starts requestSmsCode unless a request is already in flight.
        verifyCodeButton.setOnClickListener(this);
        verifyCodeLayout.addView(verifyCodeButton);

        // unbind button layout
        LinearLayout unbindButtonLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams unbindButtonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.getDip(context, 60));
        unbindButtonLayoutParams.setMargins(0, margin * 4, 0, margin * 4);
        unbindButtonLayout.setLayoutParams(unbindButtonLayoutParams);
        unbindButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        unbindButtonLayout.setGravity(Gravity.CENTER_VERTICAL);
        inputLayout.addView(unbindButtonLayout);

        // unbind button;
        unbindButton = new ThemedButton(context);
        LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.getDip(context, 50));
        submitButtonParams.setMargins(0, 0, 0, 0);
        unbindButton.setLayoutParams(submitButtonParams);
        unbindButton.setText("解除绑定");
        unbindButton.setTextColor(Color.WHITE);
        unbindButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        unbindButton.setOnClickListener(this);
        unbindButtonLayout.addView(unbindButton);
        
        LinearLayout warmtipsLayout = new LinearLayout(context);
        LinearLayout.LayoutParams warmtipsLayoutParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        warmtipsLayoutParams.setMargins(0, margin, 0, 0);
        warmtipsLayout.setLayoutParams(warmtipsLayoutParams);
        warmtipsLayout.setOrientation(LinearLayout.VERTICAL);
        warmtipsLayout.setGravity(Gravity.LEFT);
        inputLayout.addView(warmtipsLayout);

        TextView wramTipsView1 = new TextView(context);
        RelativeLayout.LayoutParams wramTipsView1Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        wramTipsView1Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        wramTipsView1Params.setMargins(margin * 5, 0, 0, 0);
        wramTipsView1.setLayoutParams(wramTipsView1Params);
        // A two-point notice in one TextView, split by newline characters.
        wramTipsView1.setText("温馨提示:\n1.本手机仅作为身份验证，"
                + "不收取任何费，请放心使用\n2."
                + "本公司承诺保障您的隐私，不会泄露您的号码信息");
        wramTipsView1.setTextColor(Color.BLACK);
        wramTipsView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        warmtipsLayout.addView(wramTipsView1);

    }


	/**
	 * Builds the same tree and assigns the same fields as buildStandardLayout. It differs in a
	 * 75dip header with the account line on the left and the safety grade on the right of one row,
	 * side margins of eight units, and a 90dip send button with 15dip text.
	 */
	private void buildCompactLayout(Context context) {
		int margin = DisplayUtil.getDip(context, 5);
		// Entire layout;
		LinearLayout mainLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(mainLayoutParams);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(mainLayout);

		// to top line
		RelativeLayout accountLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.getDip(context, 75));
		accountLayoutParams.setMargins(0, margin * 2, 0, 0);
		accountLayout.setLayoutParams(accountLayoutParams);
		accountLayout.setBackgroundColor(0xfffcf4e7);
		accountLayout.setGravity(Gravity.CENTER_VERTICAL);//垂直居中显示
		mainLayout.addView(accountLayout);

		TextView textViewAccount = new TextView(context);
		textViewAccount.setId(accountViewId);
		RelativeLayout.LayoutParams textViewAccountParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Left-aligned and vertically centered, so the account line and the right-aligned safety
		// line share one row.
		textViewAccountParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textViewAccountParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textViewAccountParams.setMargins(margin * 8, 0, 0, 0);
		textViewAccount.setLayoutParams(textViewAccountParams);
		textViewAccount.setText(Html.fromHtml("<font color=\"#333333\"> 星辰游戏账号:"
				+ (userInfo.getLoginAccount() == null ? "" : userInfo.getLoginAccount()) + "</font>"));
		textViewAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		accountLayout.addView(textViewAccount);

		String safetext;
		if (!ParamsEncoder.isEmpty(GameSdk.getInstance().getUserInfo()
				.getPhone())) {
			safetext = "高";
		} else {
			safetext = "低";
		}
		TextView safeView = new TextView(context);
		RelativeLayout.LayoutParams safeViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		safeViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		safeViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		safeViewLayoutParams.setMargins(0, 0, margin * 8, 0);
		safeView.setLayoutParams(safeViewLayoutParams);
		safeView.setText(Html
				.fromHtml("<font color=\"#000000\"> 账号安全系数   </font>"
						+ "<font color=\"#078a2a\"> "
						+ safetext
						+ "</font>"));
		safeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		accountLayout.addView(safeView);

		TextView tipsView = new TextView(context );
		RelativeLayout.LayoutParams tipsViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Only the account line has an id here. The tips line goes below it, and the bound phone
		// and the advice share this one line.
		tipsViewParams.addRule(RelativeLayout.BELOW, accountViewId);
		tipsViewParams.setMargins(margin * 8, margin, 0,
				margin);
		tipsView.setLayoutParams(tipsViewParams);
		tipsView.setText(Html.fromHtml("<font color=\"#ff0000\"> 你的账号已绑定手机号码： "
				+ userInfo.getPhone()
				+ "</font><font color=\"#ff3333\"> （为了账号安全建议不要解除绑定）</font>"));
		tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		accountLayout.addView(tipsView);


		RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		checkBoxParams.rightMargin = DisplayUtil.getDip(context, 20);
		checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);

		// middleLayout
		LinearLayout contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Side margins of eight units, 40dip, compared with 10dip in portrait.
		contentLayoutParams.setMargins(margin * 8, 0, margin * 8, 0);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLayout.addView(contentLayout);

		// input number layout
		LinearLayout inputLayout = new LinearLayout(context);
		LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		inputLayout.setLayoutParams(inputLayoutParams);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		inputLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(inputLayout);

		// verify code layout
		LinearLayout verifyCodeLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams verifyCodeLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.getDip(context, 60));
		verifyCodeLayoutParams.setMargins(0, margin * 2, 0, 0);
		verifyCodeLayout.setLayoutParams(verifyCodeLayoutParams);
		verifyCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
		verifyCodeLayout.setGravity(Gravity.CENTER_VERTICAL);
		inputLayout.addView(verifyCodeLayout);

		// //////////////////////////////////////inputFrameLayout
		FrameLayout inputCodeLayout = new FrameLayout(context);

		LinearLayout.LayoutParams inputCodeLayoutParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.getDip(context, 50), 1);

		inputCodeLayout.setLayoutParams(inputCodeLayoutParams);

		inputCodeLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		inputCodeLayout.setBackgroundColor(Color.WHITE);
		verifyCodeLayout.addView(inputCodeLayout);

		TextView codeTextView = new TextView(context);
		LinearLayout.LayoutParams codeTextViewParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		codeTextView.setLayoutParams(codeTextViewParams);
		codeTextView.setPadding(margin * 2, 0, 0, 0);
		codeTextView.setText("验证码:");
		codeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		codeTextView.setTextColor(Color.BLACK);
		codeTextView.setGravity(Gravity.CENTER_VERTICAL);
		inputCodeLayout.addView(codeTextView);

		// code input //////////////////////////////////////
		verifyCodeInput = new EditText(context);
		verifyCodeInput.setLayoutParams(new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		verifyCodeInput.setPadding(DisplayUtil.getDip(context, 70), 0, 0, 0);
		verifyCodeInput.setBackgroundColor(Color.TRANSPARENT);
		verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		verifyCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		verifyCodeInput.setHint("请输入验证码");
		verifyCodeInput.setHintTextColor(Color.argb(0xff, 0xcf, 0xcf, 0xcf));
		inputCodeLayout.addView(verifyCodeInput);

		// get verify code button
		verifyCodeButton = new ThemedButton(context);
		LinearLayout.LayoutParams getVerifyCodeButtonParams = new LinearLayout.LayoutParams(
				DisplayUtil.getDip(context, 90),
				DisplayUtil.getDip(context, 50));
		getVerifyCodeButtonParams.setMargins(margin, 0, 0, 0);
		verifyCodeButton.setLayoutParams(getVerifyCodeButtonParams);
		verifyCodeButton.setText("获取验证码");
		verifyCodeButton.setTextColor(Color.WHITE);
		verifyCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		verifyCodeButton.setOnClickListener(this);
		verifyCodeLayout.addView(verifyCodeButton);

		// unbind button layout
		LinearLayout unbindButtonLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams unbindButtonLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.getDip(context, 60));
		unbindButtonLayoutParams.setMargins(0, margin * 4, 0, margin * 4);
		unbindButtonLayout.setLayoutParams(unbindButtonLayoutParams);
		unbindButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		unbindButtonLayout.setGravity(Gravity.CENTER_VERTICAL);
		inputLayout.addView(unbindButtonLayout);

		// unbind button;
		unbindButton = new ThemedButton(context);
		LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.getDip(context, 50));
		submitButtonParams.setMargins(0, 0, 0, 0);
		unbindButton.setLayoutParams(submitButtonParams);
		unbindButton.setText("解除绑定");
		unbindButton.setTextColor(Color.WHITE);
		unbindButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		unbindButton.setOnClickListener(this);
		unbindButtonLayout.addView(unbindButton);

		LinearLayout warmtipsLayout = new LinearLayout(context);
		LinearLayout.LayoutParams warmtipsLayoutParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		warmtipsLayoutParams.setMargins(0, margin, 0, 0);
		warmtipsLayout.setLayoutParams(warmtipsLayoutParams);
		warmtipsLayout.setOrientation(LinearLayout.VERTICAL);
		warmtipsLayout.setGravity(Gravity.LEFT);
		inputLayout.addView(warmtipsLayout);
		TextView wramTipsView1 = new TextView(context);
		RelativeLayout.LayoutParams wramTipsView1Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		wramTipsView1Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		wramTipsView1Params.setMargins(margin * 5, 0, 0, 0);
		wramTipsView1.setLayoutParams(wramTipsView1Params);
		wramTipsView1.setText("温馨提示:\n1.本手机仅作为身份验证，"
				+ "不收取任何费，请放心使用\n2."
				+ "本公司承诺保障您的隐私，不会泄露您的号码信息");
		wramTipsView1.setTextColor(Color.BLACK);
		wramTipsView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		warmtipsLayout.addView(wramTipsView1);
	}
    
    /**
     * The in-flight check comes first, so neither a second send nor a verify can start while a
     * request is pending.
     */
    @Override
    public void onClick(View v) {
        if (requestInFlight) {
            return;
        }
        if (v == verifyCodeButton) {
            requestSmsCode(getContext());
        } else if (v == unbindButton) {
            // The phone checked is the bound number from userInfo, not user input, and
            // isValidPhone only checks its length.
            final String phoneNumber = userInfo.getPhone();
            final String verifyCode = verifyCodeInput.getText().toString();
            if (!isValidPhone(phoneNumber)) {
                GameSdk.getInstance().makeToast("请输入正确的手机号码");
            } else if (verifyCode.trim().equals("")) {
                GameSdk.getInstance().makeToast("请输入校验码");
            } else {
                // Stops the countdown before verifying. A pending tick is removed; a tick already
                // sleeping, or a queued UI message that posts one more tick, ends with arg1 0,
                // which re-enables the send button.
                stopCountdown();
                submitUnbindVerify(getContext());
            }

        }
    }

    /**
     * Asks the server to text a code to the bound number. The result goes to a callback of type
     * typeSendCode, which starts the countdown on success.
     */
    public void requestSmsCode(Context context) {
        try {
			// parentAppId 2 selects the passport API, which takes form-encoded parameters and
			// answers with an SmsResponse. Any other value selects the API that takes a JSON body
			// and answers with a PhoneResult. submitUnbindVerify branches the same way.
			if (AppConfig.parentAppId == 2) {

                HttpRequest<SmsResponse> request = new HttpRequest<SmsResponse>(context,
                        new RequestDialog(context), new SmsResponseParser(),
                        new PassportCallback(typeSendCode));
                String api = String.format("https://auth.example/mobile_api/%s", "sms_send");
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile_refe", "1");
                params.put("is_dl", "1");
                params.put("login_account", userInfo.getLoginAccount());
                params.put("session_id", userInfo.getSessionId());
                // ParamsEncoder.encode turns the map into the body string that execute sends to
                // the URL.
                request.execute(api, ParamsEncoder.encode(params));


			} else {
				// This API receives the same login account and session id as a JSON string body.
				// JSONObject.put declares JSONException, which is why the method has a catch.
				HttpRequest<PhoneResult> request = new HttpRequest<PhoneResult>(
						context, new RequestDialog(context),
						new PhoneUnbindParser(), new UnbindCallback(typeSendCode));
				String api = String.format("https://gamesdk.example/api/v1/%s", "unbind_phone_number_send");
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("login_account", userInfo.getLoginAccount());
				jsonObj.put("session_id", userInfo.getSessionId());
				request.execute(api, jsonObj.toString());
			}
            // Set only after execute returns. A JSONException from put skips this line, so the
            // flag stays false and a later tap still goes through.
            requestInFlight = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the typed code with the login account and session id to the verify endpoint. The
     * callback built with typeVerify clears the SDK user's phone on success.
     */
    public void submitUnbindVerify(Context context) {
        try {

            // The passport endpoint answers as its send does, an SmsResponse judged by code 1;
            // the other endpoint a PhoneResult judged by status 0.
            HttpRequest<?> request = AppConfig.parentAppId == 2
                    ? new HttpRequest<SmsResponse>(context, new RequestDialog(context),
                            new SmsResponseParser(), new PassportCallback(typeVerify))
                    : new HttpRequest<PhoneResult>(context, new RequestDialog(context),
                            new PhoneUnbindParser(), new UnbindCallback(typeVerify));
            // The request was already typed by the same parentAppId test above, so its parser and
            // callback match the endpoint this branch calls.
            if(AppConfig.parentAppId == 2){


                String api = String.format("https://auth.example/mobile_api/%s", "sms_verify");
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile_refe", "1");
                params.put("is_dl", "1");
                params.put("login_account", userInfo.getLoginAccount());
                // Read directly from the input at send time; onClick only confirmed that it was
                // not blank.
                params.put("verify_code", verifyCodeInput.getText().toString());
                params.put("session_id", userInfo.getSessionId());
                request.execute(api, ParamsEncoder.encode(params));


            }else {

                String api = String.format("https://gamesdk.example/api/v1/%s", "unbind_phone_number_verify");
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("login_account", userInfo.getLoginAccount());
                jsonObj.put("session_id", userInfo.getSessionId());
                // The JSON API calls the code field verify, while the passport API calls it
                // verify_code.
                jsonObj.put("verify", verifyCodeInput.getText().toString());
                request.execute(api, jsonObj.toString());
            }

            requestInFlight = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles replies from the JSON API, where status 0 means success for both the send and the
     * verify.
     */
    private class UnbindCallback implements ResponseCallback<PhoneResult> {

        private int type;

        public UnbindCallback(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(PhoneResult result) {
            // Cleared first so the user can tap again whatever the outcome below.
            requestInFlight = false;
            if (type == typeSendCode) {
                if (result.getStatus() == 0) {
                    GameSdk.getInstance().makeToast(result.getMessage());
                    // Starts a fresh 90-second run. The last setText restores the normal label, so
                    // the disabled button shows it until the first tick, about one second later,
                    // writes 89s.
                    resetCountdown();
                    verifyCodeButton.setText(countdown + "s");
                    verifyCodeButton.setEnabled(false);
                    verifyCodeButton.setText("获取验证码");

                    countHandler.post(countdownRunnable);
                } else {
                    // A non-zero status goes through onFailure, so server errors and transport
                    // failures show the same toast.
                    onFailure(result.getStatus(), result.getMessage());
                }
            } else if (type == typeVerify) {
                if (result.getStatus() == 0) {
                    GameSdk.getInstance().makeToast(result.getMessage());
                    // Clears the phone on GameSdk's shared user, not on this view's userInfo, so
                    // code reading GameSdk then sees no bound number. The server's message is
                    // shown first.
                    GameSdk.getInstance().getUserInfo().setPhone("");
                    if (unbindFinishListener != null)
                        unbindFinishListener.onUnbindFinished();
                } else {
                    onFailure(result.getStatus(), result.getMessage());
                }
            }
        }

        /**
         * Both types show the given message; the type check does not change the outcome.
         */
        @Override
        public void onFailure(int code, String msg) {
            requestInFlight = false;
            if (type == typeSendCode) {
                GameSdk.getInstance().makeToast(msg);
            } else if (type == typeVerify) {
                GameSdk.getInstance().makeToast(msg);
            }
        }
    }

    /**
     * Handles replies from the passport API, where code 1 means success for both the send and the
     * verify.
     */
    private class PassportCallback implements ResponseCallback<SmsResponse> {

        private int type;

        public PassportCallback(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(SmsResponse result) {
            requestInFlight = false;
            if (type == typeSendCode) {
                if (result.getCode() == 1) {
                    GameSdk.getInstance().makeToast(result.getMessage());
                    resetCountdown();
                    verifyCodeButton.setText(countdown + "s");
                    verifyCodeButton.setEnabled(false);

                    verifyCodeButton.setText("获取验证码");

                    countHandler.post(countdownRunnable);
                } else {
                    onFailure(result.getCode(), result.getMessage());
                }
            } else if (type == typeVerify) {
                if (result.getCode() == 1) {
                    // Unlike UnbindCallback, the verify success toast is a fixed local text saying
                    // the phone was unbound, not the server's message.
                    GameSdk.getInstance().makeToast("手机号码解绑成功");
                    GameSdk.getInstance().getUserInfo().setPhone("");
                    if (unbindFinishListener != null)
                        unbindFinishListener.onUnbindFinished();
                } else {
                    onFailure(result.getCode(), result.getMessage());
                }
            }
        }

        /**
         * Same as UnbindCallback.onFailure: it clears the flag and shows the message for either
         * type.
         */
        @Override
        public void onFailure(int code, String msg) {
            requestInFlight = false;
            if (type == typeSendCode) {
                GameSdk.getInstance().makeToast(msg);
            } else if (type == typeVerify) {
                GameSdk.getInstance().makeToast(msg);
            }
        }
    }

    // Ticks once per second on the count thread and posts the remaining seconds to the UI handler.
    Runnable countdownRunnable = new Runnable() {

        // Each run is one tick: sleep a second on the count thread, then report the new remaining
        // count. The UI handler decides whether to post the next run.
        @Override
        public void run() {

            try {
                DebugLog.log("oneSecondThread");
                // Obtained from countHandler, but sendMessage on uiHandler retargets it, so
                // handleMessage runs on the UI thread.
                Message msg = countHandler.obtainMessage();
                Thread.sleep(1000);
                // Worked trace: after resetCountdown, countdown is 90, the first tick sends 89,
                // and the ninetieth sends 0, which re-enables the button. If the run is cancelled
                // or countdown is already 0, the tick sends 0 without changing the count.
                if (countdown > 0 && !cancelled) {
                    countdown--;
                    msg.arg1 = countdown;
                    uiHandler.sendMessage(msg);
                } else {
                    msg.arg1 = 0;
                    uiHandler.sendMessage(msg);
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Prepares a new run and must be called before posting countdownRunnable. Otherwise a previous
     * stopCountdown leaves cancelled set and countdown at 0, and the first tick would end the run
     * at once.
     */
    public void resetCountdown() {
        cancelled = false;
        countdown = countdownTotal;
    }

    /**
     * With no countdown running, removeCallbacks finds nothing and no message reaches uiHandler,
     * so the button is left as it is.
     */
    public void stopCountdown() {
        cancelled = true;
        countdown = 0;
        countHandler.removeCallbacks(countdownRunnable);
    }

    /**
     * Returns the send button to its tappable state with its normal label. uiHandler calls this
     * when a tick reports 0.
     */
    public void resetVerifyButton() {
        verifyCodeButton.setEnabled(true);
        verifyCodeButton.setText("获取验证码");
    }

    /**
     * Accepts any string of exactly 11 characters, digits or not. For example, the empty phone
     * left by an earlier unbind fails and shows the enter-a-valid-number toast.
     */
    public boolean isValidPhone(String phone) {
        return phone.length() == 11;
    }

    /**
     * Implemented by the host of this view and called after a successful unbind, once the SDK
     * user's phone has been cleared.
     */
    public interface OnUnbindFinishListener {
        void onUnbindFinished();
    }
}
