/*
 * Application subclass that, once the DCloud base setup has run, registers KeepAliveService with
 * DaemonEnv and starts it.
 */
package com.evrotro.delivery;

import android.content.Context;
import android.content.Intent;

import com.xdandroid.hellodaemon.DaemonEnv;

import io.dcloud.application.DCLoudApplicationImpl;
import io.dcloud.application.DCloudApplication;

public class FKSRiderApplication extends DCloudApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化并启动保活服务，唤醒间隔为 5 分钟
        Context context = DCLoudApplicationImpl.self().getContext();
        // The interval is given in milliseconds: 5 * 60 * 1000 = 300000.
        DaemonEnv.initialize(context, KeepAliveService.class, 5 * 60 * 1000);
        context.startService(new Intent(context, KeepAliveService.class));
    }
}
