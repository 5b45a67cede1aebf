// Stand-in for the ActiveAndroid ORM (com.activeandroid), for running the app here: Cache only
// hands out the application context given to ActiveAndroid.initialize.
package com.activeandroid;

import android.content.Context;

/**
 * Unlike ActiveAndroid's Cache, this stub keeps no cache of loaded entities, so every query builds
 * new objects.
 */
public final class Cache {
    private static Context sContext;

    private Cache() {
    }

    public static Context getContext() {
        return sContext;
    }

    static void setContext(Context context) {
        sContext = context;
    }
}
