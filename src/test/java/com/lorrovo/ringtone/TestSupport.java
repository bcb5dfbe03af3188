package com.lorrovo.ringtone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.lorrovo.ringtone.model.UserResponse;
import com.lorrovo.ringtone.search.SharedPreference;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.util.Constant;

import contentapi.ContentApiServer;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Shared by the app's tests: the content-API stand-in, waiting on the paused main looper for
 * Volley's answers, and a signed-in user.
 */
public class TestSupport {

    private static RequestQueue tracked;
    private static final AtomicInteger unfinished = new AtomicInteger();

    /** Starts the stand-in with a fresh store, and puts the app's shared state back to its start. */
    public static void startServer() {
        ContentApiServer.start();
        ContentApiServer.reset();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        if (queue != tracked) {
            tracked = queue;
            unfinished.set(0);
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) unfinished.incrementAndGet();
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) unfinished.decrementAndGet();
            });
        }
        Constant.currentService = 5;
        Constant.currentServiceBack = 5;
        Constant.isthereCatagorie = false;
        Constant.catagori = 0;
    }

    /** Idles the main looper until the condition holds or 10 s pass; returns its last value. */
    public static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return condition.getAsBoolean();
            }
        }
    }

    /**
     * Run after each test: releases held answers and cancels every request still out, until all
     * are finished, so that none is answered into the next test.
     */
    public static void finishRequests() {
        release();
        if (!waitFor(() -> {
            tracked.cancelAll(request -> true);
            return unfinished.get() == 0;
        })) {
            throw new AssertionError(unfinished.get() + " requests still out");
        }
    }

    /** Every request to every host then gets this status and body, until the next startServer(). */
    public static void serveBroken(int status, String body) {
        ContentApiServer.serveBroken(status, body);
    }

    /** Requests from now on wait at the stand-in until release() (at most 5 s). */
    public static void hold() {
        ContentApiServer.hold();
    }

    public static void release() {
        ContentApiServer.release();
    }

    /** Stores the catalogue's demo user (uid 1) as Login does after a successful sign-in. */
    public static void signIn(Context context) {
        UserResponse user = new UserResponse();
        user.setStatus(1);
        user.setUid("1");
        user.setMessage("Welcome demo");
        SharedPreference.storeUser(user, context);
    }
}
