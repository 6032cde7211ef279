/*
 * Robolectric tests of the login screen against a fresh ApiServer for each test. They cover WeChat
 * login driven by a simulated WeChat answer and attributed through OpenInstall install data, and
 * phone login with field checks, server errors and a stopped server. They also cover a page that
 * sends the user to login and gets a result back, and the helpers for the soft keyboard, phone
 * numbers, outside URLs and the QQ group link. The server's list of created users shows what it
 * recorded.
 */
package com.ixretra.wdz.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.model.AppData;
import com.ixretra.wdz.R;
import com.ixretra.wdz.RunApp;
import com.ixretra.wdz.SDK;
import com.ixretra.wdz.stub.ApiServer;
import com.ixretra.wdz.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = RunApp.startServer();
    }

    /**
     * Delivers a SendAuth answer through WXEntryActivity as WeChat would. errCode keeps its
     * default 0, which is ERR_OK, so the code is forwarded. The main looper is then drained so
     * LoginActivity's handler acts on it.
     */
    private void answerFromWeChat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Class name of the next started activity, or null when none has started since the last call.
     */
    private String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void weChatAnswerLogsInWithTheInstallAttribution() throws Exception {
        // The install data holds the Base64 of "77|x|88", reversed and wrapped in # signs. The
        // server later records 77 as parentId and 88 as channelId.
        String bound = new StringBuilder(android.util.Base64.encodeToString("77|x|88".getBytes(), android.util.Base64.NO_WRAP)).reverse().toString();
        OpenInstall.setInstallData(new AppData("c1", new JSONObject().put("app", "#" + bound + "#").toString()));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_wx_BTN).performClick();
        assertEquals("未安装微信，请安装微信！", ShadowToast.getTextOfLatestToast());

        answerFromWeChat("");
        assertEquals("code为空(1004)", ShadowToast.getTextOfLatestToast());
        answerFromWeChat("abc");
        assertEquals(MainNewActivity.class.getName(), nextScreen());
        assertEquals("1", SDK.getInstance().getPreValueByKey(app, "com.android.LOGIN_TYPE", null));
        assertEquals("o-abc", SDK.getInstance().getPreValueByKey(app, "com.android.PID", null));
        assertEquals("u-abc", SDK.getInstance().getPreValueByKey(app, "com.android.UNID", null));
        JSONObject user = server.users.get(server.users.size() - 1);
        assertEquals("77", user.getString("parentId"));
        assertEquals("88", user.getString("channelId"));
    }

    /**
     * Fills both fields, taps the phone login button and drains the main looper so the task's
     * answer is handled. Returns the same screen for chaining.
     */
    private LoginActivity phoneLogin(LoginActivity login, String phone, String pass) {
        ((EditText) login.findViewById(R.id.login_phone_ET)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pass_ET)).setText(pass);
        login.findViewById(R.id.login_phone_BTN).performClick();
        shadowOf(getMainLooper()).idle();
        return login;
    }

    @Test
    public void phoneLoginChecksTheFieldsAndTheServersAnswer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A ten-digit number starting with 2 fails the phone check.
        phoneLogin(login, "2380000000", "wdz-pass-1");
        assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());
        phoneLogin(login, "13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The server's error is shown as its message followed by the code 1003 in brackets, and no
        // screen opens.
        phoneLogin(login, "13800000001", "wrong");
        assertEquals("密码错误(1003)", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());

        assertTrue(phoneLogin(login, "13800000001", "wdz-pass-1").isFinishing());
        assertEquals(MainNewActivity.class.getName(), nextScreen());
        assertEquals("2", SDK.getInstance().getPreValueByKey(app, "com.android.LOGIN_TYPE", null));
        assertEquals("wdz-pass-1", SDK.getInstance().getPreValueByKey(app, "com.android.PAS", null));

        // With the server stopped, the request fails and the time-out string is shown.
        server.stop();
        phoneLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001", "wdz-pass-1");
        assertEquals(app.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginFromAPageReturnsToIt() {
        MainNewActivity page = Robolectric.buildActivity(MainNewActivity.class,
                new Intent(app, MainNewActivity.class).putExtra("api.INTENT", "main.do")).setup().get();
        assertEquals("http://server.example/main.do", shadowOf((WebView) page.findViewById(R.id.main_WV)).getLastLoadedUrl());
        assertFalse(page.checkLogin());
        // turnToLogin starts the login screen and kills the process. After turnToLoginUI, a
        // successful login sets result code 1 instead of opening a screen, and the page then
        // counts as logged in.
        page.turnToLogin();
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        page.turnToLoginUI();
        Intent toLogin = shadowOf(app).getNextStartedActivity();
        LoginActivity login = phoneLogin(Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get(), "13800000001", "wdz-pass-1");
        assertEquals(1, shadowOf(login).getResultCode());
        assertNull(nextScreen());
        assertTrue(page.checkLogin());
    }

    @Test
    public void screenHelpers() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = screen.findViewById(R.id.login_phone_ET);
        shadowOf(screen).setCurrentFocus(phone); // Robolectric does not track the focused view
        InputMethodManager imm = (InputMethodManager) app.getSystemService(InputMethodManager.class);
        imm.showSoftInput(phone, 0);
        int[] at = new int[2];
        phone.getLocationInWindow(at);
        // A touch inside the focused field keeps the soft keyboard shown, while a touch 50 pixels
        // below the field hides it.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + phone.getHeight() + 50, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());

        assertTrue(screen.checkMobile("13800000001"));
        assertFalse(screen.checkMobile("1380000000"));
        assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());
        // The +86 prefix, spaces and dashes are stripped, leaving the 11 digits.
        assertEquals("13800000001", screen.formatPhoneNum("+86 138-0000-0001"));
        assertTrue(screen.isOutURL("http://server.example/game.do?appId=3"));
        assertFalse(screen.isOutURL("http://server.example/main.do"));
        // With activity checking on, the QQ intent resolves to nothing, so joinQQGroup returns
        // false and shows its toast.
        shadowOf(app).checkActivities(true);
        assertFalse(screen.joinQQGroup("key"));
        assertEquals("未安装手Q或安装的版本不支持", ShadowToast.getTextOfLatestToast());
    }
}
