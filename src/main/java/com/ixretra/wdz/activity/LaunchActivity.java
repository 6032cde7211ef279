/*
 * Entry screen that decides where the user goes. On an emulator it shows a toast and finishes.
 * Otherwise it reads the cached app list, makes sure the listed permissions are granted (asking
 * when they are not) and then runs goLogin. goLogin replays the last saved login, WeChat (type 1)
 * or phone (type 2), through LoginTask and then opens MainNewActivity whatever the answer, or it
 * opens LoginActivity when the saved pair is incomplete. When no app list is cached, it also
 * fetches one with AppDataTask and stores it under "com.android.SHARE_APPS".
 */
package com.ixretra.wdz.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.ixretra.wdz.R;
import com.ixretra.wdz.SDK;
import com.ixretra.wdz.http.task.AppDataTask;
import com.ixretra.wdz.http.task.LoginTask;
import com.ixretra.wdz.proto.resp.RespAppDatas;
import com.ixretra.wdz.proto.resp.RespAppUser;
import com.ixretra.wdz.util.emulator.EmulatorDetector;
import com.ixretra.wdz.util.json.JsonReader;
import com.ixretra.wdz.util.permission.PermissionsManager;

import java.util.Locale;

@SuppressLint("HandlerLeak")
public class LaunchActivity extends BaseActivity {
    private static final String TAG = "Advert-LA";
    private String fromApps;
    /**
     * The order matters, because onRequestPermissionsResult reads grantResults by position in this
     * array.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_CONTACTS
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        // finish() only schedules closing, so the else branch is what keeps permission requests
        // and login off the emulator path.
        if (EmulatorDetector.getDefault().isEmulator() || EmulatorDetector.getDefault().isEmulatorFromVol(LaunchActivity.this)) {
            Log.d(TAG, "This device is emulator:" + EmulatorDetector.getDefault().getEmulatorName());
            SDK.getInstance().showToast(LaunchActivity.this, "该应用不能在模拟器上运行");
            finish();
        } else {
            // Null until an app list has been saved; goLogin uses that to decide whether to fetch
            // one.
            fromApps = SDK.getInstance().getPreValueByKey(LaunchActivity.this, "com.android.SHARE_APPS", null);

            if (PermissionsManager.getInstance().hasAllPermissions(this, PERMISSIONS_STORAGE)) {
                goLogin();
            } else {
                // Request code 1 is matched in onRequestPermissionsResult, which then calls
                // goLogin instead of this method.
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            try {
                // If a tested result is denied, a toast is shown and the screen closes. When the
                // arrays are shorter than expected, for example empty because the request was
                // interrupted, indexing throws and the catch continues to goLogin anyway.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[3] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[4] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[5] == PackageManager.PERMISSION_GRANTED) {
                    goLogin();
                } else {
                    Toast.makeText(this, String.format(Locale.getDefault(), "该权限是必须权限,不开启将无法更新使用APP", "WRITE_EXTERNAL_STORAGE"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                goLogin();
            }
        }
    }

    /**
     * Login is started first. The app-list fetch is started only when nothing is cached, so once a
     * list is stored it is reused on later launches.
     */
    private void goLogin() {
        login();
        if (fromApps == null) {
            getAddData();
        }
    }

    private void getAddData() {
        new AppDataTask(this, false, new AppDataTask.AppDataTaskListener() {
            @Override
            public void onFinished(String result) {
                if (result != null) {
                    try {
                        JsonReader jsonReader = new JsonReader();
                        RespAppDatas appDatas = (RespAppDatas) jsonReader.fromJson(result, RespAppDatas.class);
                        // Success is result 1000, the same value the login callbacks test.
                        if (appDatas.getResult() == 1000) {
                            StringBuffer appAid = new StringBuffer();
                            // Appends "pkg:aid;" for each entry, so two entries give "a:1;b:2;",
                            // and the trailing ';' is cut to store "a:1;b:2". An empty list stores
                            // nothing, which leaves the key null so the next launch fetches again.
                            for (RespAppDatas.RespAppData rad : appDatas.getAppDatas()) {
                                appAid.append(rad.getPkg());
                                appAid.append(":");
                                appAid.append(rad.getAid());
                                appAid.append(";");
                            }
                            if (appAid.toString().length() > 0) {
                                String apps = appAid.toString().substring(0, appAid.toString().length() - 1);
                                SDK.getInstance().setPreValueByKey(LaunchActivity.this, "com.android.SHARE_APPS", apps);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }


    private void login() {
        LoginTask task = new LoginTask(this, false, new LoginTask.LoginTaskListener() {
            @Override
            public void onFinished(String result) {
                RespAppUser user;
                if (result != null) {
                    try {
                        JsonReader jsonReader = new JsonReader();
                        user = (RespAppUser) jsonReader.fromJson(result, RespAppUser.class);
                        if (user != null && user.getResult() == 1000) {
                            SDK.getInstance().setAppUser(user);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // toMain runs even after a null or unparsable answer, so the main screen opens
                // whether or not SDK now holds a user.
                toMain();
            }
        });
        // LOGIN_TYPE is written by LoginActivity: 1 after WeChat login, 2 after phone login. The
        // default "0" means no saved login and goes straight to the main screen without a user.
        Integer type = Integer.valueOf(SDK.getInstance().getPreValueByKey(this, "com.android.LOGIN_TYPE", "0"));
        String unionid = null;
        String openid = null;
        String phone = null;
        String password = null;

        if (type == 1) {
            openid = SDK.getInstance().getPreValueByKey(this, "com.android.PID", null);
            unionid = SDK.getInstance().getPreValueByKey(this, "com.android.UNID", null);
        } else if (type == 2) {
            phone = SDK.getInstance().getPreValueByKey(this, "com.android.PHO", null);
            password = SDK.getInstance().getPreValueByKey(this, "com.android.PAS", null);
        } else {
            toMain();
            return;
        }
        // The type decides which pair was read, so at most one pair can be non-null. LoginTask
        // receives the type followed by the two credentials; for WeChat that is openid before
        // unionid. If the chosen pair is incomplete the login cannot be replayed, so the login
        // screen opens instead.
        if (phone != null && password != null) {
            task.execute(String.valueOf(type), phone, password);
        } else if (unionid != null && openid != null) {
            task.execute(String.valueOf(type), openid, unionid);
        } else {
            returnLogin();
        }
    }

    private void returnLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        this.finish();
    }

    private void toMain() {
        // LoginActivity opens the main screen with the same "api.INTENT" extra of "main.do".
        // Finishing here keeps the launch screen off the back stack.
        Intent intent = new Intent(this, MainNewActivity.class);
        intent.putExtra("api.INTENT", "main.do");
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The detector is bound on each start and unbound once when the activity is destroyed.
        EmulatorDetector.getDefault().bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EmulatorDetector.getDefault().unbind(this);

    }
}
