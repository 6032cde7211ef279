package com.ixretra.wdz;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixretra.wdz.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's host: starts the API server stand-in, grants the permissions as the user would, starts
 * the manifest's launcher activity and each screen that the app moves to, and prints them and what
 * the app stored. Run with: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_CONTACTS};
    private static ApiServer server;

    /** Starts a fresh server stand-in; AsyncTasks run at once, their results on the main looper. */
    public static ApiServer startServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new ApiServer().startAsProxy();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SDK.getInstance().setAppUser(null);
        return server;
    }

    /** Starts the activity, lets its work finish, then does the same for each screen it opens. */
    public static List<Activity> follow(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> screens = new ArrayList<>();
        while (intent != null) {
            screens.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get());
            shadowOf(getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return screens;
    }

    public static List<Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void run() throws Exception {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        for (Activity screen : launch()) {
            System.out.println("screen: " + screen.getClass().getSimpleName());
        }
        System.out.println("login type: " + SDK.getInstance().getPreValueByKey(app, "com.android.LOGIN_TYPE", "0"));
        System.out.println("app list: " + SDK.getInstance().getPreValueByKey(app, "com.android.SHARE_APPS", null));
    }
}
