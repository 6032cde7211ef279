/*
 * Logs a user in by posting an encoded ReqLogin to the login endpoint and passing the decrypted
 * reply to the listener. With the dialog enabled, its message is switched to a login notice first.
 */
package com.ixretra.wdz.http.task;

import android.content.Context;

import com.ixretra.wdz.SDK;
import com.ixretra.wdz.http.HttpUtil;
import com.ixretra.wdz.proto.req.ReqLogin;
import com.ixretra.wdz.util.Logger;
import com.ixretra.wdz.util.json.HttpWrapUtils;

public class LoginTask extends  BaseTask{
    private final LoginTaskListener mTaskListener;
    private Context mContext;
    public LoginTask(Context context, boolean ui, LoginTaskListener listener) {
        super(context, ui);
        mTaskListener = listener;
        mContext = context;
    }

    @Override
    protected String performTask(String... params) {
        if(mUi){
            publishProgress("登录中,请稍候...");
        }

        ReqLogin reqLogin = new ReqLogin();
        // params must be type, login name and password in that order. A non-numeric type or fewer
        // than three values throws, which BaseTask turns into "-1".
        reqLogin.setType(Integer.valueOf(params[0]));
        reqLogin.setLoginName(params[1]);
        reqLogin.setLoginPass(params[2]);

        String reqContent = HttpWrapUtils.encodeObject(reqLogin, SDK.getInstance().getServerKeyIv(mContext));
        // Uses the default 20 s timeouts.
        String resp = HttpUtil.sendHttpRequest(reqContent, "http://server.example/api.do?act=login", mContext);
        Logger.i("LoginTask", "返回数据解密：" + decrypt(resp));
        return decrypt(resp);
    }

    @Override
    protected void onTaskFinished(String result) {

        if(mTaskListener != null){
            mTaskListener.onFinished(result);
        }
    }

    public interface LoginTaskListener{
        public void onFinished(String result);
    }

}
