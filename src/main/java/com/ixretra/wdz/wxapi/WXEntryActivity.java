/*
 * Receives WeChat's callbacks. onCreate passes the launch intent to the shared API from
 * SYSApplication, which calls back onResp. A successful SendAuth answer is forwarded to
 * LoginActivity's static handler as a WX_AUTH_REQ message, with the code under the key "code". The
 * activity then finishes whether or not anything was sent.
 */
package com.ixretra.wdz.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.ixretra.wdz.SYSApplication;
import com.ixretra.wdz.activity.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat hands its answers to this activity; the code of a granted login goes to the login screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SYSApplication.authWeChatAPI.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && LoginActivity.myHandler != null) {
            Message msg = LoginActivity.myHandler.obtainMessage(LoginActivity.WX_AUTH_REQ);
            msg.getData().putString("code", ((SendAuth.Resp) resp).code);
            LoginActivity.myHandler.sendMessage(msg);
        }
        finish();
    }
}
