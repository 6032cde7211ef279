/*
 * Requests gift data for the current user. The app user's uid is wrapped in a ReqUid, encoded with
 * the server key/IV and posted to the gift endpoint, and the decrypted reply goes to the listener.
 */
package com.ixretra.wdz.http.task;

import android.content.Context;

import com.ixretra.wdz.SDK;
import com.ixretra.wdz.http.HttpUtil;
import com.ixretra.wdz.proto.req.ReqUid;
import com.ixretra.wdz.util.Logger;
import com.ixretra.wdz.util.json.HttpWrapUtils;

public class GiftTask  extends  BaseTask{
    private final GiftTaskListener mTaskListener;
    private Context mContext;

    public GiftTask(Context context, boolean ui, GiftTaskListener listener) {
        super(context, ui);
        mTaskListener = listener;
        mContext = context;
    }

    @Override
    protected String performTask(String... params) {
        ReqUid reqUid = new ReqUid();
        reqUid.setUid(SDK.getInstance().getAppUser().getUid());

        String reqContent = HttpWrapUtils.encodeObject(reqUid, SDK.getInstance().getServerKeyIv(mContext));
        // Uses 5000 ms timeouts instead of the 20 s default.
        String resp = HttpUtil.sendHttpRequest(reqContent, "http://server.example/api.do?act=gift", mContext,5000, 5000);
        // The response is decrypted twice, once for this log line and once for the return value.
        Logger.i("GiftTask", "返回数据解密：" + decrypt(resp));
        return decrypt(resp);
    }

    @Override
    protected void onTaskFinished(String result) {
        if(mTaskListener != null){
            mTaskListener.onFinished(result);
        }
    }

    public interface GiftTaskListener{
        public void onFinished(String result);
    }
}
