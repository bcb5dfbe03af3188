/*
 * Shows a grid of categories from one uncached JSON request and opens RingtoneMainActivity
 * filtered to a tapped category. fillGridView queues the request and then calls
 * InitilizeCatagoria, which sizes the grid and binds a new GridViewCatagoriaAdapter to the
 * catagories list. The response later refills that list and notifies the adapter. A tap writes
 * Constant.isthereCatagorie and Constant.catagori, which Best reads when it builds its request
 * addresses. Pull-to-refresh fetches again only while the list is empty.
 */
package com.lorrovo.ringtone.ringtone.fragment;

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
import com.lorrovo.ringtone.ringtone.activityes.RingtoneMainActivity;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.service.RingtonesService;
import com.lorrovo.ringtone.ui.MyGridView;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.utils.ControlClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Catagori extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RingtoneMainActivity parentActivity;
    private ScrollView parentView;
    private MyGridView gridCatagorias;
    private GridViewCatagoriaAdapter adapterCatagories;
    int imageWith;
    RingtonesService ringtonesService;
    private List<CatagoryServices> catagories;
    ControlClass controlClass;
    private SwipeRefreshLayout swipeRefreshLayout;
    int imageCount=1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ringtonesService = new RingtonesService();
        catagories = new ArrayList<>();
        parentView = (ScrollView) inflater.inflate(
                R.layout.fragment_catagori, container, false);
        parentActivity = (RingtoneMainActivity) getActivity();

        refresh();
        // refresh runs first because the request callbacks stop swipeRefreshLayout.
        fillGridView();
        return parentView;
    }
    private void refresh() {
        controlClass = new ControlClass();
        swipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void fillGridView() {

        String url = "http://api.tones.example/api2/?p=browse&srv=5";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A parsing failure surfaces as JSONException, handled below with a toast; the
                    // list is left unchanged.
                    HomeServices homeServices = ringtonesService.getCatagories(response);
                    List<CatagoryServices> catagirias = homeServices.getCatagirias();
                    // The answer replaces the list, so a refresh pulled while the first fetch is
                    // still out does not list every category twice.
                    catagories.clear();
                    for (CatagoryServices catagorie : catagirias) {
                        catagories.add(catagorie);
                    }

                    adapterCatagories.notifyDataSetChanged();
                    gridCatagorias.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    swipeRefreshLayout.setRefreshing(false);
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
                // Once the fragment is detached, there is no activity to show a toast on, so the
                // toast is skipped.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),
                        getString(R.string.home_service_error),
                        Toast.LENGTH_LONG).show();
            }
        });

        // Removing the cached entry and disabling caching means the category list is always
        // fetched from the network.
        AppController.getInstance().getRequestQueue().getCache().remove(url);
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        // Volley delivers responses on the main thread after this method returns, so the adapter
        // and grid set up here exist before onResponse uses them.
        InitilizeCatagoria();
    }
    private void InitilizeCatagoria() {
        gridCatagorias = (MyGridView) parentView.findViewById(R.id.gridCatagorias);
        imageWith = getImageWith();
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        int dp = pxToDp(displayWidth);
        int value = (dp - 15);
        imageCount = value/100;
        int temp = imageCount * 5;
        int di = dp - temp;
        imageCount = di/100;
        // Same column arithmetic as in Best. For a 411-dp screen, value 396 gives 3 columns, di is
        // 411−15 = 396, and newWidth is 132.
        int newWidth = di/imageCount;

        gridCatagorias.setNumColumns(imageCount);
        gridCatagorias.setColumnWidth(newWidth);
        gridCatagorias.setHorizontalSpacing(5);
        gridCatagorias.setExpanded(true);

        adapterCatagories = new GridViewCatagoriaAdapter(parentActivity, catagories,R.layout.grid_item_catagoria, imageWith);
        gridCatagorias.setAdapter(adapterCatagories);

        gridCatagorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both statics are set before startActivity so the new activity's Best builds its
                // category-filtered addresses. The extra carries the category's display text.
                Constant.isthereCatagorie = true;

                Intent intent = new Intent(getActivity(),RingtoneMainActivity.class);
                intent.putExtra("catagori", catagories.get(position).getCatx());

                Constant.catagori  = catagories.get(position).getId();
                startActivity(intent);
            }
        });
    }
    // Returns the fixed tile width 100.
    private int getImageWith() {
        return 100 ;
    }
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onRefresh() {
        // Offline, a dialog is shown and the indicator stops. Online, a fetch happens only while
        // no categories are loaded; otherwise the indicator simply stops.
        if (!controlClass.isConnectingToInternet(getContext())) {
            controlClass.showAlertDialog(getContext(), "No Internet Access", "Please Connect internet, try again", false);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            if (catagories.size() == 0) fillGridView();
            else swipeRefreshLayout.setRefreshing(false);
        }
    }
}
