/*
 * Shows a grid of ringtones that grows page by page from a server endpoint, with an optional
 * category filter taken from Constant. onCreateView builds the base URL, sets up pull-to-refresh,
 * sends the request for page 1, and then configures the grid and its adapter. Each call to
 * fillGridView adds the page number to url and sends a Volley request; its response appends
 * entries to newAndPopulars and moves page forward. The grid's scroll listener asks for the next
 * page near the bottom, with flag blocking overlapping requests and loadingMore stopping requests
 * after an empty answer. Tapping an item opens RingtoneDetailActivity.
 */
package com.lorrovo.ringtone.ringtone.fragment;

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
import com.lorrovo.ringtone.adapter.UnvGridAdapter;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.model.HomeServices;
import com.lorrovo.ringtone.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.ringtone.ringtone.activityes.RingtoneMainActivity;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.service.RingtonesService;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.utils.ControlClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAndPopular extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private List<Home> newAndPopulars;
    private GridView gridRingtones;
    private UnvGridAdapter adapterRingtones;
    int imageWith;
    int withImageCount = 0;
    /**
     * Cleared when a response is null or holds no entries; no code here sets it back to true, so
     * scroll loading stops for good.
     */
    boolean loadingMore = true;
    private int page = 1;
    private int countPageFlag = 40;
    /**
     * The grid's column count, worked out in InitilizeCatagoria; the scroll threshold also uses
     * it.
     */
    int imageCount = 1;
    boolean flag = true;
    /**
     * url holds the request URL with the page number added, and inChangebleUrl holds the base
     * without it; url must be reset to the base before each fillGridView call.
     */
    private String url, inChangebleUrl;
    private RelativeLayout parentView;
    /**
     * Prefix for the position and size keys put into the detail bundle.
     */
    private String PACKAGE = "IDENTIFY";
    RingtoneMainActivity parentActivity;
    RingtonesService ringtonesService;
    ControlClass controlClass;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ringtonesService = new RingtonesService();
        newAndPopulars = new ArrayList<>();
        page = 1;
        parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_ringtone, container,
                false);
        parentActivity = (RingtoneMainActivity) getActivity();
        if (Constant.isthereCatagorie) {
            url = "http://content.example/api2/?st=1&" + "cat=" + Constant.catagori + "&srv=5&page=";
            inChangebleUrl = url;
        } else {
            url = "http://content.example/api2/?st=1&srv=5&page=";
            inChangebleUrl = "http://content.example/api2/?st=1&srv=5&page=";
        }
        // Runs before fillGridView, because the response callbacks call swipeRefreshLayout.
        refresh();
        // The request goes out before InitilizeCatagoria creates the grid and adapter; those are
        // ready by the time Volley delivers the answer.
        fillGridView();
        InitilizeCatagoria();
        return parentView;
    }

    private void refresh() {
        controlClass = new ControlClass();
        swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void fillGridView() {
        // Adds the page number to whatever url holds. For example, the base ending "page=" with
        // page 3 gives "...page=3"; without a reset first, the numbers would pile up.
        url = url + page;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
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
                                    adapterRingtones.notifyDataSetChanged();
                                    gridRingtones.setVisibility(View.VISIBLE);
                                    page++;
                                    flag = true;
                                } else {
                                    loadingMore = false;
                                }
                            } else {
                                loadingMore = false;
                            }
                            // Stops the refresh spinner after any parsed response, with or without
                            // entries.
                            swipeRefreshLayout.setRefreshing(false);
                        } catch (JSONException e) {
                            swipeRefreshLayout.setRefreshing(false);
                            // Lets the scroll listener try again after a parse failure.
                            flag = true;
                            e.printStackTrace();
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
        // Adding request to request queue
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        // On the first call from onCreateView, page is still 1, so the grid, which is not yet
        // created, is not touched here.
        if (page >= 2) {
            gridRingtones.setVisibility(View.VISIBLE);
        }
    }

    public void playRingtone(){
        Log.d("new PopulR","DENEME");
    }

    private void InitilizeCatagoria() {
        gridRingtones = (GridView) parentView
                .findViewById(R.id.gridCatagorias);
        imageWith = getImageWith();
        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;
        int widthDp = pxToDp(iDisplayWidth);
        // Fits 100 dp columns with 5 dp spacing. For example, a width of 360 dp gives (360-15)/100
        // = 3, then 360-15 = 345, then 345/100 = 3 columns at 345/3 = 115 each.
        imageCount = (widthDp - 15) / 100;
        int wi = imageCount * 5;
        wi = widthDp - wi;
        imageCount = wi / 100;
        int itemWidth = wi / imageCount;
        gridRingtones.setNumColumns(imageCount);
        gridRingtones.setColumnWidth(itemWidth);
        gridRingtones.setHorizontalSpacing(5);
        adapterRingtones = new UnvGridAdapter(parentActivity, newAndPopulars,
                R.layout.grid_universal_ringtone_item, imageWith);
        gridRingtones.setAdapter(adapterRingtones);
        gridRingtones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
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
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Fetches once the last visible item is within five rows of the end. With 3
                // columns and 40 items, first item 20 and 9 visible gives 29 >= 25, so a fetch is
                // triggered.
                if (lastInScreen >= totalItemCount - (imageCount * 5)) {
                    if (loadingMore) {
                        // Paging stops at page 200, and nothing is fetched while fewer than 5
                        // items are shown.
                        if (page < 200 && flag) {
                            if (totalItemCount >= 5) {
                                flag = false;
                                // Resets url to the base so that fillGridView adds only the
                                // current page number.
                                url = inChangebleUrl;
                                fillGridView();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the fixed tile width 100.
     */
    private int getImageWith() {
        return 100;
    }

    /**
     * Gives 50/imageCount rows times (imageWith + 120); for example, 3 columns give 16 * 220 =
     * 3520.
     */
    private int getTotalGridHaight() {
        int totalheightCount = 50 / imageCount;
        return totalheightCount * (imageWith + 120);
    }

    private int getForRow(int row) {
        return (imageWith + 100) * row;
    }

    /**
     * Divides by the system display density and truncates; for example, 1080 px at density 3 gives
     * 360.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The screen_location array is never filled, so left and top are sent as 0. The putExtra calls
     * after putExtras replace the bundle's title, img and descr keys, so the detail screen
     * receives img 0.
     */
    private void startDetailActivity(Home home) {
        Bundle bundle = new Bundle();
        bundle.putString("title", home.getTitle());
        bundle.putInt("img", R.drawable.ph_1);
        bundle.putString("descr", home.getCatx());
        int[] screen_location = new int[2];
        bundle.putInt(PACKAGE + ".left", screen_location[0]);
        bundle.putInt(PACKAGE + ".top", screen_location[1]);
        bundle.putInt(PACKAGE + ".width", imageWith);
        bundle.putInt(PACKAGE + ".height", imageWith);
        Intent intent = new Intent(parentActivity,
                RingtoneDetailActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("title", home.getTitle());
        intent.putExtra("img", 0);
        intent.putExtra("descr", home.getCatx());
        parentActivity.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Without a connection, an alert is shown and the spinner is stopped.
        if (!controlClass.isConnectingToInternet(getContext())) {
            controlClass.showAlertDialog(getContext(), "No Internet Access",
                    "Please Connect internet, try again", false);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            // A pull reloads only when the list is empty, starting again from the base URL;
            // otherwise it just stops the spinner.
            if (newAndPopulars.size() == 0) {
                url = inChangebleUrl;
                fillGridView();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
