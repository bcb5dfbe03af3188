/*
 * Shows a paged grid of trending wallpapers, optionally narrowed to the category in Constant,
 * loaded as JSON pages through Volley. onCreateView picks the base URL, wires pull-to-refresh,
 * sends the first page request, then builds the grid and adapter over the shared newAndPopulars
 * list. Each response appends items and notifies the adapter. Scrolling near the end requests the
 * next page, with flag blocking duplicate scroll requests and loadingMore ending paging once a
 * page comes back empty.
 */
package com.lorrovo.ringtone.wallpapers.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.model.HomeServices;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.service.RingtonesService;
import com.lorrovo.ringtone.service.UrlConst;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.utils.ControlClass;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperMainActivity;
import com.lorrovo.ringtone.wallpapers.adapters.UnvGridAdapterWallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Trending extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    WallpaperMainActivity parentActivity;
    /**
     * Backing list shared with the adapter; responses append to it in place, so the grid shows new
     * items after notifyDataSetChanged.
     */
    private List<Home> newAndPopulars;
    private GridView gridRingtones;
    private UnvGridAdapterWallpaper adapterRingtones;
    private RelativeLayout parentView;
    /**
     * Cleared when a page comes back empty or null, which stops scroll loading for the rest of the
     * fragment's life.
     */
    boolean loadingMore = true;
    private int page = 1;
    /**
     * url is rebuilt from inChangebleUrl before each scroll or refresh request, because
     * fillGridView appends the page number to whatever url already holds.
     */
    private String url, inChangebleUrl;
    RingtonesService ringtonesService;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * False while a scroll-triggered request is pending, so later scroll events do not queue
     * duplicates.
     */
    boolean flag = true;
    ControlClass controlClass;
    int imageWith;
    int imageCount = 1;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ringtonesService = new RingtonesService();
        newAndPopulars = new ArrayList<>();
        parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_wallpapers, container, false);
        parentActivity = (WallpaperMainActivity) getActivity();
        // Category mode appends the category and a page parameter to the category URL; otherwise
        // the plain trending URL is the base.
        if(Constant.isthereCatagorie) {
            url = UrlConst.URL_TREND_WALL_CAT + Constant.catagori + "&page=";
            inChangebleUrl = url;
        }else{
            url = UrlConst.URL_TRENDING_WALL;
            inChangebleUrl = url;
        }
        // Order matters: swipeRefreshLayout must exist before any callback runs, and the request
        // is asynchronous, so the grid and adapter built next are ready when Volley delivers the
        // response on the main thread.
        refresh();
        fillGridView();
        InitilizeCatagoria();
        return parentView;
    }

    private void refresh(){
        controlClass = new ControlClass();
        swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void fillGridView() {
        // Callers reset url first so page numbers do not pile up, e.g. base + "2" rather than base
        // + "12".
        url = url + page;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        HomeServices homes = ringtonesService.getRingtone(response);
                        List<Home> content = homes.getRingtones();
                        if (content.size() > 0) {
                            for (Home home : content) {
                                newAndPopulars.add(home);
                            }
                            adapterRingtones.notifyDataSetChanged();
                            gridRingtones.setVisibility(View.VISIBLE);
                            // page advances only after a non-empty page, and flag reopens loading
                            // (an error reopens it too, for the same page).
                            page++;
                            flag = true;
                        } else {
                            loadingMore = false;
                        }
                    } else {
                        loadingMore = false;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    swipeRefreshLayout.setRefreshing(false);
                    flag = true;
                    e.printStackTrace();
                    // The fragment may be detached when the callback arrives; without an activity
                    // the toast is skipped.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                flag = true;
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getString(R.string.home_service_error), Toast.LENGTH_LONG).show();
            }
        });
        // Drops any cached entry for this URL and turns caching off so every page is fetched
        // fresh.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        // On the first call page is 1 and the grid is not built yet, so it is only touched for
        // later pages.
        if (page >= 2) {
            gridRingtones.setVisibility(View.VISIBLE);
        }
    }

    private void InitilizeCatagoria() {
        gridRingtones = (GridView) parentView.findViewById(R.id.gridCatagorias);
        imageWith = getImageWith();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int dpWidth = pxToDp(screenWidth);
        // Column math in dp, e.g. 1080 px at density 3 gives 360 dp: (360-15)/100 = 3 columns, 5*3
        // = 15 dp spacing, (360-15)/100 = 3 again, width 345/3 = 115.
        imageCount = (dpWidth - 15)/100;
        int spaceWidth = 5 * imageCount;
        int emptyWidth = dpWidth-spaceWidth;
        imageCount=((emptyWidth)/100);
        int columnWidth = (dpWidth-spaceWidth)/imageCount;
        gridRingtones.setNumColumns(imageCount);
        gridRingtones.setColumnWidth(columnWidth);
        adapterRingtones = new UnvGridAdapterWallpaper(parentActivity, newAndPopulars, R.layout.grid_wallpaper_item, imageWith);
        gridRingtones.setAdapter(adapterRingtones);
        gridRingtones.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Load the next page when the user nears the end of the grid
                if ((lastInScreen >= totalItemCount - (imageCount * 5)) && loadingMore && (page<200) && flag && ((totalItemCount>=5))) {
                    flag = false;
                    url = inChangebleUrl;
                    fillGridView();
                }
            }
        });
    }

    /**
     * Returns the fixed tile width 100 whatever the screen width. This is the width passed to the
     * adapter.
     */
    private int getImageWith(){
        return 100;
    }

    public static int pxToDp(int px) {
        // Uses the system display density and truncates the result toward zero.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onRefresh() {
        if (!controlClass.isConnectingToInternet(getContext())) {
            controlClass.showAlertDialog(getContext(), "No Internet Access", "Please Connect internet, try again", false);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            // Refresh refetches only when nothing has loaded yet; with items present it just stops
            // the spinner, leaving existing content as is.
            if (newAndPopulars.size() == 0) {
                url = inChangebleUrl;
                fillGridView();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

}
