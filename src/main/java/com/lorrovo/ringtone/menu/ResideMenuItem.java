/*
 * One menu row, inflated from residemenu_item, with its title set in the constructor. Clicks go to
 * whatever listener the caller sets on the row.
 */
package com.lorrovo.ringtone.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrovo.ringtone.R;

/**
 * One entry of the side menu: its title.
 */
public class ResideMenuItem extends LinearLayout {

    public ResideMenuItem(Context context, String title) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.residemenu_item, this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }
}
