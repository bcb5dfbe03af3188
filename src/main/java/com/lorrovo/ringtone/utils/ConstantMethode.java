package com.lorrovo.ringtone.utils;

import android.content.res.Resources;

public class ConstantMethode {

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
