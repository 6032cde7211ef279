/*
 * Robolectric tests of the launcher screen against the ApiServer that RunApp starts before each
 * test. They cover refusal on an emulator detected by Build fingerprint or by zero battery
 * voltage, the permission request and what a denial does, renewal of a stored phone or WeChat
 * login at launch, and fetching the app list only when none is stored. Screens are followed
 * through RunApp.launch, and the SDK singleton and its preferences carry state between steps.
 */
package com.ixretra.wdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;

import com.ixretra.wdz.activity.LaunchActivity;
import com.ixretra.wdz.activity.LoginActivity;
import com.ixretra.wdz.activity.MainNewActivity;
import com.ixretra.wdz.proto.resp.RespAppUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SDK sdk = SDK.getInstance();

    @Before
    public void setUp() throws Exception {
        RunApp.startServer();
    }

    /**
     * Builds LaunchActivity and expects it to finish with the emulator toast without starting any
     * other screen.
     */
    private void assertRefusedAsEmulator() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        assertTrue(launch.get().isFinishing());
        assertEquals("该应用不能在模拟器上运行", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        launch.destroy();
    }

    @Test
    public void emulatorIsRefusedByBuildAndByBatteryVoltage() {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        assertRefusedAsEmulator();
        // Resetting Build first makes the second refusal depend only on the sticky battery
        // broadcast with voltage 0.
        ShadowBuild.reset();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_VOLTAGE, 0));
        assertRefusedAsEmulator();
    }

    @Test
    public void permissionsAreAskedForAndDenialFinishes() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(RunApp.PERMISSIONS.length, shadowOf(launch).getLastRequestedPermission().requestedPermissions.length);
        // Empties the started-activity queue, so the later null check sees only what the denial
        // started.
        shadowOf(app).getNextStartedActivity(); // the permission request
        int[] results = new int[RunApp.PERMISSIONS.length];
        // One denied entry, at index 3, is enough to finish the screen; the other entries are 0,
        // which equals PERMISSION_GRANTED.
        results[3] = PackageManager.PERMISSION_DENIED;
        launch.onRequestPermissionsResult(1, RunApp.PERMISSIONS, results);
        assertTrue(launch.isFinishing());
        assertEquals("该权限是必须权限,不开启将无法更新使用APP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(app).getNextStartedActivity();
        // All zeros means every permission is granted, so launch goes on to the main page.
        launch.onRequestPermissionsResult(1, RunApp.PERMISSIONS, new int[RunApp.PERMISSIONS.length]);
        assertEquals(MainNewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clears the in-memory user, stores a login type and two credential keys, runs the launch
     * chain and expects exactly two screens: the launcher, then the target.
     */
    private List<Activity> launchWith(String type, String key1, String value1, String key2, String value2) throws Exception {
        sdk.setAppUser(null);
        sdk.setPreValueByKey(app, "com.android.LOGIN_TYPE", type);
        sdk.setPreValueByKey(app, key1, value1);
        sdk.setPreValueByKey(app, key2, value2);
        List<Activity> screens = RunApp.launch();
        assertEquals(2, screens.size());
        return screens;
    }

    @Test
    public void storedLoginIsRenewedAtLaunch() throws Exception {
        shadowOf(app).grantPermissions(RunApp.PERMISSIONS);
        // Type 0 means no stored login, so the main page opens and no user is set.
        assertTrue(launchWith("0", "x", null, "y", null).get(1) instanceof MainNewActivity);
        assertNull(sdk.getAppUser());

        assertTrue(launchWith("2", "com.android.PHO", "13800000001", "com.android.PAS", "wdz-pass-1").get(1) instanceof MainNewActivity);
        assertEquals(Integer.valueOf(1001), sdk.getAppUser().getUid());

        assertTrue(launchWith("1", "com.android.PID", "o-wx-1002", "com.android.UNID", "u-wx-1002").get(1) instanceof MainNewActivity);
        RespAppUser user = sdk.getAppUser();
        assertEquals(Integer.valueOf(1002), user.getUid());
        assertEquals("u-wx-1002", user.getUnionid());

        // A wrong stored password still opens the main page but leaves no user.
        assertTrue(launchWith("2", "com.android.PHO", "13800000001", "com.android.PAS", "wrong").get(1) instanceof MainNewActivity);
        assertNull(sdk.getAppUser());

        // A WeChat login without its unionid leads to the login screen instead.
        assertTrue(launchWith("1", "com.android.PID", "o-wx-1002", "com.android.UNID", null).get(1) instanceof LoginActivity);
    }

    @Test
    public void appListIsFetchedOnceAtLaunch() throws Exception {
        shadowOf(app).grantPermissions(RunApp.PERMISSIONS);
        RunApp.launch();
        // The first launch stores the server's list; the second launch keeps an existing value
        // untouched.
        assertEquals("com.example.news:11;com.example.video:12", sdk.getPreValueByKey(app, "com.android.SHARE_APPS", null));
        sdk.setPreValueByKey(app, "com.android.SHARE_APPS", "com.example.kept:1");
        RunApp.launch();
        assertEquals("com.example.kept:1", sdk.getPreValueByKey(app, "com.android.SHARE_APPS", null));
    }
}
