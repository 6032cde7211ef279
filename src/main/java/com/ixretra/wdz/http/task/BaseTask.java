/*
 * Base for the HTTP tasks: subclasses implement performTask on the background thread and may
 * override onTaskFinished, which receives the result on the UI thread. When built with isUI true,
 * a loading dialog is created in the constructor, shown in onPreExecute, updated by
 * publishProgress and dismissed on finish or cancel. The server key/IV pair is read once at
 * construction and used by decrypt and encrypt.
 */
package com.ixretra.wdz.http.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ixretra.wdz.SDK;
import com.ixretra.wdz.util.AES;
import com.ixretra.wdz.view.LoadingProgressDialog;

public abstract class BaseTask extends AsyncTask<String, String, String>{
    protected String[] key_iv;
    protected boolean mUi;
    protected Context mContext;
    protected LoadingProgressDialog mProgressDialog;

    public BaseTask(Context context, boolean isUI) {
        mContext = context;
        mUi = isUI;
        // key_iv must hold the key at index 0 and the IV at index 1; a shorter or null array makes
        // decrypt and encrypt return null.
        key_iv = SDK.getInstance().getServerKeyIv(mContext);
        if(mUi){
            if(mProgressDialog == null){
                mProgressDialog = LoadingProgressDialog.createDialog(mContext);
                mProgressDialog.setMessage("正在加载中...");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            return performTask(params);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Any exception thrown by performTask, such as a missing params entry, reaches the
        // listener as the string "-1" rather than null.
        return String.valueOf(-1);
    }

    protected abstract String performTask(String... params);

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(mUi && mProgressDialog != null){
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            onTaskFinished(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is dismissed only after onTaskFinished has run, and nulled so onCancelled
        // skips a second dismiss.
        if(mUi){
            if(mProgressDialog != null){
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if(mUi && values != null && values.length > 0){
            // The dialog exists here only because the constructor creates it whenever mUi is true.
            mProgressDialog.setMessage(values[0]);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(mUi){
            if(mProgressDialog != null){
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    protected void onTaskFinished(String result){

    }

    /**
     * Returns null when AES.decrypt throws, so listeners may receive null, "-1" or the decrypted
     * text.
     */
    protected String decrypt(String respStr){
        String result = null;
        try {
            result = AES.decrypt(respStr, key_iv[0], key_iv[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected String encrypt(String content){
        String result = null;
        try {
            result = AES.encrypt(content, key_iv[0], key_iv[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
