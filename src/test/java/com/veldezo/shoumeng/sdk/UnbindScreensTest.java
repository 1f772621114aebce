/*
 * Robolectric UI tests of the unbind screens: an email dialog, a phone dialog and an embeddable
 * phone view. Helpers walk the view tree to find texts, buttons and the code field. Each test
 * clicks through sending a code, trying an empty or wrong code and then the code the server last
 * issued. It checks toasts, the countdown on the send button, the field cleared in UserInfo, and
 * how the screen finishes. AppConfig statics and a landscape qualifier choose which server
 * endpoints the screens are expected to call.
 */
package com.veldezo.shoumeng.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veldezo.shoumeng.sdk.game.GameSdk;
import com.veldezo.shoumeng.sdk.game.activity.unbind.UnbindPhoneView;
import com.veldezo.shoumeng.sdk.game.user.view.UnbindEmailDialog;
import com.veldezo.shoumeng.sdk.game.user.view.UnbindPhoneDialog;
import com.veldezo.shoumeng.sdk.util.AppConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics makes drawables render real pixels, which the getPixel check needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnbindScreensTest extends SdkTestBase {

    /**
     * Set by the finish listener attached in showPhoneView, and read to see whether the view
     * reported completion.
     */
    private boolean unbindFinished;

    /**
     * Searches depth-first and returns the first TextView whose whole text equals the argument.
     * Buttons extend TextView, so they are found too.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Appends every TextView's text followed by a newline. Tests can then search with contains and
     * even match a line end, as in "13800138000\n".
     */
    private static String allText(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /**
     * Returns the first EditText in depth-first order, which the tests treat as the code field.
     */
    private static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof test in the loop condition also guards the cast, so a view that is not a
        // group falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void click(View root, String text) {
        TextView button = find(root, text);
        // The button text is the failure message, so a failed lookup names the missing button.
        assertNotNull(text, button);
        button.performClick();
    }

    private void awaitToast(String text) throws InterruptedException {
        // await runs the main looper, so a toast posted from a server reply gets shown.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emailDialogUnbindsWithTheMailedCode() throws Exception {
        UnbindEmailDialog dialog = new UnbindEmailDialog(activity, activity);
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        assertTrue(allText(root).contains("示例通行证账号：player1"));
        assertTrue(allText(root).contains("player1@mail.example"));

        // An empty code is rejected without a request, so the toast is already there and no wait
        // is needed.
        click(root, "解除绑定");
        assertEquals("请输入校验码", ShadowToast.getTextOfLatestToast());

        TextView sendButton = find(root, "获取验证码");
        sendButton.performClick();
        // The button is disabled at once on click, before any reply arrives.
        assertFalse(sendButton.isEnabled());
        awaitToast("获取验证码成功");
        // One simulated second after the send, the label reads "59s", so the countdown starts at
        // 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", sendButton.getText().toString());

        input(root).setText("wrong");
        click(root, "解除绑定");
        awaitToast("解绑失败");
        // A wrong code leaves the stored email unchanged.
        assertEquals("player1@mail.example", GameSdk.getInstance().getUserInfo().getEmail());

        // lastCode is the code the server generated for the last send. A successful verify uses it
        // up.
        input(root).setText(server.lastCode());
        click(root, "解除绑定");
        awaitToast("解绑成功");
        assertEquals("", GameSdk.getInstance().getUserInfo().getEmail());
        assertTrue(activity.isFinishing());

        // After the full simulated minute, the button is enabled again with its first label, even
        // though the activity is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(sendButton.isEnabled());
        assertEquals("获取验证码", sendButton.getText().toString());
    }

    @Test
    public void phoneDialogUnbindsThroughTheSmsServer() throws Exception {
        // With platformType 2, the phone dialog is expected to use the SMS server's send path
        // checked below.
        AppConfig.platformType = 2;
        UnbindPhoneDialog dialog = new UnbindPhoneDialog(activity, activity);
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        assertTrue(allText(root).contains("13800138000"));

        TextView sendButton = find(root, "获取验证码");
        sendButton.performClick();
        awaitToast("验证码发送成功");
        assertFalse(sendButton.isEnabled());
        assertEquals(1, server.received("auth.sms-server.example/mobile_api/sms_send").size());

        input(root).setText(server.lastCode());
        click(root, "确定解绑");
        awaitToast("手机号码解绑成功");
        assertEquals("", GameSdk.getInstance().getUserInfo().getPhone());
        // The activity's result is RESULT_OK, not just finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneDialogUnbindsThroughTheJsonEndpoints() throws Exception {
        UnbindPhoneDialog dialog = new UnbindPhoneDialog(activity, activity);
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        // The icon is taken as the first child of the code field's parent.
        View icon = ((ViewGroup) input(root).getParent()).getChildAt(0);
        // The pixel at (18, 18) must be exactly this ARGB value. This only works with the NATIVE
        // graphics mode set on the class.
        assertEquals(0xffee751a, ((BitmapDrawable) icon.getBackground()).getBitmap()
                .getPixel(18, 18));

        click(root, "确定解绑");
        assertEquals("请输入校验码", ShadowToast.getTextOfLatestToast());

        click(root, "获取验证码");
        awaitToast("验证码已发送");

        // Picks a code certain to differ from the real one: if the server's code is "000000",
        // "111111" is used instead.
        input(root).setText("000000".equals(server.lastCode()) ? "111111" : "000000");
        click(root, "确定解绑");
        awaitToast("验证码错误");
        // A wrong code leaves the dialog's activity running.
        assertFalse(activity.isFinishing());

        input(root).setText(server.lastCode());
        click(root, "确定解绑");
        awaitToast("解绑成功");
        assertEquals("", GameSdk.getInstance().getUserInfo().getPhone());
        assertTrue(activity.isFinishing());
    }

    private UnbindPhoneView showPhoneView() {
        // Built with the current UserInfo and set as the activity's content view, so it is
        // attached to a window like a real screen.
        UnbindPhoneView view = new UnbindPhoneView(activity, GameSdk.getInstance().getUserInfo());
        view.setOnUnbindFinishListener(() -> unbindFinished = true);
        activity.setContentView(view);
        return view;
    }

    @Test
    public void phoneViewCountsDownAndUnbinds() throws Exception {
        UnbindPhoneView view = showPhoneView();
        assertTrue(allText(view).contains("星辰游戏账号:player1"));
        assertTrue(allText(view).contains("你的账号已绑定手机号码： 13800138000\n"));

        TextView sendButton = find(view, "获取验证码");
        sendButton.performClick();
        sendButton.performClick();
        awaitToast("验证码已发送");
        assertFalse(sendButton.isEnabled());
        // This view's countdown starts at 90, so the first tick reads "89s".
        await(() -> "89s".equals(sendButton.getText().toString()));
        assertEquals(1, server.received("gamesdk.example/api/v1/unbind_phone_number_send").size());

        click(view, "解除绑定");
        assertEquals("请输入校验码", ShadowToast.getTextOfLatestToast());

        // fillVerifyCode must put the text into the code field itself.
        view.fillVerifyCode(server.lastCode());
        assertEquals(server.lastCode(), input(view).getText().toString());
        click(view, "解除绑定");
        await(() -> unbindFinished);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", GameSdk.getInstance().getUserInfo().getPhone());
        // After success, the countdown is reset: the button is enabled again and shows its first
        // label.
        await(() -> sendButton.isEnabled() && "获取验证码".equals(sendButton.getText().toString()));
    }

    @Test
    public void phoneViewInLandscapeUsesThePassportEndpoints() throws Exception {
        // "+land" adds landscape to the current qualifiers. Together with parentAppId 2, the view
        // is expected to show a different text and use the passport send path.
        RuntimeEnvironment.setQualifiers("+land");
        AppConfig.parentAppId = 2;
        UnbindPhoneView view = showPhoneView();
        assertTrue(allText(view).contains("13800138000 （为了账号安全建议不要解除绑定）"));

        click(view, "获取验证码");
        awaitToast("验证码已发送");
        assertEquals(1, server.received("auth.example/mobile_api/sms_send").size());

        input(view).setText("000000".equals(server.lastCode()) ? "111111" : "000000");
        click(view, "解除绑定");
        awaitToast("验证码错误");
        // A failed verify must not call the finish listener.
        assertFalse(unbindFinished);

        input(view).setText(server.lastCode());
        click(view, "解除绑定");
        await(() -> unbindFinished);
        assertEquals("手机号码解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", GameSdk.getInstance().getUserInfo().getPhone());
    }

    @Test
    public void phoneViewRefusesABoundPhoneThatIsNot11Characters() {
        // A bound phone of 7 characters is rejected locally, so no verify request reaches the
        // server.
        GameSdk.getInstance().getUserInfo().setPhone("1380013");
        UnbindPhoneView view = showPhoneView();
        input(view).setText("123456");
        click(view, "解除绑定");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.received("gamesdk.example/api/v1/unbind_phone_number_verify").size());
    }
}
