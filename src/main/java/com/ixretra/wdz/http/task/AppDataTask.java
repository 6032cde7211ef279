/*
 * Fetches app data by posting an empty body to the appData endpoint. It decrypts the reply with
 * the base-class key/IV and passes the result to the listener on the UI thread.
 */
package com.ixretra.wdz.http.task;

import android.content.Context;

import com.ixretra.wdz.http.HttpUtil;

public class AppDataTask extends BaseTask {
    final AppDataTaskListener mTaskListener;
    private Context mContext;

    public AppDataTask(Context context, boolean ui, AppDataTaskListener listener) {
        super(context, ui);
        mTaskListener = listener;
        mContext = context;
    }

    @Override
    protected String performTask(String... params) {
        // Uses the 20 s default timeouts; even the empty-body request carries the encoded app_head
        // header.
        String resp = HttpUtil.sendHttpRequest("", "http://server.example/api.do?act=appData", mContext);
        return decrypt(resp);
    }

    @Override
    protected void onTaskFinished(String result) {
        if (mTaskListener != null) {
            mTaskListener.onFinished(result);
        }
    }

    public interface AppDataTaskListener{
        public void onFinished(String result);
    }
}
