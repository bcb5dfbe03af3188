/*
 * Shows a paged grid of items fetched as JSON with Volley, where a spinner picks one of three
 * listings and the shared Constant service and category settings shape the query. onCreateView
 * builds the grid and adapter in InitilizeCatagoria before wiring the spinner, and only the
 * spinner's selection listener issues the first request through fillGridView. Each response is
 * parsed by RingtonesService into Home items, which are appended to newAndPopulars and shown by
 * the one adapter that exists; page then advances. The scroll listener and pull-to-refresh call
 * fillGridView again after resetting url to inChangebleUrl, because fillGridView appends the page
 * number to url in place.
 */
package com.lorrovo.ringtone.games.fragment;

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
import com.lorrovo.ringtone.games.activities.GameMainActivity;
import com.lorrovo.ringtone.games.adapter.UnvGridAdapterGame;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.model.HomeServices;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.service.RingtonesService;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.utils.ControlClass;
import com.lorrovo.ringtone.wallpapers.adapters.UnvGridAdapterWallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Popular extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private GridView gridRingtones;
    RingtonesService ringtonesService;
    /**
     * Backing list for whichever adapter InitilizeCatagoria creates; responses append to it, so
     * items accumulate across pages.
     */
    private List<Home> newAndPopulars;
    private UnvGridAdapterGame adapterRingtones;
    private RelativeLayout parentView;
    /**
     * Cleared when a page comes back empty or the response is null; the scroll listener then
     * requests nothing until a spinner change sets it again.
     */
    boolean loadingMore = true;
    /**
     * Next page number to request; starts at 1, rises by one per non-empty page, and the scroll
     * listener stops below 200.
     */
    private int page = 1;
    /**
     * url is the working request URL that fillGridView extends with the page number;
     * inChangebleUrl holds the base ending in "&page=" that callers copy back before each request.
     */
    private String url, inChangebleUrl;
    GameMainActivity parentActivity;
    ControlClass controlClass;
    private Spinner spinner;
    private SwipeRefreshLayout swipeRefreshLayout;
    int imageWith;
    /**
     * Prevents overlapping requests: the scroll listener clears it before fetching, and a
     * non-empty response or an error sets it again.
     */
    boolean flag = true;
    /**
     * Number of grid columns from InitilizeCatagoria; it also scales the scroll lookahead to five
     * rows.
     */
    int imageCount = 1;
    private UnvGridAdapterWallpaper adapterWallpaper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ringtonesService = new RingtonesService();
        newAndPopulars = new ArrayList<Home>();
        parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_ringtone_drop, container, false);
        parentActivity = (GameMainActivity)getActivity();
        url = getUrl(0);
        inChangebleUrl=url;
        refresh();
        // Must run before setSpinner, because the selection listener calls fillGridView, whose
        // callbacks use gridRingtones and the adapters.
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
            public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
                // A new choice drops the old choice's pending pages and may page on again.
                AppController.getInstance().getRequestQueue().cancelAll(Popular.this);
                // adapterWallpaper exists only when the service was 7 at setup.
                if (adapterWallpaper != null) adapterWallpaper.clear();
                // Re-enables paging that an earlier empty page or pending request had blocked.
                loadingMore = true;
                flag = true;
                switch (position) {
                    case 0:

                        if(adapterRingtones!=null)
                        {adapterRingtones.clear();}

                        // Each case restarts at page 1 with a freshly built base; the three cases
                        // differ only in the position passed to getUrl.
                        page=1;
                        url = getUrl(0);
                        inChangebleUrl=url;
                        fillGridView();
                        break;
                    case 1:
                        if(adapterRingtones!=null)
                        {adapterRingtones.clear();}
                        page=1;
                        url = getUrl(1);
                        inChangebleUrl=url;
                        fillGridView();
                        break;
                    case 2:
                        if(adapterRingtones!=null)
                        {adapterRingtones.clear();}
                        page=1;
                        url = getUrl(2);
                        inChangebleUrl=url;
                        fillGridView();
                        break;
                    // Any other position loads nothing.
                    default:
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }


    private void fillGridView() {

        // For example, a base ending "&page=" with page 3 ends "&page=3"; if url were not reset to
        // the base first, the numbers would pile up, as in "&page=12".
        url = url + page;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            if (response != null) {
                                // Parsing here is what can raise the JSONException handled below.
                                HomeServices homeServices = ringtonesService
                                        .getRingtone(response);
                                List<Home> ringtones = homeServices.getRingtones();

                                if (ringtones.size() > 0) {
                                    for (Home ringtone : ringtones) {
                                        newAndPopulars.add(ringtone);
                                    }

                                    // Both adapters wrap the same newAndPopulars list, so after
                                    // appending, only the adapter this fragment made is
                                    // notified.
                                    if (adapterWallpaper != null) {
                                        adapterWallpaper.notifyDataSetChanged();
                                    } else {
                                        adapterRingtones.notifyDataSetChanged();
                                    }

                                    gridRingtones.setVisibility(View.VISIBLE);
                                    // page advances only after a non-empty page. After an empty
                                    // page flag stays false and scrolling triggers no new request;
                                    // an error or a JSON failure re-opens it for the same page.
                                    page = page + 1;
                                    flag = true;
                                } else {
                                    // An empty page ends paging for this listing.
                                    loadingMore = false;
                                }
                            } else {
                                loadingMore = false;
                            }
                            // Stops the pull-to-refresh indicator whether or not items arrived.
                            swipeRefreshLayout.setRefreshing(false);

                        } catch (JSONException e) {
                            swipeRefreshLayout.setRefreshing(false);
                            flag = true;
                            e.printStackTrace();
                            // The callback can run after the fragment has left its activity;
                            // without one there is no context for the toast.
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
                flag = true;
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),
                        getString(R.string.home_service_error),
                        Toast.LENGTH_LONG).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        // Removing any cached entry and disabling caching makes each page a fresh network fetch.
        jsonObjReq.setShouldCache(false);
        // The tag lets the spinner listener cancel this request with cancelAll(Popular.this) when
        // the listing changes.
        jsonObjReq.setTag(this);
        AppController.getInstance().addToRequestQueue(jsonObjReq);

        // On the first page the grid waits for the response before it is shown; later pages show
        // it at once.
        if (page >= 2) {
            gridRingtones.setVisibility(GridView.VISIBLE);
        }
    }

    private void InitilizeCatagoria() {

        // Service 8 uses wider 125dp tiles; the local value is then copied into the field.
        int imageWith=100;

        if(Constant.currentService==8) {
            imageWith = 125;
        }



        gridRingtones = (GridView) parentView.findViewById(R.id.gridCatagorias);

        this.imageWith=imageWith;

        int width = getResources().getDisplayMetrics().widthPixels;
        // Converting to dp makes the column math match the dp tile sizes.
        int widthDp = pxToDp(width);

        // Example: 360dp wide, tiles 100. (360-15)/100 = 3 columns, so gridWidth = 360-3*5 = 345,
        // imageCount = 345/100 = 3, and columnWidth = 345/3 = 115.
        imageCount = (widthDp - 15)/imageWith;
        int gridWidth = widthDp - imageCount*5;
        imageCount = gridWidth/imageWith;
        // This requires gridWidth of at least imageWith. Otherwise imageCount is 0 and the division
        // fails.
        int columnWidth = gridWidth/imageCount;


        gridRingtones.setNumColumns(imageCount);
        gridRingtones.setColumnWidth(columnWidth);
        // The 5dp spacing matches the 5 per column subtracted when computing gridWidth.
        gridRingtones.setHorizontalSpacing(5);
        gridRingtones.setVerticalSpacing(5);


        // Picks the adapter and item layout by service: 1 or 2 games, 8 video, 7 the wallpaper
        // adapter, anything else theme. Only one adapter is created, and onResponse notifies
        // whichever exists.
        if (Constant.currentService == 1 || Constant.currentService == 2) {
            adapterRingtones = new UnvGridAdapterGame(parentActivity, newAndPopulars, R.layout.grid_games_item,imageWith);
        } else if (Constant.currentService == 8){
            adapterRingtones = new UnvGridAdapterGame(parentActivity, newAndPopulars, R.layout.grid_universal_video_item,imageWith);
        }
        else if (Constant.currentService == 7) {
            adapterWallpaper = new UnvGridAdapterWallpaper(parentActivity, newAndPopulars, R.layout.grid_wallpaper_item,imageWith);
        }

        else {
            adapterRingtones = new UnvGridAdapterGame(parentActivity, newAndPopulars, R.layout.grid_theme_item,imageWith);
        }

        if (Constant.currentService == 7) {
            gridRingtones.setAdapter(adapterWallpaper);

        } else {
            gridRingtones.setAdapter(adapterRingtones);
        }


        gridRingtones.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Index one past the last visible item.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                // Fetches once the view is within five rows of the end, provided paging is on,
                // page is below 200, no request is pending and at least 5 items exist. For
                // example, with 3 columns and 40 items, 40 - 15 = 25, so it fires once
                // lastInScreen reaches 25.
                if ((lastInScreen >= totalItemCount - imageCount*5) && loadingMore && (page < 200) && flag && totalItemCount >= 5) {
                    // Cleared before the request, so further scroll events during the fetch start
                    // nothing.
                    flag = false;
                    url = inChangebleUrl;
                    fillGridView();
                }
            }
        });
    }


    private int getImageWith(){
        return 100;
    }


    public static int pxToDp(int px) {
        // Uses the system density and truncates; for example, 1080px at density 3.0 gives 360dp.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onRefresh() {


        // Without a connection the indicator stops at once and no request is made.
        if (!controlClass.isConnectingToInternet(getContext())) {

            controlClass.showAlertDialog(getContext(), "No Internet Access",
                    "Please Connect internet, try again", false);
            swipeRefreshLayout.setRefreshing(false);

        } else {

            // Pull-to-refresh reloads only while nothing has loaded, fetching the current page
            // again; with items present it just stops the indicator.
            if (newAndPopulars.size() == 0) {
                url = inChangebleUrl;
                fillGridView();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }


    /**
     * Position picks st=2, 7 or 8, and any other position keeps the plain st=2 base. A category
     * adds cat, and services 1, 2, 3, 4, 7 and 8 add a matching srv, while other services add
     * none. For example, position 1 with no category and service 7 gives a query of
     * st=7&srv=7&page=.
     */
    private String getUrl(int position) {


        String url = "http://media.example/api2/?st=2";


        if(position==0){
      if(Constant.isthereCatagorie){
          url = "http://media.example/api2/?st=2&cat=" + Constant.catagori;
      }
             else{
          url = "http://media.example/api2/?st=2";
      }
        }

        else  if(position==1){
            if(Constant.isthereCatagorie){
                url = "http://media.example/api2/?st=7&cat=" + Constant.catagori;
            }
            else{
                url = "http://media.example/api2/?st=7";
            }
        }

        else  if(position==2){
            if(Constant.isthereCatagorie){
                url = "http://media.example/api2/?st=8&cat=" + Constant.catagori;
            }
            else{
                url = "http://media.example/api2/?st=8";
            }
        }

        if(Constant.currentService==1){
            url=url+"&srv=1";
        }
        else if(Constant.currentService==2){
            url=url+"&srv=2";
        }
        else if(Constant.currentService==4){
            url=url+"&srv=4";
        }
        else if(Constant.currentService==3){
            url=url+"&srv=3";
        }

        else if(Constant.currentService==7){
            url=url+"&srv=7";
        }

        else if(Constant.currentService==8){
            url=url+"&srv=8";
        }

        // Left open so that fillGridView can append the page number.
        url = url + "&page=";
        return url;
    }

}
