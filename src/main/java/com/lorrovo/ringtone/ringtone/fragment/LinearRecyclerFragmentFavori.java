/*
 * Shows the user's favorites for the current service in a RecyclerView and loads them from the
 * server one page at a time. onViewCreated resets the paging state and calls setFavoritesRingtone.
 * That method picks the ringtone adapter or the wallpaper adapter, wires swipe-to-remove and drag
 * gestures, adds a scroll listener that asks for further pages, and loads the first page through
 * fillFavorites. Both adapters and both callbacks work on the same favorites list. The page, flag
 * and loading fields decide when the scroll listener may send another request.
 */
package com.lorrovo.ringtone.ringtone.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.model.HomeServices;
import com.lorrovo.ringtone.model.UserResponse;
import com.lorrovo.ringtone.ringtone.ApplicationDetail;
import com.lorrovo.ringtone.ringtone.adapter.FavoritesRingtoneAdapter;
import com.lorrovo.ringtone.search.SharedPreference;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.service.RingtonesService;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.wallpapers.adapters.FavoritesWallpaperAdapter;
import com.thesurix.gesturerecycler.DefaultItemClickListener;
import com.thesurix.gesturerecycler.GestureAdapter;
import com.thesurix.gesturerecycler.GestureManager;
import com.thesurix.gesturerecycler.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation turns off the lint check that this fragment can be created by the framework.
 */
@SuppressLint("ValidFragment")
public class LinearRecyclerFragmentFavori extends BaseFragment {

