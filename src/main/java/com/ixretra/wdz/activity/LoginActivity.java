/*
 * Login screen offering WeChat sign-in and phone-plus-password sign-in. The phone path checks the
 * input and runs LoginTask directly. The WeChat path sends an auth request through
 * SYSApplication.authWeChatAPI, and a WX_AUTH_REQ message carrying a "code" entry, posted to the
 * static myHandler, makes wxAuth exchange that code through WXAuthTask together with the master
 * and channel ids decoded from OpenInstall install data. On success either path stores the user in
 * SDK and saves the login type and credentials that LaunchActivity replays at startup. It then
 * leaves through toMainActivity, which opens MainNewActivity or returns result 1 to a caller that
 * set HAVE_PRE_PAGE.
 */
package com.ixretra.wdz.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixretra.wdz.R;
import com.ixretra.wdz.SDK;
import com.ixretra.wdz.SYSApplication;
import com.ixretra.wdz.http.task.LoginTask;
import com.ixretra.wdz.http.task.WXAuthTask;
import com.ixretra.wdz.proto.resp.RespAppUser;
import com.ixretra.wdz.util.Base64;
import com.ixretra.wdz.util.json.JsonReader;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "Advert-LA";
    /**
     * These are static, so their values outlive this instance. onCreate overwrites havePrePage
     * every time, while masterId and chlId change only when install data decodes into exactly
     * three parts.
     */
    private static Boolean havePrePage;
    private static String masterId = "", chlId = "";
    /**
     * Public and static so code outside this activity can post WX_AUTH_REQ messages; initView
     * replaces it on every creation.
     */
    public static Handler myHandler;
    private Button login_wx_BTN;
    private Button login_phone_BTN;
    private EditText login_phone_ET;
    private EditText login_pass_ET;
    public static final int WX_AUTH_REQ = 0X001;
    public static final int LOGIN_RESULT = 0X002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login);
        initView();
        havePrePage = getIntent().getBooleanExtra(HAVE_PRE_PAGE, false);
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                String bindData = appData.getData();
                Log.d(TAG, "bind data:" + bindData);
                //openinstall sdk
                if (bindData != null) {
                    try {
                        JSONObject jObj = new JSONObject(bindData);
                        // A missing "app" key makes get throw JSONException, which is caught below
                        // and leaves both ids unchanged. Otherwise the value has '#' stripped, is
                        // reversed, is decoded with the Base64 helper using NO_PADDING and is
                        // split on '|'. The first part becomes masterId and the third becomes
                        // chlId.
                        if (jObj.get("app") != null) {
                            String channelId = jObj.get("app").toString().replaceAll("#", "");
                            StringBuffer strb = new StringBuffer(channelId);
                            strb.reverse();
                            String chl = new String(Base64.decode(strb.toString(), android.util.Base64.NO_PADDING));
                            String[] chls = chl.split("\\|");
                            if (chls != null && chls.length == 3) {
                                masterId = chls[0];
                                chlId = chls[2];

                            }
                        }
                    } catch (JSONException e) {
                    }
                }
                Log.d(TAG, "installData = " + appData.toString());
            }
        });
    }

    private void initView() {
        login_wx_BTN = findViewById(R.id.login_wx_BTN);
        login_wx_BTN.setOnClickListener(this);
        login_phone_BTN = findViewById(R.id.login_phone_BTN);
        login_phone_BTN.setOnClickListener(this);
        login_phone_ET = findViewById(R.id.login_phone_ET);
        login_pass_ET = findViewById(R.id.login_pass_ET);

        myHandler = createHandler();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_wx_BTN:
                if (!SYSApplication.authWeChatAPI.isWXAppInstalled()) {
                    Toast.makeText(this, "未安装微信，请安装微信！", Toast.LENGTH_LONG).show();
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "com.bw30.advert";
                // This only sends the request. The auth code arrives later as a WX_AUTH_REQ
                // message to myHandler, which calls wxAuth.
                SYSApplication.authWeChatAPI.sendReq(req);
                break;
            case R.id.login_phone_BTN:
                phoneLogin();
                break;
            default:
                break;

        }

    }

    private void phoneLogin() {
        final String phone = getEdittextContent(login_phone_ET);
        final String pass = getEdittextContent(login_pass_ET);
        // checkMobile shows its own toast, so this just returns. pass is null for empty input
        // because getEdittextContent maps empty text to null.
        if (!checkMobile(phone)) {
            return;
        }

        if (pass == null) {
            SDK.getInstance().showToast(LoginActivity.this, "请输入密码");
            return;
        }

        LoginTask task = new LoginTask(this, true, new LoginTask.LoginTaskListener() {
            @Override
            public void onFinished(String result) {
                RespAppUser user;
                if (result == null) {
                    Toast.makeText(LoginActivity.this, R.string.time_out, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JsonReader jsonReader = new JsonReader();
                    user = (RespAppUser) jsonReader.fromJson(result, RespAppUser.class);
                    if (user != null && user.getResult() == 1000) {
                        SDK.getInstance().setAppUser(user);
                        // LaunchActivity reads type 2 with the phone and password back on its next
                        // start and signs in again without this screen.
                        SDK.getInstance().setPreValueByKey(LoginActivity.this, "com.android.LOGIN_TYPE", String.valueOf(2));
                        SDK.getInstance().setPreValueByKey(LoginActivity.this, "com.android.PHO", phone);
                        SDK.getInstance().setPreValueByKey(LoginActivity.this, "com.android.PAS", pass);
                        toMainActivity();
                    } else {
                        Toast.makeText(LoginActivity.this, user.getMsg() + "(" + user.getResult() + ")", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The argument order type, phone, password matches how LaunchActivity replays a phone
        // login.
        task.execute(String.valueOf(2), phone, pass);
    }


    private void wxAuth(String code) {
        WXAuthTask task = new WXAuthTask(this, true, new WXAuthTask.WXAuthTaskListener() {
            @Override
            public void onFinished(String result) {
                if (result == null) {
                    Toast.makeText(LoginActivity.this, "无数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                RespAppUser user;
                try {
                    JsonReader jsonReader = new JsonReader();
                    user = (RespAppUser) jsonReader.fromJson(result, RespAppUser.class);
                    if (user == null) {
                        // A result that parses to null is reported to the user as a timeout.
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (user.getResult() == 1000) {
                        SDK.getInstance().setAppUser(user);
                        SDK.getInstance().setPreValueByKey(LoginActivity.this, "com.android.LOGIN_TYPE", String.valueOf(1));
                        // The openid is saved as PID and the unionid as UNID; LaunchActivity
                        // passes them to LoginTask in that order under type 1.
                        SDK.getInstance().setPreValueByKey(LoginActivity.this, "com.android.PID", user.getOpenid());
                        SDK.getInstance().setPreValueByKey(LoginActivity.this, "com.android.UNID", user.getUnionid());
                        toMainActivity();
                    } else {
                        Toast.makeText(LoginActivity.this, user.getMsg() + "(" + user.getResult() + ")", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Without a channel from install data the default "999" is sent, and masterId may still be
        // empty.
        if (TextUtils.isEmpty(chlId)) {
            chlId = "999";
        }
        // The saved cookie is blanked and removeCookie is called before execute, so both happen
        // before the auth request is sent.
        SDK.getInstance().setPreValueByKey(this, "Cookie", "");
        SDK.getInstance().removeCookie(this);
        // WXAuthTask receives the code, masterId and chlId, in that order.
        task.execute(code, masterId, chlId);
    }

    /**
     * Wake-up data is only logged. The same adapter handles the intent that created the screen and
     * intents delivered later through onNewIntent.
     */
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            Log.d(TAG, "getWakeUp : wakeupData = " + appData.toString());
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
    }

    private void toMainActivity() {
        // havePrePage is unboxed here; onCreate always sets it from the intent, defaulting to
        // false. When a caller opened this screen through turnToLoginUI, result code 1 is returned
        // and no new screen opens. Either way this screen finishes.
        if (havePrePage == false) {
            Intent intent = new Intent(this, MainNewActivity.class);
            intent.putExtra("api.INTENT", "main.do");
            startActivity(intent);
        } else {
            setResult(1, new Intent());
        }
        this.finish();
    }


    @SuppressLint("HandlerLeak")
    private Handler createHandler() {
        // Only WX_AUTH_REQ is acted on, and other message codes, including LOGIN_RESULT, are
        // ignored. The no-argument Handler uses the looper of the thread running initView, which
        // is the main thread, so wxAuth runs there.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WX_AUTH_REQ:
                        String code = msg.getData().getString("code");
                        wxAuth(code);
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wakeUpAdapter = null;
    }

}
