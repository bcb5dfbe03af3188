/*
 * Shows a paged grid of wallpaper items from a remote JSON API, with a spinner choosing among
 * three listings that differ only in the st parameter. Selecting a spinner entry cancels this
 * fragment's queued requests and resets paging state. It then sets inChangebleUrl and url to that
 * listing's base address, with a category filter when Constant.isthereCatagorie is set, and loads
 * page 1. fillGridView appends page to url and tags the Volley request with the fragment so it can
 * be cancelled; its callback appends items to newAndPopulars and advances page. Scrolling near the
 * end, and pull-to-refresh on an empty grid, load further pages from inChangebleUrl.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.utils.ControlClass;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperMainActivity;
import com.lorrovo.ringtone.wallpapers.adapters.UnvGridAdapterWallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Popular extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * An empty or null reply turns this off, and only a spinner selection turns it back on.
     */
    boolean loadingMore = true;
    /**
     * Next page to request: reset to 1 by each spinner selection, advanced only by a non-empty
     * reply, and capped below 200 for scroll loads.
     */
    private int page = 1;
    private GridView gridRingtones;
    /**
     * Items backing the grid, handed to the adapter and appended to by each non-empty reply.
     */
    private List<Home> newAndPopulars;
    private UnvGridAdapterWallpaper adapterRingtones;
    private String url;
    /**
     * Starts as the st=2 listing with page 1 already appended; spinner selections replace it with
     * a base ending in "page=".
     */
    private String inChangebleUrl;
    WallpaperMainActivity parentActivity;
    private RelativeLayout parentView;
    RingtonesService ringtonesService;
    private Spinner spinner;
    int imageWith;
    /**
     * Set false by scrolling before a request and back to true by a non-empty page or an error,
     * so scrolling asks for a failed page again.
     */
    boolean flag =true;
    /**
     * Column count from InitilizeCatagoria; five times this value is the scroll margin that
     * triggers the next page.
     */
    int imageCount=1;
    ControlClass controlClass;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ringtonesService = new RingtonesService();
        newAndPopulars = new ArrayList<Home>();
        parentView = (RelativeLayout) inflater.inflate(
                R.layout.fragment_wallpaper_drop, container, false);
        parentActivity = (WallpaperMainActivity) getActivity();
        inChangebleUrl = "http://api.example/api2/?st=2&srv=5&page="+page;
        url=inChangebleUrl;
        // refresh and InitilizeCatagoria run before setSpinner, so the refresh layout, grid and
        // adapter exist before any selection starts a load.
        refresh();
        InitilizeCatagoria();
        setSpinner();
        return parentView;
    }

    private void refresh(){
        controlClass = new ControlClass();
        swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void setSpinner() {
        spinner = (Spinner) parentView.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new choice drops the old choice's pending pages and may page on again.
                AppController.getInstance().getRequestQueue().cancelAll(Popular.this);
                loadingMore = true;
                flag = true;
                // Cases 0, 1 and 2 take the same steps and differ only in the st value of the base
                // address; any other position loads nothing.
                switch (position) {
                    case 0: {

                        if (adapterRingtones != null) {
                            adapterRingtones.clear();
                        }
                        // Back to 1 so the newly chosen listing starts from its first page.
                        page = 1;
                        if (Constant.isthereCatagorie) {
                            // The chained assignment gives both fields the same base, so
                            // fillGridView's append yields page=1 now and later scroll loads
                            // rebuild from this listing.
                            inChangebleUrl = url = "http://api.example/api2/?st=2&cat=" + Constant.catagori + "&srv=" + 6 + "&page=";
                        } else {
                            inChangebleUrl = url = "http://api.example/api2/?st=2&srv=6&page=";
                        }
                        fillGridView();

                        break;
                    }
                    case 1: {
                        if (adapterRingtones != null) {
                            adapterRingtones.clear();
                        }
                        page = 1;
                        if (Constant.isthereCatagorie) {
                            inChangebleUrl = url = "http://api.example/api2/?st=7&cat=" + Constant.catagori + "&srv=" + 6 + "&page=";
                        } else {
                            inChangebleUrl = url = "http://api.example/api2/?st=7&srv=6&page=";
                        }
                        fillGridView();

                        break;
                    }
                    case 2: {
                        if (adapterRingtones != null) {
                            adapterRingtones.clear();
                        }
                        page = 1;
                        if (Constant.isthereCatagorie) {
                            inChangebleUrl = url = "http://api.example/api2/?st=8&cat=" + Constant.catagori + "&srv=" + 6 + "&page=";
                        } else {
                            inChangebleUrl = url = "http://api.example/api2/?st=8&srv=6&page=";
                        }
                        fillGridView();

                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void fillGridView() {
        // Appends the page number to whatever url holds, so callers reset it to the base first,
        // e.g. a base ending "page=" with page 2 becomes "page=2".
        url += page;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        HomeServices homeServices = ringtonesService.getRingtone(response);
                        List<Home> ringtones = homeServices.getRingtones();
                        if (ringtones.size() > 0) {
                            for (Home ringtone : ringtones) {
                                newAndPopulars.add(ringtone);
                            }
                            // The adapter is notified after the items are added to the list it was
                            // given, so the grid redraws with the new tiles.
                            adapterRingtones.notifyDataSetChanged();
                            gridRingtones.setVisibility(View.VISIBLE);
                            page = page + 1;
                            flag=true;
                        } else {
                            // An empty page stops scroll paging until the spinner is changed.
                            loadingMore = false;
                        }
                    } else {
                        loadingMore = false;
                    }
                    // Runs for both a filled and an empty reply, so the pull-to-refresh indicator
                    // never stays on after a parsed response.
                    swipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    swipeRefreshLayout.setRefreshing(false);
                    flag = true;
                    e.printStackTrace();
                    // The fragment may be detached by the time the reply comes, and getString then
                    // fails, so the toast is skipped.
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
        // Drops any cached reply for this address and disables caching, so each page is fetched
        // from the network.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        // Adding request to request queue
        jsonObjReq.setShouldCache(false);
        // The tag lets the spinner's cancelAll(Popular.this) drop this request when another
        // listing is chosen.
        jsonObjReq.setTag(this);
        AppController.getInstance().addToRequestQueue(jsonObjReq);

        // Only from the second page on, when the grid and adapter are already built.
        if (page >= 2) {
            gridRingtones.setVisibility(View.VISIBLE);
        }
    }

    private void InitilizeCatagoria() {

        gridRingtones = (GridView) parentView.findViewById(R.id.gridCatagorias);
        imageWith = getImageWith();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int widthDpI = pxToDp(screenWidth);
        // Worked example: 1440 px at density 3.5 is 411 dp, so (411-15)/100 gives 3 columns; 15 dp
        // of spacing leaves 396, still 3 columns of 396/3 = 132 each.
        imageCount = (widthDpI - 15) / 100;
        int spaceWidth = imageCount * 5;
        widthDpI = widthDpI - spaceWidth;
        imageCount = widthDpI / 100;
        int columnWidth = widthDpI / imageCount;
        gridRingtones.setNumColumns(imageCount);
        gridRingtones.setColumnWidth(columnWidth);
        adapterRingtones = new UnvGridAdapterWallpaper(this.parentActivity, newAndPopulars, R.layout.grid_wallpaper_item,imageWith);
        gridRingtones.setAdapter(adapterRingtones);
        gridRingtones.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Load the next page when the end of the grid comes near
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // With 3 columns the margin is 15 items: 30 items with first 12 and 6 visible
                // gives 18 >= 15, so a load starts if paging is on and nothing is pending.
                if ((lastInScreen >= totalItemCount - (imageCount * 5)) && (loadingMore) && (page < 200) && (flag)&&(totalItemCount>=5)) {
                    flag=false;
                    // Rebuilds the address from the current listing's base before the page number
                    // is appended.
                    url = inChangebleUrl;
                    fillGridView();
                }
            }

        });
    }

    /**
     * Always returns the fixed tile width 100, the tile size handed to the adapter.
     */
    private int getImageWith() {
        return 100;
    }

    /**
     * Uses the system-wide density and truncates toward zero, e.g. 1440 px at density 3.5 gives
     * 411.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }
    @Override
    public void onRefresh() {
        if (!controlClass.isConnectingToInternet(getContext())) {
            controlClass.showAlertDialog(getContext(), "No Internet Access",
                    "Please Connect internet, try again", false);
            swipeRefreshLayout.setRefreshing(false);
        } else {


            if (newAndPopulars.size() == 0) {
                url = inChangebleUrl;
                fillGridView();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
