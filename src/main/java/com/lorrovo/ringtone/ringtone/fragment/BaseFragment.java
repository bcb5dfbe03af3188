/*
 * Provides a fragment whose entire view is a RecyclerView created in code, together with a
 * ten-item sample list of Home objects. onCreate turns on options-menu participation.
 * mRecyclerView is set only once onCreateView has run, and mGestureManager is never assigned here.
 */
package com.lorrovo.ringtone.ringtone.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrovo.ringtone.model.Home;
import com.thesurix.gesturerecycler.GestureManager;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {
    protected GestureManager mGestureManager;
    protected RecyclerView mRecyclerView;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // No layout manager or adapter is attached here, so the view shows nothing until one is
        // set.
        mRecyclerView = new RecyclerView(getActivity());
        return mRecyclerView;
    }

    protected List<Home> getSampleItems() {
        List<Home> items = new ArrayList<>();
        // Each of the ten passes builds a new Home, so the items are separate objects with
        // identical content, all with id 85518. A hit of 100 rates as 5 stars in
        // RingtoneDetailAdapter.
        for (int i=0; i < 10; i++) {

            Home home = new Home();
            home.setCat(23);
            home.setCatx("Bollywood / Indian");
            home.setDosya("http://m.tones.example/mp3-ringtones/tone/2011/bollywood/gayatri_mantra-433585.mp3");
            home.setHit(100);
            home.setId(85518);
            home.setTitle("Gayatri Mantra");
            home.setPix("http://img.tones.example/mp3-ringtones/covers/05099908581754.170x170-75.jpg");
            home.setRc(3830);
            items.add(home);
        }
        return items;
    }

}
