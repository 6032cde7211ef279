/*
 * Runs the network tasks against the ApiServer and checks what each task passes to its result
 * listener: the version check, and the gift request, which needs the session cookie set by a
 * login. RunApp makes AsyncTasks run at once, so only the main looper has to be drained before the
 * answer is read.
 */
package com.ixretra.wdz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.ixretra.wdz.http.task.GiftTask;
import com.ixretra.wdz.http.task.LoginTask;
import com.ixretra.wdz.http.task.VersionTask;
import com.ixretra.wdz.proto.resp.RespAppUser;
import com.ixretra.wdz.util.json.JsonReader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkTasksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One-slot holder that the listener lambdas write into, because a lambda can only capture
     * effectively final variables.
     */
    private final String[] answer = new String[1];

    @Before
    public void setUp() throws Exception {
        RunApp.startServer();
    }

    private JSONObject answer() throws Exception {
        // Delivers the task's result, which is posted to the main looper, before the slot is
        // parsed.
        shadowOf(getMainLooper()).idle();
        return new JSONObject(answer[0]);
    }

    @Test
    public void versionCheckAnswersTheListener() throws Exception {
        new VersionTask(app, false, result -> answer[0] = result).execute("1.0.2", String.valueOf(APPConfig.APPID));
        JSONObject version = answer();
        assertEquals("1.0.3", version.getString("ver"));
        assertTrue(version.getBoolean("update"));
    }

    @Test
    public void giftIsGivenOnceWithTheSessionCookie() throws Exception {
        new LoginTask(app, false, result -> answer[0] = result).execute("2", "13800000001", "wdz-pass-1");
        SDK.getInstance().setAppUser((RespAppUser) new JsonReader().fromJson(answer().toString(), RespAppUser.class));
        // Login leaves a session cookie starting with SID= in the Cookie preference, and the gift
        // task relies on it.
        assertTrue(SDK.getInstance().getPreValueByKey(app, "Cookie", "").startsWith("SID="));

        new GiftTask(app, false, result -> answer[0] = result).execute();
        assertEquals(1000, answer().getInt("result"));
        new GiftTask(app, false, result -> answer[0] = result).execute();
        assertEquals("礼包已领取", answer().getString("msg"));

        // Clearing both the stored cookie and the WebView cookies makes the third request look
        // logged out.
        SDK.getInstance().setPreValueByKey(app, "Cookie", "");
        SDK.getInstance().removeCookie(app);
        new GiftTask(app, false, result -> answer[0] = result).execute();
        assertEquals("请先登录", answer().getString("msg"));
    }
}
