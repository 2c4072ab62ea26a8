package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for the push library's registrar, which can't be had here: no push server is reached,
 * so no device is registered on one.
 */
public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    public static boolean isRegisteredOnServer(Context context) {
        return false;
    }
}
