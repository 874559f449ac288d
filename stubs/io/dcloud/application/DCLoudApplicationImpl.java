// Stand-in for the hybrid-app runtime's application singleton (io.dcloud, not served): it hands
// out the context that DCloudApplication set on create.
package io.dcloud.application;

import android.content.Context;

public class DCLoudApplicationImpl {

    private static final DCLoudApplicationImpl SELF = new DCLoudApplicationImpl();

    Context context;

    public static DCLoudApplicationImpl self() {
        return SELF;
    }

    public Context getContext() {
        return context;
    }
}
