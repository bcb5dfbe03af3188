// Stand-in for the hkm slider library's NumContainer (com.hkm.slider.Indicators), written from
// its caller in this app (NumZero).
package com.hkm.slider.Indicators;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

/**
 * The slider's page-number indicator: the TextView inflated from the given layout.
 */
public class NumContainer<T extends TextView> {

    private final T mView;

    @SuppressWarnings("unchecked")
    public NumContainer(Context context, int layoutId) {
        mView = (T) LayoutInflater.from(context).inflate(layoutId, null);
    }

    public T getView() {
        return mView;
    }
}
