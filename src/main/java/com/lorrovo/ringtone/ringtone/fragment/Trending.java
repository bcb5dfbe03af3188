/*
 * Shows a paged grid of trending ringtones fetched as JSON with Volley, limited to
 * Constant.catagori when Constant.isthereCatagorie is set. onCreateView picks the base address,
 * wires pull-to-refresh, requests page 1, then builds the grid and its scroll listener; later
 * pages come from scrolling near the end. fillGridView appends page to url and, on a non-empty
 * answer, adds items to newAndPopulars, advances page and reopens flag. An empty answer clears
 * loadingMore, which stops scroll paging for the life of the fragment.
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
import com.lorrovo.ringtone.ringtone.activityes.RingtoneMainActivity;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.service.RingtonesService;
import com.lorrovo.ringtone.service.UrlConst;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.utils.ControlClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Trending extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private GridView gridRingtones;
    private List<Home> newAndPopulars;
    private UnvGridAdapter adapterRingtones;
    private RelativeLayout parentView;
    RingtoneMainActivity parentActivity;
    RingtonesService ringtonesService;
    private SwipeRefreshLayout swipeRefreshLayout;
    ControlClass controlClass;
    int imageWith;


    private String url;
    private String inChangebleUrl;

    boolean loadingMore = true;
    private int page = 1;
    boolean flag = true;
    int imageCount = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ringtonesService = new RingtonesService();
        newAndPopulars = new ArrayList<>();
        parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_ringtone, container, false);
        parentActivity = (RingtoneMainActivity) getActivity();
        if(Constant.isthereCatagorie) {
            // The category base ends in page= so fillGridView can append the number; without a
            // category, UrlConst.URL_TRENDING_RING is used as it stands.
            inChangebleUrl=url = UrlConst.URL_TREND_RİNG_CAT + Constant.catagori + "&page=";
        }else {
            inChangebleUrl=url = UrlConst.URL_TRENDING_RING;
        }
        refresh();
        // Runs before InitilizeCatagoria creates the grid. This works because page is 1, so the
        // visibility line is skipped, and the grid and adapter are touched only in the callbacks,
        // which Volley delivers later on the main thread.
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
        // url must hold the base here; appending twice without a reset gives page=12 after page=1.
        url = url + page;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response != null) {
                                HomeServices homeServices = ringtonesService.getRingtone(response);
                                List<Home> ringtones = homeServices.getRingtones();
                                // Empty answer: loadingMore goes false and flag stays false, which
                                // ends paging, since nothing in this fragment sets loadingMore
                                // back.
                                if (ringtones.size() > 0) {
                                    for (Home ringtone : ringtones) {
                                        newAndPopulars.add(ringtone);
                                    }
                                    adapterRingtones.notifyDataSetChanged();
                                    gridRingtones.setVisibility(View.VISIBLE);
                                    // Advances only after a filled answer, so a failed request is
                                    // retried with the same number on the next scroll.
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
                            // A fragment that has lost its activity shows no toast.
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefreshLayout.setRefreshing(false);
                        flag = true;
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), getString(R.string.home_service_error), Toast.LENGTH_LONG).show();
                    }
                });

        // Clears the cached copy and turns caching off so each page comes fresh; this request
        // carries no tag.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);

        if (page >= 2)
            gridRingtones.setVisibility(View.VISIBLE);
    }

    private void InitilizeCatagoria() {
        gridRingtones = (GridView) parentView.findViewById(R.id.gridCatagorias);
        imageWith = getImageWith();
        // Fit as many 100dp columns as the screen allows, with 5dp spacing between them
        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;
        int widthDp = pxToDp(iDisplayWidth);
        // Example: 1440 px at density 3.5 is 411 dp; (411-15)/100 gives 3, 411-15 leaves 396,
        // 396/100 stays 3, and each column gets 132.
        imageCount= (widthDp-15)/100;
        widthDp = widthDp- ( imageCount*5);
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
                // With 3 columns, the next page is requested when the last visible item is within
                // 15 of the end. flag stays false until that page's answer arrives.
                if (lastInScreen >= totalItemCount - (imageCount*5) && loadingMore && (page < 200) && flag) {
                    // At least 5 items must be present, so scrolling never fetches page 1; that
                    // comes from onCreateView or refresh.
                    if (totalItemCount >= 5) {
                        flag = false;
                        // Reset to the base before fillGridView appends the page.
                        url=inChangebleUrl;
                        fillGridView();
                    }

                }

            }
        });

    }

    /**
     * Fixed tile width passed to UnvGridAdapter.
     */
    private int getImageWith() {
        return 100;
    }

    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onRefresh() {
        if (!controlClass.isConnectingToInternet(getContext())) {
            controlClass.showAlertDialog(getContext(), "No Internet Access", "Please Connect internet, try again", false);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            url = inChangebleUrl;
            // Reloads only an empty grid, for example after page 1 failed; otherwise the pull only
            // stops the indicator.
            if (newAndPopulars.size() == 0)
                fillGridView();
            else
                swipeRefreshLayout.setRefreshing(false);
        }
    }
}
