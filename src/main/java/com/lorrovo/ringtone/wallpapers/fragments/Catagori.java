/*
 * Loads the full category list from one browse endpoint and shows it in a grid sized to the screen
 * width inside a scroll view. fillGridView queues the request and then builds the grid and its
 * adapter over the shared list, which the response refills. Tapping a category stores its id and a
 * flag in static fields of Constant and starts WallpaperMainActivity, whose paged wallpaper
 * fragment reads those fields to build category-filtered URLs. A pull-to-refresh refetches only
 * while the list is empty.
 */
package com.lorrovo.ringtone.wallpapers.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.adapter.GridViewCatagoriaAdapter;
import com.lorrovo.ringtone.model.CatagoryServices;
import com.lorrovo.ringtone.model.HomeServices;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.service.RingtonesService;
import com.lorrovo.ringtone.ui.MyGridView;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.utils.ControlClass;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Catagori extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private GridViewCatagoriaAdapter adapterCatagories;
    private MyGridView gridCatagorias;
    RingtonesService ringtonesService;
    /**
     * Backing list shared with the adapter; onResponse replaces its contents and the click handler
     * indexes into it by grid position.
     */
    private List<CatagoryServices> catagories;
    WallpaperMainActivity parentActivity;
    private ScrollView parentView;
    int imageWith;
    int imageCount = 1;
    ControlClass controlClass;

    private SwipeRefreshLayout swipeRefreshLayout;

    public Catagori() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ringtonesService = new RingtonesService();
        catagories = new ArrayList<CatagoryServices>();

        parentView = (ScrollView) inflater.inflate(R.layout.fragment_catagori, container, false);
        parentActivity = (WallpaperMainActivity) getActivity();

        // Must run before fillGridView, since both request callbacks stop swipeRefreshLayout.
        refresh();


        fillGridView();


        return parentView;
    }

    private void refresh(){
        controlClass = new ControlClass();
        swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void fillGridView() {

        // One request returns all categories, so there is no page number. The cache is cleared and
        // disabled below so each fetch reaches the server.
        String url = "http://content-api.example/api2/?p=browse&srv=6";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Results replace the list, so a refresh pulled while the first fetch is
                    // still out does not duplicate entries.
                    HomeServices homeServices  =  ringtonesService.getCatagories(response);
                    List<CatagoryServices> catagirias  =  homeServices.getCatagirias();
                    catagories.clear();
                    for (CatagoryServices catagory:catagirias) {
                        catagories.add(catagory);
                    }
                    adapterCatagories.notifyDataSetChanged();
                    gridCatagorias.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    swipeRefreshLayout.setRefreshing(false);
                    e.printStackTrace();
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getString(R.string.home_service_error), Toast.LENGTH_LONG).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        // The grid and adapter are built after queuing the request. Volley delivers its callbacks
        // on the main thread, so they exist by the time onResponse uses them. Each refresh fetch
        // rebuilds the adapter over the same list.
        InitilizeCatagoria();
    }

    private void InitilizeCatagoria() {

        gridCatagorias = (MyGridView) parentView.findViewById(R.id.gridCatagorias);
        imageWith = getImageWith();

        // At 360dp this gives 3 columns of 115.
        int dpWidth = pxToDp(getResources().getDisplayMetrics().widthPixels);


        // The first pass sizes the 5dp-per-column spacing, and the second counts how many 100dp
        // tiles fit in what remains.
        imageCount = ((dpWidth -15) / 100);
        int spaceWidth = imageCount * 5;
        int emptyWidth = dpWidth - spaceWidth;
        imageCount = emptyWidth / 100;
        int columnWidth = emptyWidth / imageCount;
        gridCatagorias.setNumColumns(imageCount);
        gridCatagorias.setColumnWidth(columnWidth);
        gridCatagorias.setHorizontalSpacing(1);
        gridCatagorias.setVerticalSpacing(1);
        gridCatagorias.setExpanded(true);

        adapterCatagories = new GridViewCatagoriaAdapter(parentActivity, catagories, R.layout.grid_item_wall_catagoria, imageWith);
        gridCatagorias.setAdapter(adapterCatagories);

        gridCatagorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Both statics are set before startActivity so the new activity's fragments see
                // this category when they build their request URLs.
                Constant.isthereCatagorie = true;

                Intent intent = new Intent(getActivity(),
                        WallpaperMainActivity.class);
                intent.putExtra(
                        "catagori",
                        catagories.get(position).getCatx());


                Constant.catagori = catagories.get(position).getId();

                startActivity(intent);

            }
        });

    }






    /**
     * Always returns the fixed tile width 100, which the adapter receives as the item width.
     */
    private int getImageWith() {
        return 100;
    }


    public static int pxToDp(int px) {
        // Converts with the system display density, truncating toward zero, so 1080px at density
        // 3.0 is 360dp.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }




    @Override
    public void onRefresh() {
        // The categories are fetched only when none are held. Otherwise the pull just stops the
        // refresh spinner, and with no connection an alert is shown instead.
        if(!controlClass.isConnectingToInternet(getContext())){
            controlClass.showAlertDialog(getContext(),"No Internet Access", "Please Connect internet, try again", false);

            swipeRefreshLayout.setRefreshing(false);

        }else if (catagories.size()==0) {
            fillGridView();
        }else{
            swipeRefreshLayout.setRefreshing(false);
        }

    }

}
