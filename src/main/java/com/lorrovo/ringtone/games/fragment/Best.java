/*
 * Shows a paged grid of Home items fetched as JSON through Volley. A spinner picks one of three
 * list kinds, and swiping or scrolling loads more. onCreateView wires swipe refresh, then builds
 * the grid with its columns and an adapter chosen by Constant.currentService, then sets up the
 * spinner. No request is made there: loading starts from a spinner choice, a refresh of an empty
 * list, or scrolling near the end. Each response appends to newAndPopulars, which either adapter
 * wraps. An item click plays that item's file on the shared media player.
 */
package com.lorrovo.ringtone.games.fragment;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Best extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private final Handler handler = new Handler();
    ControlClass controlClass;
    private String url;
    /**
     * The base URL for the current spinner choice, ending in "&page=". url is this plus a page
     * number and is reset from it before every fetch.
     */
    private String inChangebleUrl;
    private RelativeLayout parentView;
    private GridView gridRingtones;
    private UnvGridAdapterGame adapterRingtones;
    private UnvGridAdapterWallpaper adapterWallpaper;
    private List<Home> newAndPopulars;
    private Spinner spinner;
    private SwipeRefreshLayout swipeRefreshLayout;
    int imageWith;
    /**
     * loadingMore turns false once a page comes back empty and stops scroll paging until the
     * spinner resets it. page is the next page to request, from 1. flag is false while a
     * scroll-started request is pending. imageCount is the column count.
     */
    boolean loadingMore = true;
    private int page = 1;
    boolean flag = true;
    int imageCount = 1;
    GameMainActivity parentActivity;
    RingtonesService ringtonesService ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //ringtonesService
        ringtonesService=new RingtonesService();
        newAndPopulars = new ArrayList<Home>();
        parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_ringtone_drop, container, false);
        parentActivity = (GameMainActivity) getActivity();
        // InitilizeCatagoria must build the grid and adapter before setSpinner, because a spinner
        // choice calls fillGridView, which uses both.
        inChangebleUrl = url = getUrl(0);
        refresh();
        InitilizeCatagoria();
        setSpinner();
        return parentView;
    }

    private void refresh() {
        controlClass = new ControlClass();
        swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

    }
    private void setSpinner(){
        spinner=(Spinner)parentView.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // ArrayAdapter.clear also empties newAndPopulars, since the adapter wraps that
                // list. The null checks cover the adapter that this service does not create.
                // A new choice drops the old choice's pending pages and may page on again.
                AppController.getInstance().getRequestQueue().cancelAll(Best.this);
                if (adapterWallpaper != null) adapterWallpaper.clear();
                loadingMore = true;
                flag = true;
                // Positions 0 to 2 differ only in the kind passed to getUrl. Each restarts at page
                // 1 with an emptied list. Any other position only cancels requests and resets the
                // flags, and loads nothing.
                switch (position){
                    case 0:
                        if(adapterRingtones!=null) {
                         adapterRingtones.clear();}
                        page = 1;
                        inChangebleUrl = url = getUrl(0);
                        fillGridView();
                        break;
                    case 1:
                        if(adapterRingtones!=null) {adapterRingtones.clear();}
                        page = 1;
                        inChangebleUrl = url = getUrl(1);
                        fillGridView();
                        break;
                    case 2:
                        if(adapterRingtones!=null) {adapterRingtones.clear();}
                        page = 1;
                        inChangebleUrl = url = getUrl(2);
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


    private void fillGridView() {
        // url must hold the bare base here, so each caller first copies inChangebleUrl into it.
        // With page 3, a base ending "&page=" becomes "&page=3"; a second call without the reset
        // would add another number.
        url=url+page;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response != null) {
                                // ringtonesService turns the JSON into items. A non-empty page is
                                // appended, shown, and advances page. An empty page or a null
                                // response sets loadingMore false, so scrolling stops asking.
                                HomeServices homeServices = ringtonesService.getRingtone(response);
                                List<Home> ringtones = homeServices.getRingtones();
                                if (ringtones.size() > 0) {
                                    for (Home ringtone : ringtones) {
                                        newAndPopulars.add(ringtone);
                                    }
                                    // Only the adapter this fragment made for its service exists,
                                    // and the other one is null. Both wrap newAndPopulars, so adding
                                    // to it and notifying is enough.
                                    if (adapterWallpaper != null){
                                        adapterWallpaper.notifyDataSetChanged();
                                    }else{
                                        adapterRingtones.notifyDataSetChanged();
                                    }
                                    gridRingtones.setVisibility(View.VISIBLE);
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
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same retry rule holds for network errors: refreshing stops, flag reopens and
                // page stays as it was.
                swipeRefreshLayout.setRefreshing(false);
                flag = true;
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getString(R.string.home_service_error), Toast.LENGTH_LONG).show();
            }
        });
        // The cached entry is removed and caching is turned off, so each page is fetched fresh.
        // The tag lets the spinner's cancelAll(Best.this) drop this request.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        jsonObjReq.setTag(this);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        // From page 2 on, the grid is shown at once; for page 1 it is shown only after a non-empty
        // response.
        if (page >= 2) {
            gridRingtones.setVisibility(View.VISIBLE);
        }
    }

    private void InitilizeCatagoria() {
        // Cells are 100 dp wide, or 125 for service 8, and imageWith passes that to the adapter.
        // On a 360 dp screen the first count is (360-15)/100 = 3. Subtracting 15 dp of padding
        // leaves 345, which still fits 3 columns of 115. The screen must be at least width plus 15
        // dp wide, or the count is zero and the division throws.
        int width = 100;
        if (Constant.currentService == 8){
            width = 125;
        }
        gridRingtones = (GridView) parentView.findViewById(R.id.gridCatagorias);
        imageWith = width;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenWidth = pxToDp(screenWidth);
        imageCount = (screenWidth-15) / width;
        int paddingWidth = 5 * imageCount;
        int colWidth = screenWidth - paddingWidth;
        imageCount = colWidth / width;
        colWidth = colWidth / imageCount;
        gridRingtones.setNumColumns(imageCount);
        gridRingtones.setColumnWidth(colWidth);
        gridRingtones.setHorizontalSpacing(5);
        gridRingtones.setVerticalSpacing(5);
        // Only one adapter is created. Services 1 and 2 use the game layout, 7 the wallpaper
        // adapter, 8 the video layout, and any other service the theme layout. The other adapter
        // field stays null.
        if (Constant.currentService == 1 || Constant.currentService == 2) {
        adapterRingtones = new UnvGridAdapterGame(parentActivity, newAndPopulars, R.layout.grid_games_item,imageWith);
        } else if (Constant.currentService == 7) {
            adapterWallpaper = new UnvGridAdapterWallpaper(parentActivity, newAndPopulars, R.layout.grid_wallpaper_item, imageWith);
        }else if (Constant.currentService == 8) {
            adapterRingtones = new UnvGridAdapterGame(parentActivity, newAndPopulars, R.layout.grid_universal_video_item, imageWith);
        }else{
            adapterRingtones = new UnvGridAdapterGame(parentActivity, newAndPopulars, R.layout.grid_theme_item, imageWith);
        }
        if(Constant.currentService == 7){
            gridRingtones.setAdapter(adapterWallpaper);
        }else{
            gridRingtones.setAdapter(adapterRingtones);
        }
        pressGrid();
        gridRingtones.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Loading starts within five rows of the end: with 3 columns that is within 15
                // items. It also needs more pages expected, page under 200, no request pending,
                // and at least 5 items, so an empty grid never triggers it. flag goes false first
                // because onScroll fires repeatedly.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((lastInScreen >= (totalItemCount - (imageCount*5))) && loadingMore && page < 200 && flag
                        && totalItemCount >= 5) {
                    flag = false;
                    url = inChangebleUrl;
                    fillGridView();
                }
            }
        });
    }

    private void pressGrid() {
        gridRingtones.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        gridRingtones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes newAndPopulars, the list the adapter shows.
                Home p = newAndPopulars.get(position);
                playRingtone(p);
            }
        });

    }
    /**
     * Pauses the shared player while it plays; otherwise resets it, prepares the item's file off
     * the UI thread and starts it once ready. An IOException is only logged.
     */
    private void playRingtone(Home h) {
        if (Constant.mediaPlayer.isPlaying()) { Constant.mediaPlayer.pause(); return; }
        // reset puts the player in the Idle state, the only state in which setDataSource may be
        // called after an earlier item.
        Constant.mediaPlayer.reset();
        Constant.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (!Constant.mediaPlayer.isPlaying()) {
                    Constant.mediaPlayer.start();
                } else {
                    Constant.mediaPlayer.pause();
                }
            }
        });
        try {
            Constant.mediaPlayer.setDataSource(h.getDosya());
            Constant.mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private int getImageWith() {
        return 100;
    }

    /**
     * Divides by the system density and truncates, so 1080 px at density 3.0 gives 360 dp.
     */
    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (px / displayMetrics.density);
    }
    @Override
    public void onRefresh() {
        // With no connection, a dialog is shown and the indicator stopped. Otherwise a fetch runs
        // only when the list is empty. A filled list is not reloaded; its refresh just ends.
        if (!controlClass.isConnectingToInternet(getContext())) {
            controlClass.showAlertDialog(getContext(), "No Internet Access", "Please Connect internet, try again", false);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            url = inChangebleUrl;
            if (newAndPopulars.size() == 0) {
                fillGridView();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
    private String getUrl(int spinnerPosition) {
        // Spinner positions 0, 1 and 2 map to st=4, 5 and 6, and any other position gets st=4.
        // "&cat=" with Constant.catagori is added when Constant.isthereCatagorie is set. An srv
        // parameter is added for services 1, 2, 3, 4, 7 and 8 only. For example, position 1 with a
        // category under service 2 gives st=5, then cat, srv=2 and a trailing "&page=" for
        // fillGridView to complete.
        String userDataType = "http://api.media-store.example/api2/?st=4";
        if (spinnerPosition == 0) {
            if (Constant.isthereCatagorie) {
                userDataType = "http://api.media-store.example/api2/?st=4" + "&cat=" + Constant.catagori;
            } else {
                userDataType = "http://api.media-store.example/api2/?st=4";
            }
        }else if(spinnerPosition ==1) {
            if (Constant.isthereCatagorie) {
                userDataType = "http://api.media-store.example/api2/?st=5" + "&cat=" + Constant.catagori;
            } else {
                userDataType = "http://api.media-store.example/api2/?st=5";
            }
        }else if (spinnerPosition == 2){
            if (Constant.isthereCatagorie) {
                userDataType = "http://api.media-store.example/api2/?st=6" + "&cat=" + Constant.catagori;
            } else {

                userDataType = "http://api.media-store.example/api2/?st=6";
            }
        }
        if (Constant.currentService == 1) {
            userDataType = userDataType + "&srv=1";
        } else if (Constant.currentService == 2) {
            userDataType = userDataType + "&srv=2";
        } else if(Constant.currentService == 4){
            userDataType = userDataType + "&srv=4";
        } else if (Constant.currentService == 3){
            userDataType = userDataType + "&srv=3";
        } else if (Constant.currentService == 7){
            userDataType = userDataType + "&srv=7";
        } else if (Constant.currentService == 8){
            userDataType = userDataType + "&srv=8";
        }
        userDataType = userDataType + "&page=";
        return userDataType;
    }

}
