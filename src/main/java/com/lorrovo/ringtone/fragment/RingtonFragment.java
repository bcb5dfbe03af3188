/*
 * Builds the ringtone home screen from one JSON request: a horizontal grid of featured items and
 * an expanding category grid, both inside a scroll view. onCreateView creates empty lists, queues
 * the request, then binds each list to its grid adapter. onResponse later appends the parsed items
 * and categories to those same lists and refreshes the adapters. Four buttons and the grid clicks
 * open other screens, passing a list number or category through intent extras and, for categories,
 * through static Constant fields.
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
import com.lorrovo.ringtone.games.activities.GameMainActivity;
import com.lorrovo.ringtone.menu.ResideMenu;
import com.lorrovo.ringtone.model.CatagoryServices;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.model.HomeServices;
import com.lorrovo.ringtone.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.ringtone.ringtone.activityes.RingtoneMainActivity;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.service.RingtonesService;
import com.lorrovo.ringtone.twowaygridwiew.TwoWayAdapterView;
import com.lorrovo.ringtone.twowaygridwiew.TwoWayGridView;
import com.lorrovo.ringtone.ui.MyGridView;
import com.lorrovo.ringtone.util.Constant;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RingtonFragment extends Fragment implements View.OnClickListener {

    MainActivity parentActivity;

    private ResideMenu resideMenu;
    private ScrollView parentView;


    /**
     * Intent extra key under which starActivity and the trailing grid item pass the list number to
     * the opened activity.
     */
    private static final String LIST = "list";

    private TwoWayGridView gridViewRingtones;
    private MyGridView gridCatagorias;

    RingtonesService ringtonesService;
    /**
     * Featured items from the response plus one empty trailing Home, so once data has arrived the
     * last index always marks the cell that opens the full list.
     */
    private List<Home> ringtones;
    private List<CatagoryServices> catagories;
    private GridViewAdapter1 adapterRingtone;
    private GridViewCatagoriaAdapter adapterCatagories;
    /**
     * Per-item image width from getImageWith, handed to the category adapter.
     */
    int imageWith;
    /**
     * Column count of the category grid; overwritten from the screen width in InitilizeCatagoria.
     */
    int imageCount = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The lists must exist before fillGridView, because the adapters built there receive them
        // and the response callback appends to them.
        ringtonesService = new RingtonesService();
        ringtones = new ArrayList<Home>();
        catagories = new ArrayList<CatagoryServices>();

        parentView = (ScrollView) inflater.inflate(R.layout.fragment_ringtones, container, false);
        parentActivity = (MainActivity) getActivity();
        resideMenu = parentActivity.getResideMenu();

        // fillGridView needs parentView and resideMenu set first, since it looks up both grids and
        // registers them with the menu.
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

    @Override
    public void onClick(View view) {
        // Maps each button to a list number: new_popular 1, top_rated 2, most_popular 3,
        // country_top 4. Any other id does nothing.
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


    private void starActivity(int list) {

        // The target depends on the shared Constant.currentService: 1 opens GameMainActivity, and
        // 5 or any other value opens RingtoneMainActivity.
        Class activityClass = RingtoneMainActivity.class;
        if(Constant.currentService == 5)
            activityClass = RingtoneMainActivity.class;
        else if (Constant.currentService == 1)
            activityClass = GameMainActivity.class;
        Intent i = new Intent(parentActivity, activityClass);
        i.putExtra(LIST, list);

        parentActivity.startActivity(i);

    }

    private void fillGridView() {

        // The same string is also the cache key removed below.
        String url = "http://ringtones-api.example/api2/?srv=5&s=main";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // If parsing throws JSONException, neither grid is updated and a
                            // generic error toast is shown instead.
                            HomeServices homeServices = ringtonesService.getRingtones(response);
                            // empty trailing item that opens the full list
                            Home lastHome = new Home();
                            lastHome.setTitle("");

                            for (Home home : homeServices.getRingtones()) {
                                ringtones.add(home);
                            }
                            // Appended after the real items so it always sits at the last index,
                            // which the click listener and startDetailActivity both test for.
                            ringtones.add(lastHome);
                            adapterRingtone.notifyDataSetChanged();
                            // Grids become visible only here, so after a parse or network failure
                            // they keep their initial visibility.
                            gridViewRingtones.setVisibility(View.VISIBLE);


                            List<CatagoryServices> catagirias = homeServices.getCatagirias();
                            for (CatagoryServices catagorie : catagirias) {
                                catagories.add(catagorie);
                            }
                            adapterCatagories.notifyDataSetChanged();
                            gridCatagorias.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The response can arrive after the fragment is detached, when
                            // getActivity() is null and getString would throw; this check stops
                            // the toast in that case.
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(),
                                    getString(R.string.msg_unknown_error), Toast.LENGTH_LONG)
                                    .show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error only shows a toast, and both lists stay empty.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),
                        getString(R.string.home_service_error), Toast.LENGTH_LONG).show();
            }
        });

        // Dropping any cached entry and disabling caching makes each onCreateView fetch fresh data
        // rather than a stored copy.
        AppController.getInstance().getRequestQueue().getCache().remove(url);

        jsonObjReq.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(jsonObjReq);

        // The adapters are created after the request is queued. Volley delivers responses on the
        // main thread, so onResponse cannot run before this method returns, and the adapters exist
        // by then.
        InitilizeRingtone();
        InitilizeCatagoria();
    }

    private void InitilizeRingtone() {

        gridViewRingtones = (TwoWayGridView) parentView
                .findViewById(R.id.gridViewRingtone);
        // Excludes the grid from the menu's swipe handling so horizontal scrolling reaches the
        // grid.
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
                // The trailing empty item has no image, so image stays null for it. Other cells
                // pass the NetworkImageView at child index 2 of the item layout.
                if (position != ringtones.size() - 1)
                    image = (NetworkImageView) relativeLayout.getChildAt(2);
                Home home = ringtones.get(position);
                startDetailActivity(home, image, position);
            }
        });

    }

    private void startDetailActivity(Home home, ImageView imageview, int position) {
        // Only a real item with an image opens the detail screen. The trailing cell, or a null
        // image, falls through to RingtoneMainActivity with list 1.
        if (position != ringtones.size() - 1 && imageview != null) {
            Intent intent = new Intent(getActivity(), RingtoneDetailActivity.class);

            // The shown image travels as PNG bytes in the "bitmap" extra, and PNG ignores the
            // quality of 50. Any failure, such as a drawable that is not a BitmapDrawable, is
            // logged and the detail screen opens without the bitmap.
            if (imageview.getDrawable() != null)
                try {
                    Bitmap bitmap = ((BitmapDrawable) imageview.getDrawable()).getBitmap();
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, bs);
                    intent.putExtra("bitmap", bs.toByteArray());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            // The whole Home goes as a Gson JSON string under "home", and its catx value as
            // "descr".
            Gson gson = new Gson();
            String s = gson.toJson(home);
            intent.putExtra("home", s);
            intent.putExtra("img", 0);
            intent.putExtra("descr", home.getCatx());
            getActivity().startActivity(intent);
        }else {
            Intent i = new Intent(getActivity(), RingtoneMainActivity.class);
            i.putExtra(LIST, 1);
            getActivity().startActivity(i);
        }
    }

    private void InitilizeCatagoria() {
        gridCatagorias = (MyGridView) parentView.findViewById(R.id.gridCatagorias);
        imageWith = getImageWith();
        // Example at 360 dp width: (360 - 15) / 120 = 2 columns, spacing 5 * 2 = 10, wi = 350,
        // then 350 / 120 = 2 columns and a column width of 350 / 2 = 175.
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

                        // The chosen category is shared through static Constant fields, set before
                        // startActivity, and its catx also goes in the "catagori" extra.
                        Constant.isthereCatagorie = true;
                        Intent intent = new Intent(getActivity(), RingtoneMainActivity.class);
                        intent.putExtra("catagori", catagories.get(position).getCatx());
                        Constant.catagori = catagories.get(position).getId();
                        startActivity(intent);
                    }

                });
    }

    /**
     * Fits as many 135 dp slots as the width allows, then spreads the leftover over them on top of
     * a 120 base. At 360 dp: 360 / 135 = 2, 2 * 120 = 240, leftover 120, share 60, result 180.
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
     * Divides by the system display density and truncates toward zero. For example, 1080 px at
     * density 3.0 gives 360, and 1079 px gives 359.
     */
    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (px / displayMetrics.density);
    }
}
