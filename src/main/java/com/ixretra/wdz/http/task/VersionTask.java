/*
 * Checks the app version. params[0] (version string) and params[1] (numeric app id) go into a
 * ReqVersion, which is encoded with the server key/IV and posted to the getVersion endpoint. The
 * decrypted reply is logged under TAG and passed to the listener.
 */
package com.ixretra.wdz.http.task;

import android.content.Context;
import android.util.Log;

import com.ixretra.wdz.SDK;
import com.ixretra.wdz.http.HttpUtil;
import com.ixretra.wdz.proto.req.ReqVersion;
import com.ixretra.wdz.util.json.HttpWrapUtils;

public class VersionTask extends BaseTask{
    private static final String TAG = "Advert-vt";
    private final VersionTaskListener mTaskListener;
    private Context mContext;
    public VersionTask(Context context, boolean ui, VersionTaskListener listener) {
        super(context, ui);
        mTaskListener = listener;
        mContext = context;
    }

    @Override
    protected String performTask(String... params) {
        ReqVersion request = new ReqVersion();
        request.setVer(params[0]);
        // A non-numeric app id throws NumberFormatException, reported to the listener as "-1".
        request.setAppId(Integer.valueOf(params[1]));
        String content = HttpWrapUtils.encodeObject(request, SDK.getInstance().getServerKeyIv(mContext));
        // Uses 5000 ms timeouts instead of the 20 s default.
        String resp = HttpUtil.sendHttpRequest(content, "http://server.example/api.do?act=getVersion", mContext,5000,5000);
        Log.d(TAG, "返回数据解密：" + decrypt(resp));
        return decrypt(resp);
    }

    @Override
    protected void onTaskFinished(String result) {
        if(mTaskListener != null){
            mTaskListener.onFinished(result);
        }
    }

    public interface VersionTaskListener{
        public void onFinished(String result);
    }
}