    /**
     * The next page number to request; it goes up only after a page comes back with entries.
     */
    private int page = 1;
    /**
     * True while no scroll-triggered page request is waiting for an answer; the scroll listener
     * clears it before fetching, and a non-empty page or a network error sets it back.
     */
    boolean flag = true;
    private String url;
    /**
     * Swipe callbacks use their position argument as an index into this list, so it must stay in
     * the same order as the adapter's items.
     */
    List<Home> favorites;
    /**
     * Set by howService together with srvParam from the same service code.
     */
    private String service = "ringtone";
    /**
     * Passed to callFav as its own argument, next to the uid value.
     */
    private static final String UID = "&uid=";
    String srvParam = "&srv=5";
    ApplicationDetail applicationDetail;
    UserResponse user;
    RingtonesService ringtonesService;
    FavoritesRingtoneAdapter adapterRingtone;
    FavoritesWallpaperAdapter adapterWalpaper;
    /**
     * False once a scroll reaches the last item; a later non-empty page sets it back to true so
     * that scrolling can fetch again.
     */
    private boolean loading = true;
    /**
     * Updated on each downward scroll from the layout manager and read only inside the scroll
     * listener.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;


    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base URL is set again on every view creation; fillFavorites builds each request on
        // it with the uid, service code and page.
        url = "http://content.example/api2/?v2=2&uid=";
        // This must run before any swipe-to-remove, because srvParam carries the service code
        // into the remove request.
        howService();
        favorites = new ArrayList<>();
        // A new view lists and pages from the first page again.
        page = 1;
        flag = true;
        loading = true;
        applicationDetail = new ApplicationDetail(getContext());
        ringtonesService = new RingtonesService();
        user = SharedPreference.getUser(getContext());
        if (adapterRingtone != null)
            adapterRingtone.clearData();
        if (adapterWalpaper != null)
            adapterWalpaper.clearData();
        setFavoritesRingtone(view);
    }

    /**
     * Builds the list for whichever service Constant.currentServiceBack names at this moment. Both
     * branches share one pattern: a swiped item's id and the user's uid go to
     * applicationDetail.callFav, the item is dropped from favorites, and the adapter is refreshed.
     */
    private void setFavoritesRingtone(final View view) {
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        // Code 5 selects the ringtone adapter, and any other code selects the wallpaper adapter;
        // fillFavorites makes the same test when it refreshes data.
        if (Constant.currentServiceBack == 5) {
            adapterRingtone = new FavoritesRingtoneAdapter(favorites, getContext());
            mRecyclerView.setAdapter(adapterRingtone);
            adapterRingtone.setDataChangeListener(new GestureAdapter.OnDataChangeListener<Home>() {
                @Override
                public void onItemRemoved(Home item, int position) {
                    Snackbar.make(view, "Removed!", Snackbar.LENGTH_SHORT).show();
                    // The id is read before favorites.remove(position) removes the entry, since
                    // position indexes favorites and shifts after removal.
                    applicationDetail.callFav("http://content.example/api2/?_DARGS=RemoveFav&id=", favorites.get(position).getId(), UID, user.getUid(), srvParam);
                    favorites.remove(position);
                    adapterRingtone.setData(favorites);
                    adapterRingtone.notifyDataSetChanged();
                    // Once the last favorite has been swiped away, the shared not-found view is
                    // shown.
                    if (favorites.size() == 0) {
                        Constant.notFoundFavorite.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onItemReorder(Home item, int fromPosition, int toPosition) {
                    // A reorder shows an empty Snackbar and does not touch favorites or send any
                    // request.
                    Snackbar.make(view, "", Snackbar.LENGTH_SHORT).show();
                }
            });
        } else {
            adapterWalpaper = new FavoritesWallpaperAdapter(favorites, getContext());
            mRecyclerView.setAdapter(adapterWalpaper);
            adapterWalpaper.setDataChangeListener(new GestureAdapter.OnDataChangeListener<Home>() {
                @Override
                public void onItemRemoved(Home item, int position) {
                    Snackbar.make(view, "Removed!", Snackbar.LENGTH_SHORT).show();
                    // Same steps and order as in the ringtone branch, with the wallpaper adapter.
                    applicationDetail.callFav("http://content.example/api2/?_DARGS=RemoveFav&id=", favorites.get(position).getId(), UID, user.getUid(), srvParam);
                    favorites.remove(position);
                    adapterWalpaper.setData(favorites);
                    adapterWalpaper.notifyDataSetChanged();
                    if (favorites.size() == 0) {
                        Constant.notFoundFavorite.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onItemReorder(Home item, int fromPosition, int toPosition) {
                    Snackbar.make(view, "", Snackbar.LENGTH_SHORT).show();
                }
            });
        }
        // Swiping left or right fires onItemRemoved, and a long press lets the user drag items up
        // or down.
        mGestureManager = new GestureManager.Builder(mRecyclerView)
                .setSwipeEnabled(true)
                .setLongPressDragEnabled(true)
                .setGestureFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN)
                .build();
        // The click handler returns true for every item and does nothing else.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), new DefaultItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                return true;
            }
        }));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = manager.getChildCount();
                    totalItemCount = manager.getItemCount();
                    pastVisiblesItems = manager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The fetch runs before the end check, so the scroll that reaches the last
                        // item still sends one more request. flag holds later scrolls back until
                        // that page has been answered.
                        if (flag) {
                            flag = false;
                            fillFavorites();
                        }
                        // For example, 6 visible items from position 4 of 10 gives 10 >= 10. A
                        // non-empty page sets loading back to true.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                        }
                    }
                }
            }
        });
        // The first page is requested as soon as the list is set up, before any scroll happens.
        fillFavorites();
    }

    /**
     * Builds the page URL from the base, the uid, the service code and the page number. For
     * example, uid "42" with service 5 on page 2 gives the base followed by "42&srv=5&page=2".
     * Returned entries are added to the end of favorites.
     */
    private void fillFavorites() {
        // Without a stored user, the request goes out with the URL ending in "&uid=". The field
        // keeps the base, so each page is asked for on it.
        String url = this.url;
        if (user != null)
            url = url + user.getUid() + "&srv=" + Constant.currentServiceBack + "&page=" + page;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response != null) {
                                HomeServices homeServices = ringtonesService.getRingtone(response);
                                List<Home> ringtones = homeServices.getRingtones();
                                // A page with no entries leaves page, flag and loading as they
                                // are, so the scroll listener sends no further requests.
                                if (ringtones.size() > 0) {
                                    for (Home ringtone : ringtones) {
                                        // Entries with a null id are left out of the list.
                                        if (ringtone.getId() != null)
                                            favorites.add(ringtone);
                                    }
                                    if (Constant.currentServiceBack == 5) {
                                        adapterRingtone.setData(favorites);
                                        adapterRingtone.notifyDataSetChanged();
                                    } else {
                                        adapterWalpaper.setData(favorites);
                                        adapterWalpaper.notifyDataSetChanged();
                                    }
                                    // Only a non-empty page moves on to the next page number and
                                    // opens up scroll loading again.
                                    page++;
                                    flag = true;
                                    loading = true;
                                } else if (favorites.size() == 0) {
                                    // An empty page shows the not-found view only while no earlier
                                    // page filled the list; a null response always shows it.
                                    Constant.notFoundFavorite.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Constant.notFoundFavorite.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // getString needs the fragment to be attached, so a detached fragment
                            // returns here without showing a toast.
                            if (getActivity() == null) return;
                            Toast.makeText(getContext(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // getString throws when the fragment is detached; the catch keeps that from
                    // escaping the callback.
                    Toast.makeText(getActivity(), getString(R.string.home_service_error), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A later scroll asks for the failed page again.
                flag = true;
            }
        });
        // Adding request to request queue
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        // Together with removing the cache entry above, this makes Volley fetch every page fresh
        // from the network.
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Maps the service code to a service name and srvParam; for example, code 6 gives "wallpaper"
     * and "&srv=6". A code not listed keeps the previous values, which start as "ringtone" and
     * "&srv=5".
     */
    private void howService() {
        if (Constant.currentServiceBack == 5) {
            service = "ringtone";
            srvParam = "&srv=5";
        } else if (Constant.currentServiceBack == 6) {
            service = "wallpaper";
            srvParam = "&srv=6";
        } else if (Constant.currentServiceBack == 2) {
            service = "app";
            srvParam = "&srv=2";
        } else if (Constant.currentServiceBack == 1) {
            service = "game";
            srvParam = "&srv=1";
        } else if (Constant.currentServiceBack == 3) {
            service = "walllive";
            srvParam = "&srv=3";
        } else if (Constant.currentServiceBack == 7) {
            service = "wallanimated";
            srvParam = "&srv=7";
        } else if (Constant.currentServiceBack == 4) {
            service = "theme";
            srvParam = "&srv=4";
        } else if (Constant.currentServiceBack == 8) {
            service = "video";
            srvParam = "&srv=8";
        }
    }
}
