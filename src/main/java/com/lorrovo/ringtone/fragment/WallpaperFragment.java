/*
 * Builds the wallpaper home screen from one JSON request: featured items in a horizontal grid and
 * categories in an expanding grid below, inside a scroll view. onCreateView creates empty lists,
 * queues the request and binds each list to an adapter. onResponse then appends the parsed items
 * plus an empty trailing item, adds the categories, and refreshes both adapters. The four buttons
 * open WallpaperMainActivity with list numbers 1 to 4. Item clicks open WallpaperDetailActivity,
 * and category clicks pass the choice through an extra and static Constant fields.
 */
package com.lorrovo.ringtone.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.activity.MainActivity;
import com.lorrovo.ringtone.adapter.GridViewAdapter1;
import com.lorrovo.ringtone.adapter.GridViewCatagoriaAdapter;
import com.lorrovo.ringtone.menu.ResideMenu;
import com.lorrovo.ringtone.model.CatagoryServices;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.model.HomeServices;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.service.RingtonesService;
import com.lorrovo.ringtone.twowaygridwiew.TwoWayAdapterView;
import com.lorrovo.ringtone.twowaygridwiew.TwoWayGridView;
import com.lorrovo.ringtone.ui.MyGridView;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperDetailActivity;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperMainActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperFragment extends Fragment implements View.OnClickListener {

    MainActivity parentActivity;

    private ResideMenu resideMenu;
    private ScrollView parentView;


    /**
     * Extra key carrying the list number to WallpaperMainActivity, from the buttons and from the
     * trailing grid cell.
     */
    private static final String LIST = "list";

    private TwoWayGridView gridViewRingtones;
    private MyGridView gridCatagorias;

    RingtonesService ringtonesService;
    /**
     * Holds the parsed wallpapers followed by one empty Home, whose last index the click handling
     * treats as the cell that opens the full list.
     */
    private List<Home> ringtones;
    private List<CatagoryServices> catagories;
    private GridViewAdapter1 adapterRingtone;
    private GridViewCatagoriaAdapter adapterCatagories;
    /**
     * Image width computed by getImageWith and passed to the category adapter.
     */
    int imageWith;
    int imageCount = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Created before fillGridView, since the adapters built there receive these lists and
        // onResponse fills them later.
        ringtonesService = new RingtonesService();
        ringtones = new ArrayList<Home>();
        catagories = new ArrayList<CatagoryServices>();

        // Reuses the fragment_ringtones layout, so every grid and button id looked up below must
        // exist in it.
        parentView = (ScrollView) inflater.inflate(R.layout.fragment_ringtones, container, false);
        parentActivity = (MainActivity) getActivity();
        resideMenu = parentActivity.getResideMenu();

        fillGridView();
        initialButton();
        return parentView;
    }

    private void initialButton() {

        Button newAndPopular = (Button) parentView.findViewById(R.id.new_popular);
        newAndPopular.setOnClickListener(this);
        Button best = (Button) parentView.findViewById(R.id.top_rated);
        best.setOnClickListener(this);
        Button popular = (Button) parentView.findViewById(R.id.most_popular);
        popular.setOnClickListener(this);
        Button trending = (Button) parentView.findViewById(R.id.country_top);
        trending.setOnClickListener(this);
    }


    /**
     * Always opens WallpaperMainActivity, whatever Constant.currentService holds.
     */
    private void starActivity(int list) {
        Intent i = new Intent(parentActivity, WallpaperMainActivity.class);
        i.putExtra(LIST, list);

        parentActivity.startActivity(i);
    }

    private void fillGridView() {

        // This string also serves as the cache key removed further down.
        String url = "http://ringtones-api.example/api2/?srv=6&s=main";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // A JSONException here skips both grid updates and shows the generic
                            // error toast.
                            HomeServices homeServices = ringtonesService.getRingtones(response);
                            // empty trailing item that opens the full list
                            Home lastHome = new Home();
                            lastHome.setTitle("");

                            for (Home home : homeServices.getRingtones()) {
                                ringtones.add(home);
                            }
                            // Kept last so position size() - 1 identifies it in the click listener
                            // and startDetailActivity.
                            ringtones.add(lastHome);
                            adapterRingtone.notifyDataSetChanged();
                            // Made visible only after data arrives, so on failure the grids keep
                            // their initial visibility.
                            gridViewRingtones.setVisibility(View.VISIBLE);


                            List<CatagoryServices> catagirias = homeServices.getCatagirias();
                            for (CatagoryServices catagorie : catagirias) {
                                catagories.add(catagorie);
                            }
                            adapterCatagories.notifyDataSetChanged();
                            gridCatagorias.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Guards against a response arriving after the fragment is detached,
                            // when getActivity() is null and getString would throw.
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(),
                                    getString(R.string.msg_unknown_error), Toast.LENGTH_LONG)
                                    .show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failure shows a toast only, and the grids stay empty.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),
                        getString(R.string.home_service_error), Toast.LENGTH_LONG).show();
            }
        });

        // Clearing the cached entry and turning caching off makes every creation of the view
        // refetch the data.
        AppController.getInstance().getRequestQueue().getCache().remove(url);

        jsonObjReq.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(jsonObjReq);

        // Safe to build the adapters after queueing, because Volley posts the response to the main
        // thread, which is busy here until onCreateView returns.
        InitilizeRingtone();
        InitilizeCatagoria();
    }

    private void InitilizeRingtone() {

        gridViewRingtones = (TwoWayGridView) parentView
                .findViewById(R.id.gridViewRingtone);
        // Keeps the menu's swipe handling away from this grid so it can scroll sideways.
        resideMenu.addIgnoredView(gridViewRingtones);


        adapterRingtone = new GridViewAdapter1(parentActivity,
                ringtones, R.layout.grid_item_photo);

        gridViewRingtones.setAdapter(adapterRingtone);

        gridViewRingtones.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent,
                                    View view, int position, long id) {
                RelativeLayout relativeLayout = (RelativeLayout) view;
                NetworkImageView image = null;
                // The trailing cell keeps a null image. Real cells pass the NetworkImageView found
                // at child index 2 of the item view.
                if (position != ringtones.size() - 1)
                    image = (NetworkImageView) relativeLayout.getChildAt(2);
                Home home = ringtones.get(position);
                startDetailActivity(home, image, position);
            }
        });

    }

    private void startDetailActivity(Home home, ImageView imageview, int position) {
        // Real items open WallpaperDetailActivity. The last item, or one without an image, opens
        // WallpaperMainActivity with list 1.
        if (position != ringtones.size() - 1 && imageview != null) {
            Intent intent = new Intent(getActivity(), WallpaperDetailActivity.class);

            // Sends the displayed image as PNG bytes under "bitmap", where the quality of 50 has
            // no effect. If the drawable is not a BitmapDrawable or compression fails, the error
            // is logged and the intent goes out without it.
            if (imageview.getDrawable() != null)
                try {
                    Bitmap bitmap = ((BitmapDrawable) imageview.getDrawable()).getBitmap();
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, bs);
                    intent.putExtra("bitmap", bs.toByteArray());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            // The full Home is serialized to JSON under "home", alongside "img" 0 and its catx as
            // "descr".
            Gson gson = new Gson();
            String s = gson.toJson(home);
            intent.putExtra("home", s);
            intent.putExtra("img", 0);
            intent.putExtra("descr", home.getCatx());
            getActivity().startActivity(intent);
        }else {
            Intent i = new Intent(getActivity(), WallpaperMainActivity.class);
            i.putExtra(LIST, 1);
            getActivity().startActivity(i);
        }
    }

    private void InitilizeCatagoria() {
        gridCatagorias = (MyGridView) parentView.findViewById(R.id.gridCatagorias);
        imageWith = getImageWith();
        // Example at 411 dp width: (411 - 15) / 120 = 3 columns, spacing 15, wi = 396, then 396 /
        // 120 = 3 columns and a column width of 396 / 3 = 132.
        int width = getResources().getDisplayMetrics().widthPixels;
        int widthDp = pxToDp(width);

        imageCount = (widthDp - 15) / 120;
        int horizontalSpacing = 5 * imageCount;
        int wi = widthDp - horizontalSpacing;

        imageCount = wi / 120;
        wi = wi / imageCount;
        gridCatagorias.setNumColumns(imageCount);
        gridCatagorias.setColumnWidth(wi);
        gridCatagorias.setHorizontalSpacing(5);
        gridCatagorias.setExpanded(true);

        resideMenu.addIgnoredView(gridCatagorias);

        adapterCatagories = new GridViewCatagoriaAdapter(parentActivity,
                catagories, R.layout.grid_item_catagoria, imageWith);

        gridCatagorias.setAdapter(adapterCatagories);

        gridCatagorias
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {

                        // The selection reaches the next screen through static Constant fields set
                        // before startActivity, plus catx in the "catagori" extra.
                        Constant.isthereCatagorie = true;
                        Intent intent = new Intent(getActivity(),WallpaperMainActivity.class);
                        intent.putExtra("catagori", catagories.get(position).getCatx());
                        Constant.catagori = catagories.get(position).getId();
                        startActivity(intent);
                    }

                });
    }

    /**
     * Counts 135 dp slots across the width, then adds each slot's share of the remaining width to
     * 120. At 411 dp: 411 / 135 = 3, 3 * 120 = 360, leftover 51, share 17, result 137.
     */
    private int getImageWith() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int widthDp = pxToDp(width);

        int canImages = widthDp / 135;
        int imagesWidth = canImages * 120;
        int leftover = widthDp - imagesWidth;
        int leftoverShare = leftover / canImages;
        return 120 + leftoverShare;
    }


    /**
     * Uses the system display density and truncates. For example, 1440 px at density 3.5 gives
     * 411.
     */
    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (px / displayMetrics.density);
    }

    @Override
    public void onClick(View view) {
        // new_popular sends list 1, top_rated 2, most_popular 3 and country_top 4, and other ids
        // are ignored.
        switch (view.getId()) {
            case R.id.new_popular:
                starActivity(1);
                break;
            case R.id.top_rated:
                starActivity(2);
                break;
            case R.id.most_popular:
                starActivity(3);
                break;

            case R.id.country_top:
                starActivity(4);
                break;
            default:
                break;
        }


    }
}
