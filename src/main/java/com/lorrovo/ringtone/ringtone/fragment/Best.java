/*
 * Shows a paged grid of ringtones. Each page is fetched as JSON through the app's shared Volley
 * queue, and an optional category filter is read from Constant. inChangebleUrl keeps the request
 * address without a page number; fillGridView appends page to url, sends an uncached request, and
 * its response appends items to newAndPopulars, the list UnvGridAdapter reads. A spinner selects
 * one of three listings and restarts at page 1. Scrolling near the end fetches the next page, with
 * flag allowing one request at a time and loadingMore stopping after an empty page. Tapping a tile
 * plays or pauses the shared Constant.mediaPlayer.
 */
package com.lorrovo.ringtone.ringtone.fragment;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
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
import com.lorrovo.ringtone.adapter.UnvGridAdapter;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.model.HomeServices;
import com.lorrovo.ringtone.ringtone.activityes.RingtoneMainActivity;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.service.RingtonesService;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.utils.ControlClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Best extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private final Handler handler = new Handler();
    RingtoneMainActivity parentActivity;
    RingtonesService ringtonesService;
    boolean loadingMore = true;
    private RelativeLayout parentView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GridView gridRingtones;
    private UnvGridAdapter adapterRingtones;
    private List<Home> newAndPopulars;

    int imageWith;
    private String url;
    private int page = 1;
    private String inChangebleUrl;
    ControlClass controlClass;
    boolean flag = true;
    private Spinner spinner;
    int imageCount = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ringtonesService = new RingtonesService();
        newAndPopulars = new ArrayList<>();
        parentView = (RelativeLayout) inflater.inflate(
                R.layout.fragment_ringtone_drop, container, false);
        parentActivity = (RingtoneMainActivity) getActivity();

        // In the category branch the base address ends without a page number because fillGridView
        // appends one.
        if (Constant.isthereCatagorie) {
            url = "http://api.tones.example/api2/?st=4&cat=" + Constant.catagori + "&srv=5&page=";
            inChangebleUrl = url;
        } else {
            url = "http://api.tones.example/api2/?st=4&srv=5&page=" + page;
            inChangebleUrl = url;
        }

        // refresh and InitilizeCatagoria must run before setSpinner, because a spinner selection
        // calls fillGridView, and that method and its callbacks use swipeRefreshLayout,
        // gridRingtones and adapterRingtones.
        refresh();
        InitilizeCatagoria();
        setSpinner();
        return parentView;
    }

    /**
     * Only wires pull-to-refresh and creates the ControlClass used by onRefresh. It fetches
     * nothing.
     */
    private void refresh() {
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
                AppController.getInstance().getRequestQueue().cancelAll(Best.this);
                loadingMore = true;
                flag = true;
                // The three cases differ only in the st value (4, 5 or 6). Each clears the shared
                // list through the adapter and resets page to 1, so a new listing starts from an
                // empty grid. Positions above 2 do nothing.
                switch (position) {
                    case 0:

                        if (adapterRingtones != null) adapterRingtones.clear();
                        page = 1;
                        if (Constant.isthereCatagorie) {
                            url = "http://api.tones.example/api2/?st=4&cat=" + Constant.catagori + "&srv=5&page=";
                            inChangebleUrl = url;
                        } else {
                            url = "http://api.tones.example/api2/?st=4&srv=5&page=";
                            inChangebleUrl = url;
                        }
                        fillGridView();
                        break;
                    case 1:
                        if (adapterRingtones != null) adapterRingtones.clear();
                        page = 1;
                        if (Constant.isthereCatagorie) {
                            url = "http://api.tones.example/api2/?st=5&cat=" + Constant.catagori + "&srv=5&page=";
                            inChangebleUrl = url;
                        } else {
                            url = "http://api.tones.example/api2/?st=5&srv=5&page=";
                            inChangebleUrl = url;
                        }
                        fillGridView();
                        break;
                    case 2:
                        if (adapterRingtones != null) adapterRingtones.clear();
                        page = 1;
                        if (Constant.isthereCatagorie) {
                            url = "http://api.tones.example/api2/?st=6&cat=" + Constant.catagori + "&srv=5&page=";
                            inChangebleUrl = url;
                        } else {
                            url = "http://api.tones.example/api2/?st=6&srv=5&page=";
                            inChangebleUrl = url;
                        }
                        fillGridView();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void fillGridView() {

        // url is modified in place, so callers first reset it to inChangebleUrl. Otherwise page
        // numbers pile up: base plus "1" would become base plus "12".
        url += page;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        HomeServices homeServices = ringtonesService.getRingtone(response);
                        List<Home> ringtones = homeServices.getRingtones();
                        // Only a non-empty page advances the page counter; it re-opens flag for
                        // the next scroll load. An empty or null response stops further loading.
                        if (ringtones.size() > 0) {
                            for (Home ringtone : ringtones) {
                                newAndPopulars.add(ringtone);
                            }
                            adapterRingtones.notifyDataSetChanged();
                            gridRingtones.setVisibility(View.VISIBLE);
                            page += 1;
                            flag = true;
                        } else {
                            loadingMore = false;
                        }
                    } else {
                        loadingMore = false;

                    }
                    // Every parsed answer, whether it has items or not, stops the pull-to-refresh
                    // indicator.
                    swipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    swipeRefreshLayout.setRefreshing(false);
                    // page was not advanced, so reopening flag lets the next scroll retry the same
                    // page.
                    flag = true;
                    e.printStackTrace();
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(),
                            getString(R.string.msg_unknown_error),
                            Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                // As with a parse failure, flag is reopened so scrolling can request this page
                // again.
                flag = true;
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),
                        getString(R.string.home_service_error),
                        Toast.LENGTH_LONG).show();
            }
        });

        // Volley keys GET cache entries by URL. Removing the entry and disabling caching makes
        // every page come from the network. The tag lets onItemSelected cancel this fragment's
        // pending requests.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        jsonObjReq.setTag(this);
        AppController.getInstance().addToRequestQueue(jsonObjReq);

        // Once earlier pages have loaded, the grid is shown without waiting for this response.
        if(page>=2){
            gridRingtones.setVisibility(View.VISIBLE);
        }
    }

    private void InitilizeCatagoria() {
        gridRingtones = (GridView) parentView.findViewById(R.id.gridCatagorias);
        // Columns are computed in dp. For a 360-dp-wide screen: value 345 gives 3 columns, minus
        // 3×5 spacing gives di 345, which still fits 3 columns, so newWidth is 345/3 = 115.
        imageWith = getImageWith();
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        int dp = pxToDp(displayWidth);
        int value = (dp - 15);
        imageCount = value/100;
        int temp = imageCount * 5;
        int di = dp - temp;
        imageCount = di/100;
        int newWidth = di/imageCount;


        gridRingtones.setNumColumns(imageCount);
        gridRingtones.setColumnWidth(newWidth);
        gridRingtones.setHorizontalSpacing(5);

        adapterRingtones = new UnvGridAdapter(parentActivity, newAndPopulars,
                R.layout.grid_universal_ringtone_item, imageWith);
        gridRingtones.setAdapter(adapterRingtones);

        pressGrid();
        gridRingtones.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Loads more when the last visible position is within five rows (imageCount×5
                // items) of the end. For example, with 3 columns and 40 items loaded, the
                // threshold is 25. Requests stop at page 200, and at least 5 items must already be
                // loaded, so an empty grid does not page.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((lastInScreen >= totalItemCount-imageCount*5) && loadingMore
                        && page < 200 && flag && totalItemCount >= 5) {
                    // flag is cleared before the request so further scroll callbacks during the
                    // fetch do not queue duplicate pages.
                    flag = false;
                    url = inChangebleUrl;
                    fillGridView();
                }
            }
        });
    }

    private void pressGrid() {
        gridRingtones
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
        gridRingtones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shares newAndPopulars, so a grid position indexes the same item
                // here.
                Home home = newAndPopulars.get(position);
                // A tap pauses the shared player while it plays; otherwise it plays this item's
                // file from the start.
                playRingtone(home);
            }
        });
    }

    private void playRingtone(Home selectedItem) {
        if (Constant.mediaPlayer.isPlaying()) { Constant.mediaPlayer.pause(); return; }
        // reset returns the player to the idle state, the only state in which setDataSource is
        // allowed.
        Constant.mediaPlayer.reset();
        // The file is prepared off the UI thread, and plays once it is ready.
        Constant.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (!Constant.mediaPlayer.isPlaying()) Constant.mediaPlayer.start();
                else {
                    Constant.mediaPlayer.pause();
                }
            }
        });
        try {
            Constant.mediaPlayer.setDataSource(selectedItem.getDosya());
            Constant.mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // Returns the fixed tile width 100.
    private int getImageWith() {
        return 100 ;
    }

    public static int pxToDp(int px) {
        // Uses the system display density and truncates: 1080 px at density 3.0 gives 360 dp.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }


    @Override
    public void onRefresh() {
        // Offline, a dialog is shown and the indicator stops. Online, a fetch happens only while
        // the list is empty, so pulling on a filled grid does not reload it and does not reset
        // page.
        if (!controlClass.isConnectingToInternet(getContext())) {
            controlClass.showAlertDialog(getContext(), "No Internet Access", "Please Connect internet, try again", false);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            url = inChangebleUrl;
            if (newAndPopulars.size() == 0) fillGridView();
            else swipeRefreshLayout.setRefreshing(false);
        }
    }
}
