/*
 * Shows a paged grid of trending items, fetched as JSON with Volley from a base URL in UrlConst
 * that the shared Constant category and service settings shape. onCreateView builds the base,
 * issues the first request, and then sets up the grid and adapter. Each response is parsed by
 * RingtonesService into Home items, which are appended to newAndPopulars and shown by whichever
 * adapter InitilizeCatagoria created. The scroll listener and pull-to-refresh fetch further pages
 * through fillGridView after resetting url to inChangebleUrl, because fillGridView appends the
 * page number to url in place.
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
import android.widget.GridView;
import android.widget.RelativeLayout;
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
import com.lorrovo.ringtone.service.UrlConst;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.utils.ControlClass;
import com.lorrovo.ringtone.wallpapers.adapters.UnvGridAdapterWallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Trending extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private GridView gridRingtones;
	RingtonesService ringtonesService;
	private List<Home> newAndPopulars;
	private UnvGridAdapterGame adapterRingtones;
	private RelativeLayout parentView;
	boolean loadingMore = true;
	/**
	 * Next page to fetch; it rises by one after each non-empty page.
	 */
	private int page = 1;
	private String url,inChangebleUrl;
	GameMainActivity parentActivity;
	ControlClass controlClass;
	private SwipeRefreshLayout swipeRefreshLayout;
	int imageWith;
	/**
	 * Blocks overlapping scroll-triggered requests until a non-empty response or an error arrives.
	 */
	boolean flag = true;
	int imageCount = 1;
	private UnvGridAdapterWallpaper adapterWallpaper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ringtonesService = new RingtonesService();
		newAndPopulars = new ArrayList<Home>();
		parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_ringtone, container, false);
		parentActivity = (GameMainActivity)getActivity();
		url  = getUrl();
		// Replaces the base stored inside getUrl with the full returned base, which includes srv
		// and "&page=".
		inChangebleUrl = url;
		refresh();
		// The request goes out before InitilizeCatagoria builds the grid. This works because page
		// is 1, so the visibility step is skipped, and Volley delivers the response later on the
		// main thread, after the grid and adapter exist.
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

		// For example, a base ending "&page=" with page 2 gives "&page=2"; callers reset url first
		// so the numbers don't pile up.
		url = url + page;
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {

							if (response != null) {
								HomeServices homeServices = ringtonesService
										.getRingtone(response);
								List<Home> ringtones = homeServices.getRingtones();

								if (ringtones.size() > 0) {
									for (Home ringtone : ringtones) {
										newAndPopulars.add(ringtone);
									}

									// Both adapters share newAndPopulars, so only the adapter that
									// this fragment made is notified.
									if (adapterWallpaper != null) {
										adapterWallpaper.notifyDataSetChanged();
									} else {
										adapterRingtones.notifyDataSetChanged();
									}

									gridRingtones.setVisibility(View.VISIBLE);
									// After an empty page, flag stays false, so scrolling starts
									// no further requests.
									page = page + 1;
									flag = true;
								} else {
									// No code here sets loadingMore back to true, so an empty page
									// stops paging for this fragment.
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
							// The callback can run after the fragment has left its activity; the
							// toast is skipped then.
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
		// Together with the cache removal above, every page comes from the network rather than
		// Volley's cache.
		jsonObjReq.setShouldCache(false);
		AppController.getInstance().addToRequestQueue(jsonObjReq);

		if (page >= 2) {
			gridRingtones.setVisibility(GridView.VISIBLE);
		}
	}

	private void InitilizeCatagoria() {


		int imageWith=100;

		// Service 8 gets 125dp tiles; the others get 100dp.
		if(Constant.currentService==8) {
			imageWith = 125;
		}



		gridRingtones = (GridView) parentView.findViewById(R.id.gridCatagorias);

this.imageWith=imageWith;

		int width = getResources().getDisplayMetrics().widthPixels;
		int widthDp = pxToDp(width);

		 // Example: 360dp wide, tiles 100. That gives 3 columns, gridWidth 345 and column width 115.
		 imageCount = (widthDp - 15)/imageWith;
		int gridWidth = widthDp - imageCount*5;
		imageCount = gridWidth/imageWith;
		// If gridWidth is below imageWith, imageCount is 0 and this division fails.
		int columnWidth = gridWidth/imageCount;


		gridRingtones.setNumColumns(imageCount);
		gridRingtones.setColumnWidth(columnWidth);
		gridRingtones.setHorizontalSpacing(5);
		gridRingtones.setVerticalSpacing(5);


		// Picks the layout by service: 1 or 2 games, 8 video, 7 the wallpaper adapter, any other
		// theme.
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

				int lastInScreen = firstVisibleItem + visibleItemCount;

				// Loads the next page once the last visible item is within imageCount*5 items of
				// the end, provided paging is on, page is below 200, no fetch is pending and at
				// least 5 items are shown.
				if ((lastInScreen >= totalItemCount - imageCount*5) && loadingMore && (page < 200) && flag && totalItemCount >= 5) {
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
		// Truncating px-to-dp conversion with the system density; for example, 720px at 2.0 gives
		// 360dp.
		return (int) (px / Resources.getSystem().getDisplayMetrics().density);
	}

	@Override
	public void onRefresh() {

		if (!controlClass.isConnectingToInternet(getContext())) {

			controlClass.showAlertDialog(getContext(), "No Internet Access",
					"Please Connect internet, try again", false);
			swipeRefreshLayout.setRefreshing(false);

		} else {

			// Reloads only while the list is still empty; otherwise the indicator just stops.
			if (newAndPopulars.size() == 0) {
				url = inChangebleUrl;
				fillGridView();
			} else {
				swipeRefreshLayout.setRefreshing(false);
			}
		}
	}




	/**
	 * Picks the category or plain trending base from UrlConst and appends srv for services 1, 2,
	 * 3, 4, 7 and 8, with none for other services. It ends with "&page=" so that fillGridView can
	 * add the number.
	 */
	private String getUrl(){
		String url;

		if(Constant.isthereCatagorie){
			url = UrlConst.URL_TREND_CAT + Constant.catagori;
			// Stores the base without srv; onCreateView then overwrites inChangebleUrl with the
			// returned value.
			inChangebleUrl = url;
		}
		else{
			url = UrlConst.URL_TRENDING_GAME;
			inChangebleUrl = url;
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

		url=url+"&page=";
		return url;
	}

}
