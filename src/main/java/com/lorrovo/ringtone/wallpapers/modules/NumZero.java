/*
 * A slider number indicator built on NumContainer, showing its TextView display from the numfield
 * layout.
 */
package com.lorrovo.ringtone.wallpapers.modules;

import android.content.Context;
import android.widget.TextView;

import com.hkm.slider.Indicators.NumContainer;
import com.lorrovo.ringtone.R;

public class NumZero extends NumContainer<TextView> {

    public NumZero(Context c) {
        super(c, R.layout.numfield);
    }
}
