/*
 * Sends an authorization code with parent and channel ids, taken from params[0], params[1] and
 * params[2] in that order. They go as an encoded ReqWXAuth to the wxAuth endpoint, and the
 * decrypted reply is passed to the listener.
 */
package com.ixretra.wdz.http.task;

import android.content.Context;

import com.ixretra.wdz.SDK;
import com.ixretra.wdz.http.HttpUtil;
import com.ixretra.wdz.proto.req.ReqWXAuth;
import com.ixretra.wdz.util.json.HttpWrapUtils;

public class WXAuthTask extends  BaseTask{
    private final WXAuthTaskListener mTaskListener;
    private Context mContext;
    public WXAuthTask(Context context, boolean ui, WXAuthTaskListener listener) {
        super(context, ui);
        mTaskListener = listener;
        mContext = context;
        // Repeats the assignment already made by the BaseTask constructor, which also decides
        // whether the dialog is created.
        mUi = ui;
    }

    @Override
    protected String performTask(String... params) {
        if(mUi){
            // Replaces the dialog's loading text with a login notice before the request starts.
            publishProgress("登录中,请稍候...");
        }
        ReqWXAuth reqWXAuth = new ReqWXAuth();
        reqWXAuth.setCode(params[0]);
        reqWXAuth.setParentId(params[1]);
        reqWXAuth.setChannelId(params[2]);

        String reqContent = HttpWrapUtils.encodeObject(reqWXAuth, SDK.getInstance().getServerKeyIv(mContext));
        // Default 20 s timeouts; fewer than three params throw before this point and yield "-1".
        String resp = HttpUtil.sendHttpRequest(reqContent, "http://server.example/api.do?act=wxAuth", mContext);
        return decrypt(resp);
    }

    @Override
    protected void onTaskFinished(String result) {
        if(mTaskListener != null){
            mTaskListener.onFinished(result);
        }
    }

    public interface WXAuthTaskListener{
        public void onFinished(String result);
    }
}
