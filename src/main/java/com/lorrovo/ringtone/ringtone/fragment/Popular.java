/*
 * Shows a paged grid of ringtones fetched as JSON with Volley, with a spinner choosing which list
 * the server sends. onCreateView builds the state, wires pull-to-refresh, then sets up the grid,
 * its scroll listener and the spinner listener. It sends no request itself, so pages come from a
 * spinner selection, a scroll near the end, or a pull on an empty grid. Every path goes through
 * fillGridView, which appends page to url and, on a non-empty answer, adds items to newAndPopulars
 * and advances page. loadingMore and flag are shared by the scroll listener and the callbacks, and
 * they gate further paging.
 */
package com.lorrovo.ringtone.ringtone.fragment;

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
import com.lorrovo.ringtone.adapter.UnvGridAdapter;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.model.HomeServices;
import com.lorrovo.ringtone.ringtone.activityes.RingtoneMainActivity;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.service.RingtonesService;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.utils.ControlClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Popular extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private GridView gridRingtones;
    /**
     * Backing list handed to UnvGridAdapter; response callbacks append to it and
     * notifyDataSetChanged redraws the grid.
     */
    private List<Home> newAndPopulars;
    private UnvGridAdapter adapterRingtones;
    private RelativeLayout parentView;
    RingtoneMainActivity parentActivity;
    RingtonesService ringtonesService;
    private SwipeRefreshLayout swipeRefreshLayout;
    ControlClass controlClass;
    int imageWith;
    private Spinner spinner;

    /**
     * Request address: a base ending in page= with the number appended by fillGridView, so it must
     * be reset to the base before each call, or numbers pile up, as in page=12 after appending 1
     * then 2.
     */
    private String url;
    /**
     * Base address without a page number, kept so scroll and refresh can rebuild url; each spinner
     * choice replaces it.
     */
    private String inChangebleUrl;


    /**
     * Cleared when the server answers with no items or a null body; while false the scroll
     * listener requests nothing, until a spinner choice sets it again.
     */
    boolean loadingMore = true;
    /**
     * Next page to request, starting at 1; raised only after a non-empty answer, so a failed page
     * is asked for again.
     */
    private int page = 1;
    /**
     * Set false by the scroll listener when it starts a request and back to true by a filled
     * answer or a failure, so scroll events during a load start no duplicates.
     */
    boolean flag = true;
    /**
     * Grid column count from InitilizeCatagoria, used by the scroll listener to measure five rows
     * from the end.
     */
    int imageCount = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ringtonesService = new RingtonesService();
        newAndPopulars = new ArrayList<>();
        parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_ringtone_drop, container, false);
        parentActivity = (RingtoneMainActivity) getActivity();
        inChangebleUrl=url = "http://ringtones.example/api2/?st=2&srv=5&page=" + page;
        refresh();
        // Creates the grid and adapter that the response callbacks and the spinner's clear calls
        // rely on.
        InitilizeCatagoria();
        setSpinner();
        return parentView;
    }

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
                // Positions 0, 1 and 2 request st=2, st=7 and st=8. When Constant.isthereCatagorie
                // is set, Constant.catagori is added as the cat filter.
                // A new choice drops the old choice's pending pages and may page on again.
                AppController.getInstance().getRequestQueue().cancelAll(Popular.this);
                // Reopens paging that an empty answer for the previous choice may have stopped.
                loadingMore = true;
                flag = true;
                switch (position) {
                    case 0:
                        if (adapterRingtones != null) {
                            adapterRingtones.clear();
                        }
                        // Each choice restarts from page 1 against its own base address.
                        page = 1;
                        if(Constant.isthereCatagorie){
                            inChangebleUrl=url = "http://ringtones.example/api2/?st=2&cat=" + Constant.catagori + "&srv=5&page=";
                        }else {
                            inChangebleUrl=url = "http://ringtones.example/api2/?st=2&srv=5&page=";}
                        fillGridView();
                        break;
                    case 1:
                        if (adapterRingtones != null) {
                            adapterRingtones.clear();
                        }
                        page = 1;
                        if(Constant.isthereCatagorie) {
                            inChangebleUrl=url = "http://ringtones.example/api2/?st=7&cat=" + Constant.catagori + "&srv=5&page="; }
                        else{
                            inChangebleUrl=url = "http://ringtones.example/api2/?st=7&srv=5&page=";
                        }
                        fillGridView();
                        break;
                    case 2:
                        if (adapterRingtones != null) {
                            adapterRingtones.clear();
                        }
                        page = 1;
                        if(Constant.isthereCatagorie) {
                            inChangebleUrl=url = "http://ringtones.example/api2/?st=8&cat=" + Constant.catagori + "&srv=5&page=";
                        }else {
                            inChangebleUrl=url = "http://ringtones.example/api2/?st=8&srv=5&page=";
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
        // With url set to a base ending in page= and page 3, the request goes to ...&page=3.
        url = url + page;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response != null) {
                                // ringtonesService.getRingtone parses the body; a JSONException
                                // from it lands in the catch below.
                                HomeServices homeServices = ringtonesService.getRingtone(response);
                                List<Home> ringtones = homeServices.getRingtones();
                                // An empty list means no more pages: loadingMore goes false and
                                // flag stays false, so scrolling sends nothing until a spinner
                                // choice.
                                if (ringtones.size() > 0) {
                                    for (Home ringtone : ringtones) {
                                        newAndPopulars.add(ringtone);
                                    }
                                    adapterRingtones.notifyDataSetChanged();
                                    gridRingtones.setVisibility(View.VISIBLE);
                                    // Only a filled page advances the counter and reopens flag for
                                    // the next scroll load.
                                    page = page + 1;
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
                            // The answer may arrive after the fragment has lost its activity; then
                            // no toast is shown.
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error leaves page as it is and re-opens flag, so the next scroll asks
                        // for the failed page again.
                        swipeRefreshLayout.setRefreshing(false);
                        flag = true;
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), getString(R.string.home_service_error), Toast.LENGTH_LONG).show();
                    }
                });

        // Drops any cached answer for this address and turns caching off, so each page is fetched
        // fresh.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        // The tag lets the spinner's cancelAll(Popular.this) drop this request.
        jsonObjReq.setTag(this);
        AppController.getInstance().addToRequestQueue(jsonObjReq);

        // From page 2 on, the grid already holds items, so it is shown without waiting for the
        // answer.
        if (page >= 2)
            gridRingtones.setVisibility(View.VISIBLE);
    }

    private void InitilizeCatagoria() {
        gridRingtones = (GridView) parentView.findViewById(R.id.gridCatagorias);
        imageWith = getImageWith();

        // Fit as many 100dp columns as the screen allows, with 5dp spacing between them
        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;
        int widthDp = pxToDp(iDisplayWidth);
        // Example: 1080 px at density 3 is 360 dp; (360-15)/100 gives 3, 360-3*5 leaves 345 dp,
        // 345/100 stays 3, and each column gets 345/3 = 115.
        imageCount= (widthDp-15)/100;
        widthDp = widthDp- ( imageCount*5);
        // The count is redone after spacing: at 415 dp the first count is 4, but 415-20 = 395 fits
        // only 3.
        imageCount = widthDp/100;
        int columnWidth = widthDp/imageCount;
        gridRingtones.setNumColumns(imageCount);
        gridRingtones.setColumnWidth(columnWidth);
        gridRingtones.setHorizontalSpacing(5);
        adapterRingtones = new UnvGridAdapter(parentActivity, newAndPopulars, R.layout.grid_universal_ringtone_item, imageWith);
        gridRingtones.setAdapter(adapterRingtones);

        gridRingtones.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Load the next page when the user nears the end of the grid
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Triggers within imageCount*5 items, about five rows, of the end; page < 200 caps
                // paging and flag blocks repeats.
                if (lastInScreen >= totalItemCount - (imageCount*5) && loadingMore && (page < 200) && flag) {
                    // Needs at least 5 items, so an empty grid never pages by scrolling.
                    if (totalItemCount >= 5) {
                        flag = false;
                        // Reset to the base so fillGridView appends only the current page number.
                        url=inChangebleUrl;
                        fillGridView();
                    }

                }

            }
        });

    }

    /**
     * Returns the fixed tile width 100, whatever the screen size.
     */
    private int getImageWith() {
        return 100;
    }

    public static int pxToDp(int px) {
        // Uses the system density and truncates: 1080 px at 2.625 gives 411 dp.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onRefresh() {
        // Offline: show a dialog and stop the refresh indicator without sending a request.
        if (!controlClass.isConnectingToInternet(getContext())) {
            controlClass.showAlertDialog(getContext(), "No Internet Access", "Please Connect internet, try again", false);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            url = inChangebleUrl;
            // Loads only when the grid is empty; with items present a pull just ends the indicator
            // and never reloads.
            if (newAndPopulars.size() == 0)
                fillGridView();
            else
                swipeRefreshLayout.setRefreshing(false);
        }
    }
}
