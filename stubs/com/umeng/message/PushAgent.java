/*
 * Stand-in for the Umeng push SDK's PushAgent, a push service that can't be had here:
 * app starts are accepted and nothing is pushed.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }
}
