/*
 * At process start, creates the WeChat API object, registers the app ID with it and routes
 * HttpWrapUtils' log output to Logger. WXEntryActivity reads the static authWeChatAPI, which stays
 * null until this onCreate has run.
 */
package com.ixretra.wdz;

import android.app.Application;

import com.ixretra.wdz.util.Logger;
import com.ixretra.wdz.util.json.HttpWrapUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SYSApplication extends Application {
    public static IWXAPI authWeChatAPI;

    @Override
    public void onCreate() {
        super.onCreate();
        authWeChatAPI = WXAPIFactory.createWXAPI(this, APPConfig.WX_APP_ID, true);
        authWeChatAPI.registerApp(APPConfig.WX_APP_ID);
        HttpWrapUtils.useLog(new Logger());
    }
}
