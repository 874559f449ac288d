// Stand-in for the hybrid-app runtime's Application (io.dcloud, not served): it only makes
// itself the context that DCLoudApplicationImpl.self().getContext() returns.
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DCLoudApplicationImpl.self().context = this;
    }
}
