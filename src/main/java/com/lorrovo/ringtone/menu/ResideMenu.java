/*
 * A full-screen FrameLayout with a dimmed background and a column of items, placed over the
 * activity's content and hidden until opened. The host forwards every touch to
 * onActivityTouchEvent, which tracks each gesture from ACTION_DOWN. Once the finger passes the
 * touch slop, it decides a single time whether the gesture is a horizontal swipe that opens or
 * closes the menu. It then reports the swipe so the host can cancel it for the views below. Views
 * registered through addIgnoredView keep their own swipes.
 */
package com.lorrovo.ringtone.menu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.lorrovo.ringtone.R;

/**
 * Side menu laid over the activity's content. A swipe to the right opens it, a swipe to the left
 * or a tap beside it closes it; a swipe that starts on an ignored view is left to that view.
 */
public class ResideMenu extends FrameLayout {

    private LinearLayout layoutMenu;
    /**
     * Views whose own horizontal gestures must not open the menu. Entries that have left the
     * window are removed while touches are checked.
     */
    private List<View> ignoredViews = new ArrayList<View>();
    /**
     * The platform's drag threshold in pixels. Smaller movements never decide a gesture.
     */
    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * decided means the current gesture has been judged, or it began on an ignored view, and it is
     * not looked at again until the next ACTION_DOWN. swiping means that judgement opened or
     * closed the menu.
     */
    private boolean decided;
    private boolean swiping;

    public ResideMenu(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.residemenu, this);
        layoutMenu = (LinearLayout) findViewById(R.id.layout_menu);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 0x80000000 is black at half alpha, which dims the content behind the menu.
        setBackgroundColor(0x80000000);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
    }

    /**
     * The menu is added as the last child of android.R.id.content, so it draws above the layout.
     * Call this after setContentView, which clears that container's children.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    public void addMenuItem(ResideMenuItem item) {
        layoutMenu.addView(item);
    }

    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    public void openMenu() {
        setVisibility(VISIBLE);
        // bringToFront moves it back to the top in case other views were added to the content
        // after it was attached.
        bringToFront();
    }

    public void closeMenu() {
        setVisibility(GONE);
    }

    public boolean isOpened() {
        // The open state is only the visibility, with no separate flag, so anything that hides
        // this view also counts as closing it.
        return getVisibility() == VISIBLE;
    }

    /**
     * Called with every touch event the activity receives. Returns true while the gesture is a
     * swipe that opened or closed the menu, which the views below must then not get.
     */
    public boolean onActivityTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Each gesture starts over. A touch that begins on a visible ignored view is marked
            // decided at once, so the menu never reacts to it.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                swiping = false;
                decided = isInIgnoredView(ev);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Once the gesture is decided, later moves are skipped and swiping keeps its value
                // through ACTION_UP, so the host cancels every remaining event of a claimed swipe.
                if (!decided) {
                    float dx = ev.getRawX() - downX;
                    float dy = ev.getRawY() - downY;
                    // For example, with a slop of 16 px, a move of dx 40 and dy 10 passes the
                    // check, and since |dx| > |dy| it is horizontal, so a rightward move opens a
                    // closed menu. A mostly vertical move, or a right swipe while the menu is
                    // open, is decided without being claimed, and the views below keep it.
                    if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        decided = true;
                        if (Math.abs(dx) > Math.abs(dy)) {
                            if (dx > 0 && !isOpened()) {
                                swiping = true;
                                openMenu();
                            } else if (dx < 0 && isOpened()) {
                                swiping = true;
                                closeMenu();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        // ACTION_CANCEL and any other action fall to default and return the current swiping state
        // unchanged.
        return swiping;
    }

    /**
     * Compares raw screen coordinates with each view's on-screen rectangle, with the right and
     * bottom edges excluded.
     */
    private boolean isInIgnoredView(MotionEvent ev) {
        int[] location = new int[2];
        Iterator<View> it = ignoredViews.iterator();
        while (it.hasNext()) {
            View view = it.next();
            // views of a replaced fragment are gone for good
            if (view.getWindowToken() == null) {
                it.remove();
                continue;
            }
            // A view that is hidden, or sits inside a hidden parent, stays registered but cannot
            // catch a touch.
            if (!view.isShown()) {
                continue;
            }
            view.getLocationOnScreen(location);
            if (ev.getRawX() >= location[0] && ev.getRawX() < location[0] + view.getWidth()
                    && ev.getRawY() >= location[1]
                    && ev.getRawY() < location[1] + view.getHeight()) {
                return true;
            }
        }
        return false;
    }
}
