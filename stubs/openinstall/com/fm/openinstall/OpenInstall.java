/*
 * Stand-in for the OpenInstall SDK (install attribution), which no reachable registry serves.
 * It holds the install data that the attribution service would have matched for this install
 * (none until setInstallData is called) and hands it on; wake-up data is the intent's data URI.
 */
package com.fm.openinstall;

import android.content.Intent;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    private static AppData installData = new AppData(null, null);

    public static void setInstallData(AppData appData) {
        installData = appData;
    }

    public static void getInstall(AppInstallAdapter adapter) {
        adapter.onInstall(installData);
    }

    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        if (intent != null && intent.getData() != null) {
            adapter.onWakeUp(new AppData(null, intent.getDataString()));
        }
    }
}
