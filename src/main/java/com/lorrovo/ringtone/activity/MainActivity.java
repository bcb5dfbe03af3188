/*
 * Builds the side menu on launch and shows the ringtone home in the main_fragment container. On
 * each menu tap it stores the chosen service number in Constant.currentService, then swaps the
 * home fragment, starts GameMainActivity or starts the login screen. The number has to be stored
 * before that fragment or activity is created, because GameMainActivity's getServiceBack returns
 * Constant.currentService. Every touch passes through dispatchTouchEvent, so the menu sees
 * horizontal swipes before any other view does.
 */
package com.lorrovo.ringtone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.fragment.RingtonFragment;
import com.lorrovo.ringtone.fragment.WallpaperFragment;
import com.lorrovo.ringtone.games.activities.GameMainActivity;
import com.lorrovo.ringtone.menu.ResideMenu;
import com.lorrovo.ringtone.menu.ResideMenuItem;
import com.lorrovo.ringtone.smartloginlibrary.SmartLoginActivity;
import com.lorrovo.ringtone.util.Constant;

/**
 * Launcher. Hosts the home fragment of the chosen service, and its side menu switches services.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ResideMenu resideMenu;
    private ResideMenuItem itemRingtones;
    private ResideMenuItem itemWallpapers;
    private ResideMenuItem itemGames;
    private ResideMenuItem itemApps;
    private ResideMenuItem itemLiveWallpapers;
    private ResideMenuItem itemThemes;
    private ResideMenuItem itemAnimatedWallpapers;
    private ResideMenuItem itemVideos;
    private ResideMenuItem itemLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setUpMenu();
        // After a recreation the fragment manager restores the earlier fragment by itself, so the
        // default ringtone home is set only on a fresh start.
        if (savedInstanceState == null) {
            Constant.currentService = 5;
            changeFragment(new RingtonFragment());
        }
    }

    /**
     * Adds nine entries in menu order. Each item is kept in a field so that onClick can tell which
     * one was tapped by comparing references.
     */
    private void setUpMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.attachToActivity(this);

        itemRingtones = addItem(R.string.menu_ringtones);
        itemWallpapers = addItem(R.string.menu_wallpapers);
        itemGames = addItem(R.string.menu_games);
        itemApps = addItem(R.string.menu_apps);
        itemLiveWallpapers = addItem(R.string.menu_live_wallpapers);
        itemThemes = addItem(R.string.menu_themes);
        itemAnimatedWallpapers = addItem(R.string.menu_animated_wallpapers);
        itemVideos = addItem(R.string.menu_videos);
        itemLogin = addItem(R.string.menu_login);
    }

    private ResideMenuItem addItem(int title) {
        ResideMenuItem item = new ResideMenuItem(this, getString(title));
        item.setOnClickListener(this);
        resideMenu.addMenuItem(item);
        return item;
    }

    /**
     * The menu gets each event first. When it claims the gesture, a copy marked ACTION_CANCEL goes
     * down instead, so a row or button that saw ACTION_DOWN drops its pressed state. The copy is
     * recycled because obtain took it from the shared event pool.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (resideMenu.onActivityTouchEvent(ev)) {
            // the swipe belongs to the menu: the views below only see it cancelled
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        // Ringtones, wallpapers and games stay in this activity and swap the home fragment, with
        // games reusing RingtonFragment under service 1. Apps (2), live wallpapers (3), themes
        // (4), animated wallpapers (7) and videos (8) open the tabbed list screen.
        if (view == itemRingtones) {
            Constant.currentService = 5;
            changeFragment(new RingtonFragment());
        } else if (view == itemWallpapers) {
            Constant.currentService = 6;
            changeFragment(new WallpaperFragment());
        } else if (view == itemGames) {
            Constant.currentService = 1;
            changeFragment(new RingtonFragment());
        } else if (view == itemApps) {
            openService(2);
        } else if (view == itemLiveWallpapers) {
            openService(3);
        } else if (view == itemThemes) {
            openService(4);
        } else if (view == itemAnimatedWallpapers) {
            openService(7);
        } else if (view == itemVideos) {
            openService(8);
        } else if (view == itemLogin) {
            startActivity(new Intent(this, SmartLoginActivity.class));
        }
        // The menu closes after every tap, including the login one, whose screen opens above this
        // activity.
        resideMenu.closeMenu();
    }

    /**
     * The service number is stored before the start because the list screen reads it in onResume.
     */
    private void openService(int service) {
        Constant.currentService = service;
        startActivity(new Intent(this, GameMainActivity.class));
    }

    /**
     * replace drops whatever fragment main_fragment held, so each switch builds a new fragment. No
     * back-stack entry is added, so Back leaves the activity rather than returning to the previous
     * service.
     */
    private void changeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment, fragment)
                .commit();
    }

    /**
     * Lets other code reach the menu, for example to call addIgnoredView on views that handle
     * their own horizontal swipes.
     */
    public ResideMenu getResideMenu() {
        return resideMenu;
    }
}
