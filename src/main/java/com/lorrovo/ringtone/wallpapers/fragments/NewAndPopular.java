/*
 * Shows a paged grid of wallpaper items fetched as JSON from a remote API. It loads the next page
 * when the user scrolls near the end, and on pull-to-refresh when nothing has loaded yet.
 * onCreateView picks the base request address, adding a category filter when
 * Constant.isthereCatagorie is set, then wires the refresh layout, starts the first request and
 * builds the grid and its adapter. fillGridView appends the page number to url and queues a Volley
 * request; its callback adds items to newAndPopulars, advances page and resets flag, and flag and
 * loadingMore gate further scroll-triggered loads. Tapping a tile opens WallpaperDetailActivity
 * with that item's title and category text.
 */
package com.lorrovo.ringtone.wallpapers.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.utils.ControlClass;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperDetailActivity;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperMainActivity;
import com.lorrovo.ringtone.wallpapers.adapters.UnvGridAdapterWallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAndPopular extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Cleared when a reply is null or has no items, and nothing in this class sets it back, so
     * scroll paging then stops for this fragment instance.
     */
    boolean loadingMore = true;
    /**
     * Next page number to request: it starts at 1, advances only after a non-empty page arrives,
     * and scrolling stops asking once it reaches 200.
     */
    private int page = 1;
    private GridView gridRingtones;
    /**
     * Items shown in the grid, grown page by page and handed to the adapter; tap positions index
     * straight into it.
     */
    private List<Home> newAndPopulars;
    private UnvGridAdapterWallpaper adapterRingtones;
    /**
     * Full request address; fillGridView appends to whatever it holds, so every later caller first
     * resets it to inChangebleUrl.
     */
    private String url;
    /**
     * Base address ending in "page=", which never has a page number appended.
     */
    private String inChangebleUrl;
    WallpaperMainActivity parentActivity;
    private RelativeLayout parentView;
    RingtonesService ringtonesService;
    int imageWith;
    /**
     * Column count, set in InitilizeCatagoria; it also scales how close to the end a scroll must
     * get before the next page loads.
     */
    int imageCount=1;
    ControlClass controlClass;
    /**
     * False while a scroll-triggered request is pending, so onScroll does not queue duplicates; a
     * non-empty page, a parse error or a network error sets it true again.
     */
    boolean flag=true;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Prefix for the position and size keys put into the detail activity's bundle.
     */
    private String PACKAGE = "IDENTIFY";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ringtonesService = new RingtonesService();
        newAndPopulars = new ArrayList<>();
        page = 1;
        parentView = (RelativeLayout) inflater.inflate(
                R.layout.fragment_wallpapers, container, false);
        parentActivity = (WallpaperMainActivity) getActivity();

        if (Constant.isthereCatagorie) {
            url = "http://api.example/api2/?st=1&cat=" + Constant.catagori + "&srv=" + 6 + "&page=";
            inChangebleUrl = "http://api.example/api2/?st=1&cat=" + Constant.catagori + "&srv=" + 6 + "&page=";
        } else {
            url = "http://api.example/api2/?st=1&srv=6&page=";
            inChangebleUrl = "http://api.example/api2/?st=1&srv=6&page=";
        }
        // Must run before fillGridView, which calls setRefreshing on the layout this looks up.
        refresh();
        // Queued before the grid and adapter exist; the reply arrives later through the request
        // queue, and with page still 1 the visibility check at the end of fillGridView does not
        // touch gridRingtones.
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
        swipeRefreshLayout.setRefreshing(true);
        // Appends the number, e.g. a base ending "page=" with page 3 becomes "page=3"; without the
        // reset by callers, digits would pile up on each call.
        url += page;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        HomeServices homeServices = ringtonesService.getRingtone(response);
                        List<Home> ringtones = homeServices.getRingtones();
                        // A non-empty page is appended and page advances; an empty one ends scroll
                        // paging and leaves flag as it was.
                        if (ringtones.size() > 0) {
                            for (Home ringtone : ringtones) {
                                newAndPopulars.add(ringtone);
                            }
                            adapterRingtones.notifyDataSetChanged();
                            gridRingtones.setVisibility(View.VISIBLE);
                            page = page + 1;
                            flag=true;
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
                    // The fragment may have been detached before the reply arrives, and getString
                    // then fails, so the toast is skipped.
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
        // Removes any cached reply for this address and marks the request not to be cached, so
        // each page comes from the network.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        // Adding request to request queue
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);

        if (page >= 2) {
            gridRingtones.setVisibility(View.VISIBLE);
        }
    }

    public void playRingtone() {
        Log.d("new PopulR", "DENEME");
    }

    private void InitilizeCatagoria() {

        gridRingtones = (GridView) parentView.findViewById(R.id.gridCatagorias);
        imageWith = getImageWith();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int widthDpI = pxToDp(screenWidth);
        // Worked example: 1080 px at density 3 is 360 dp, so (360-15)/100 gives 3 columns; 15 dp
        // of spacing leaves 345, which still gives 3 columns of 345/3 = 115 each.
        imageCount = (widthDpI - 15) / 100;
        int spaceWidth = imageCount * 5;
        widthDpI = widthDpI - spaceWidth;
        imageCount = widthDpI / 100;
        int columnWidth = widthDpI / imageCount;
        gridRingtones.setNumColumns(imageCount);
        gridRingtones.setColumnWidth(columnWidth);

        adapterRingtones = new UnvGridAdapterWallpaper(this.parentActivity, newAndPopulars, R.layout.grid_wallpaper_item,imageWith);
        gridRingtones.setAdapter(adapterRingtones);
        gridRingtones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startDetailActivity(newAndPopulars.get(position));
            }
        });
        gridRingtones.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Load the next page when the end of the grid comes near
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // With 3 columns the margin is 15 items, e.g. 20 items with 9 visible from the top
                // gives 9 >= 5, so the next page loads if no request is pending and paging is
                // still on.
                if ((lastInScreen >= totalItemCount - (imageCount * 5)) && (loadingMore) && (page < 200) && (flag) && (totalItemCount>=5)) {
                    flag=false;
                    // Resets the address to its base so fillGridView appends only the current page
                    // number.
                    url = inChangebleUrl;
                    fillGridView();
                }
            }

        });
    }


    /**
     * Always returns the fixed tile width 100. That value is the tile size given to the adapter
     * and the width and height extras.
     */
    private int getImageWith() {
        return 100;
    }

    private int getTotalGridHaight() {
        int gridRowCount = 50 / imageCount;
        return gridRowCount * (imageWith + (50 * 3));
    }

    private int getForRow(int index) {

        return (imageWith + (50 * 2)) * index;
    }

    /**
     * Divides by the system-wide density and truncates, e.g. 1080 px at density 2.625 gives 411.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void startDetailActivity(final Home home) {
        int resourceId = R.drawable.ph_1;

        // The bundle carries the title, the drawable id R.drawable.ph_1, the category text and
        // size keys prefixed by PACKAGE; width and height both use the fixed tile size.
        Bundle bundle = new Bundle();
        bundle.putString("title", home.getTitle());
        bundle.putInt("img", resourceId);
        bundle.putString("descr", home.getCatx());
        final int[] screenLocation = new int[2];
        bundle.putInt(PACKAGE + ".left", screenLocation[0]);
        bundle.putInt(PACKAGE + ".top", screenLocation[1]);
        bundle.putInt(PACKAGE + ".width", imageWith);
        bundle.putInt(PACKAGE + ".height", imageWith);
        Intent intent = new Intent(parentActivity, WallpaperDetailActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("title",home.getTitle());
        intent.putExtra("img",0);
        intent.putExtra("descr",home.getCatx());
        parentActivity.startActivity(intent);

    }

    @Override
    public void onRefresh() {
        // Without a connection it shows an alert and stops the indicator. With one, it loads from
        // the base address only when the grid is still empty; otherwise it just ends the refresh
        // indicator.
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
