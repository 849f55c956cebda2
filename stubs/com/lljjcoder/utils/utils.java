// TODO([profile])
package com.lljjcoder.utils;

import android.content.Context;

public class utils {
    public static void setBackgroundAlpha(Context context, float alpha) {
    }
}
