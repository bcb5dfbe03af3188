/*
 * Shows a paged grid of wallpaper items fetched from a JSON content API, with a spinner that picks
 * one of three sort orders (st=4, 5 or 6), optionally limited to the category held in Constant.
 * The spinner callback, the grid's scroll listener and a pull-to-refresh all funnel into
 * fillGridView, which appends the current page number to the URL and queues a Volley request. The
 * response appends items to the shared list, advances the page and reopens the flag guard. An
 * empty page or a null body stops further paging. Tapping a tile plays its file through the
 * app-wide MediaPlayer in Constant.
 */
package com.lorrovo.ringtone.wallpapers.fragments;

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
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.model.HomeServices;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.service.RingtonesService;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.utils.ControlClass;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperMainActivity;
import com.lorrovo.ringtone.wallpapers.adapters.UnvGridAdapterWallpaper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Best extends Fragment implements  SwipeRefreshLayout.OnRefreshListener {



    ControlClass controlClass;
    private GridView gridRingtones;
    /**
     * Backing list handed to the grid adapter; onResponse appends to it and then calls
     * notifyDataSetChanged, and item clicks index into it by grid position.
     */
    private List<Home> newAndPopulars;
    private UnvGridAdapterWallpaper adapterRingtones;
    RingtonesService ringtonesService;
    private final Handler handler = new Handler();
    WallpaperMainActivity parentActivity;
    private RelativeLayout parentView;
    int imageWith;
    /**
     * Set false on a null body or an empty page; while false the scroll listener fetches nothing
     * until a new spinner choice sets it back to true.
     */
    boolean loadingMore = true;
    private int page = 1;
    /**
     * inChangebleUrl is the base URL for the current sort, ending in "page=". url is the same base
     * with a page number appended by fillGridView, so it must be reset from the base before each
     * fetch or the numbers pile up.
     */
    private String url,inChangebleUrl;

    /**
     * Guards against overlapping page requests: it is cleared when a scroll fetch starts and set
     * again when a non-empty page or a failure arrives.
     */
    boolean flag = true;
    /**
     * Column count computed in InitilizeCatagoria, also scaled by 5 in the scroll listener to set
     * the prefetch distance in rows.
     */
    int imageCount  = 1;


    private SwipeRefreshLayout swipeRefreshLayout;

    public Best() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The service and the list must exist before InitilizeCatagoria builds the adapter over
        // the list, and refresh runs first because the request callbacks use swipeRefreshLayout.
        ringtonesService = new RingtonesService();

        newAndPopulars = new ArrayList<Home>();

        parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_wallpaper_drop, container, false);
        parentActivity = (WallpaperMainActivity) getActivity();
        if(Constant.isthereCatagorie){
            // Constant.catagori is the id stored by the category grid's click before it starts
            // this activity.
            this.url = "http://content-api.example/api2/?st=4&cat="+ Constant.catagori+"&srv=6&page=";
            this.inChangebleUrl = "http://content-api.example/api2/?st=4&cat="+ Constant.catagori+"&srv=6&page=";

        }else{
            this.url = "http://content-api.example/api2/?st=4&srv=6&page=" + page;
            this.inChangebleUrl = "http://content-api.example/api2/?st=4&srv=6&page=" + page;
        }



        // No request is made here; pages are loaded by the spinner selection, the scroll listener
        // and onRefresh.
        refresh();

        InitilizeCatagoria();

        setSpinner();

        return parentView;
    }

    private  void refresh(){
        // The ControlClass is used only by onRefresh for the connectivity check and alert.
        controlClass = new ControlClass();
        swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private Spinner spinner;

    private void setSpinner() {



        spinner = (Spinner) parentView.findViewById(R.id.spinner);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {



                // Positions 0, 1 and 2 select st=4, 5 and 6. Each one empties the grid, restarts
                // at page 1 and resets both URLs before loading.
                // A new choice drops the old choice's pending pages and may page on again.
                AppController.getInstance().getRequestQueue().cancelAll(Best.this);
                // Resetting both guards keeps an earlier empty page or a fetch still in flight
                // from blocking paging for the new sort.
                loadingMore = true;
                flag = true;
                switch (position){
                    case 0:

                        if (adapterRingtones != null) {
                            adapterRingtones.clear();
                        }

                        page = 1;
                        if(Constant.isthereCatagorie){
                            inChangebleUrl = url = "http://content-api.example/api2/?st=4&cat="+ Constant.catagori+"&srv=6&page=";

                        }else{
                            inChangebleUrl = url = "http://content-api.example/api2/?st=4&srv=6&page=";
                        }
                        fillGridView();

                        break;

                    case 1:

                        if (adapterRingtones != null) {
                            adapterRingtones.clear();
                        }
                        page = 1;
                        if(Constant.isthereCatagorie){
                            inChangebleUrl = url = "http://content-api.example/api2/?st=5&cat="+ Constant.catagori+"&srv=6&page=";

                        }else{
                            inChangebleUrl = url = "http://content-api.example/api2/?st=5&srv=6&page=";
                        }
                        fillGridView();

                        break;

                    case 2:
                        if (adapterRingtones != null) {
                            adapterRingtones.clear();
                        }
                        page = 1;
                        if(Constant.isthereCatagorie){
                            inChangebleUrl = url = "http://content-api.example/api2/?st=6&cat="+ Constant.catagori+"&srv=6&page=";

                        }else{
                            inChangebleUrl = url = "http://content-api.example/api2/?st=6&srv=6&page=";
                        }
                        fillGridView();

                        break;

                    default: break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

    }


    /**
     * Appends page to url before sending, e.g. a base ending "page=" with page 3 becomes
     * "...page=3". Callers reset url to inChangebleUrl first, except the spinner, which assigns a
     * fresh base.
     */
    private void fillGridView() {

        url = url + page;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response != null){

                        HomeServices homeServices  =  ringtonesService.getRingtone(response);
                        List<Home> ringtones  =  homeServices.getRingtones();
                        // The page counter advances only on a non-empty page. On an error, flag
                        // is re-opened, so the next scroll requests the same page again.
                        if (ringtones.size() > 0){
                            for (Home home:ringtones) {
                                newAndPopulars.add(home);
                            }
                            adapterRingtones.notifyDataSetChanged();
                            gridRingtones.setVisibility(View.VISIBLE);
                            page++;
                            flag = true;
                        }else{
                            // On an empty page flag stays false as well, so the scroll listener is
                            // blocked twice over until the spinner resets both.
                            loadingMore = false;
                        }
                    }else{
                        loadingMore = false;
                    }

                    swipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    swipeRefreshLayout.setRefreshing(false);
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
        // The cache entry is dropped and caching disabled so every page is read from the server,
        // not a stored copy.
        jsonObjReq.setShouldCache(false);
        // The fragment tag lets cancelAll(Best.this) in the spinner callback drop this request
        // when the sort changes.
        jsonObjReq.setTag(this);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        // From the second page on, the grid already holds items, so it is shown without waiting
        // for the response.
        if (page >=2 ) {
            gridRingtones.setVisibility(View.VISIBLE);
        }

    }

    private void InitilizeCatagoria() {



        gridRingtones = (GridView) parentView.findViewById(R.id.gridCatagorias);
        imageWith = getImageWith();

        int dpWidth = pxToDp(getResources().getDisplayMetrics().widthPixels);

        // Fits 100dp tiles after 5dp of spacing per column. For example, at 411dp: (411-15)/100 =
        // 3 columns, 15dp spacing, 396dp left, still 3 columns, each 132dp wide.
        imageCount = ((dpWidth -15) / 100);
        int spaceWidth = imageCount * 5;
        int emptyWidth = dpWidth - spaceWidth;
        imageCount = emptyWidth / 100;

        int columnWidth = emptyWidth / imageCount;
        gridRingtones.setNumColumns(imageCount);


        gridRingtones.setColumnWidth(columnWidth);



        adapterRingtones = new UnvGridAdapterWallpaper(parentActivity, newAndPopulars, R.layout.grid_wallpaper_item, imageWith);
        gridRingtones.setAdapter(adapterRingtones);
        pressGrid();


        gridRingtones.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Fetches once the last visible position is within five rows of the end. With 3
                // columns and 40 items loaded, that means lastInScreen >= 25. The page cap stops
                // at 200, and at least five items must already be present.
                if (lastInScreen >= totalItemCount-imageCount*5 && loadingMore && page < 200 && flag && totalItemCount>= 5) {
                    flag = false;
                    // Resets to the base so fillGridView appends only the current page number.
                    url = inChangebleUrl;
                    fillGridView();
                }
            }
        });
    }


    private void pressGrid() {
        gridRingtones.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;


            }

            });

        gridRingtones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position maps straight onto newAndPopulars, the list the adapter shows.
                Home home = newAndPopulars.get(position);
                playRingtone(home);
            }
        });
    }


    /**
     * Shares the static player with the rest of the app: pauses it while it plays, otherwise resets
     * it and plays the item's file once it is prepared off the UI thread. An IOException is only
     * printed.
     */
    private void playRingtone(Home home){
        // A tap on any tile while something is playing only pauses it; the tapped item is not
        // started.
        if (Constant.mediaPlayer.isPlaying()) { Constant.mediaPlayer.pause(); return; }
        Constant.mediaPlayer.reset();
        Constant.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (!Constant.mediaPlayer.isPlaying())
                    Constant.mediaPlayer.start();
                else
                    Constant.mediaPlayer.pause();
            }
        });
        try {
            Constant.mediaPlayer.setDataSource(home.getDosya());
            Constant.mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }










    /**
     * Always returns the fixed tile width 100, which the adapter receives as the item width.
     */
    private int getImageWith() {
        return 100;
    }




    public static int pxToDp(int px) {
        // Truncates pixels divided by the system density, e.g. 1080px at density 3.0 gives 360dp.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }




    @Override
    public void onRefresh() {
        // Without a connection an alert is shown and the spinner is stopped. With an empty list
        // the first page of the current sort is refetched from the base URL. When items are
        // already shown, the pull only stops the spinner.
        if(!controlClass.isConnectingToInternet(getContext())){
            controlClass.showAlertDialog(getContext(),"No Internet Access", "Please Connect internet, try again", false);

            swipeRefreshLayout.setRefreshing(false);

        }else if (newAndPopulars.size()==0) {
            url = inChangebleUrl;
            fillGridView();
        }else{
            swipeRefreshLayout.setRefreshing(false);
        }

    }


}
