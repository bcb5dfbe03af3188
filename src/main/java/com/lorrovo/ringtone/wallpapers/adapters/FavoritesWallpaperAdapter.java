/*
 * Binds a list of favorite Home items into swipeable, draggable RecyclerView rows through the
 * GestureAdapter base. Each row shows title, category, a bracketed count, a rating scaled from
 * hits and a thumbnail from the shared ImageLoader. Tapping a row copies
 * Constant.currentServiceBack into Constant.currentService. It then opens a detail screen chosen
 * from that value, passing the item as Gson JSON.
 */
package com.lorrovo.ringtone.wallpapers.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.apps.AppsDetailActivity;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.utils.ConstantMethode;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperDetailActivity;
import com.thesurix.gesturerecycler.GestureAdapter;
import com.thesurix.gesturerecycler.GestureViewHolder;

import java.util.List;
import java.util.Locale;

public class FavoritesWallpaperAdapter extends GestureAdapter<Home, FavoritesWallpaperAdapter.MyViewHolder>
{

	final static ImageView[] imagePlay = new ImageView[1];

	private static int mediaFileLengthInMilliseconds;
	/**
	 * The list passed in, read by position in onBindViewHolder and sized by getItemCount.
	 */
	private List<Home> favorites;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public FavoritesWallpaperAdapter(List<Home> favorites, Context context)
	{
		this.favorites = favorites;
		this.mContext = context;
		options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.showImageOnLoading(android.R.drawable.stat_sys_download)
				.showImageOnFail(R.drawable.ico_loader)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// The ImageLoader is a process-wide singleton. If it was already initialized elsewhere,
		// the library keeps that first configuration and its default options, which the
		// two-argument displayImage below relies on.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.MAX_PRIORITY)
				.threadPoolSize(5)
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory().build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.favori_wallpaper, parent, false);
		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position)
	{
		// The stars drawable is recolored on every bind: layer 2 holds the filled stars and layer
		// 0 the background.
		LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
		stars.getDrawable(2).setColorFilter(
				Color.rgb(255, 51, 0), PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(0).setColorFilter(
				Color.rgb(182, 175, 175), PorterDuff.Mode.SRC_ATOP);
		final Home home = favorites.get(position);
		holder.title.setText(home.getTitle());
		holder.cat.setText(home.getCatx());
		holder.down.setText("(" + home.getRc() + ")");
		// Hits are divided by 20 and rounded to one decimal; for example, 85 hits give 4.25,
		// formatted as "4.3".
		float rating = (float) home.getHit() / 20;
		String str = String.format(Locale.US, "%.01f", rating);
		// locales with a decimal comma would break parsing
		String ratingText = str.replace(',', '.');
		float roundedRating = Float.valueOf(ratingText);
		holder.ratingBar.setRating(roundedRating);
		imageLoader.displayImage(home.getPix(),
				holder.thumbNail);
		// Services 1 and 2 get fixed 95 dp square thumbnails, converted to pixels for the screen
		// density; other values keep the layout's size.
		if (Constant.currentServiceBack == 2 || Constant.currentServiceBack == 1)
		{
			holder.thumbNail.getLayoutParams().width = ConstantMethode.dpToPx(
					95);
			holder.thumbNail.getLayoutParams().height = ConstantMethode.dpToPx(
					95);
		}
		holder.relativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Written before choosing the screen, so the later test of currentService sees the
				// same value as currentServiceBack.
				Constant.currentService = Constant.currentServiceBack;
				Class activityClass;
				// 6 or 7 opens WallpaperDetailActivity, 8 opens RingtoneDetailActivity, and any
				// other value, such as 2, opens AppsDetailActivity.
				if (Constant.currentServiceBack == 6 || Constant.currentServiceBack == 7)
				{
					activityClass = WallpaperDetailActivity.class;
				} else
				{
					if (Constant.currentService == 8) activityClass = RingtoneDetailActivity.class;
					else
						activityClass = AppsDetailActivity.class;
				}
				startDetailActivity(home, activityClass);
			}
		});
	}

	/**
	 * The whole Home goes out as a JSON string under "home", with "img" fixed at 0 and the
	 * category repeated under "descr".
	 */
	private void startDetailActivity(Home home, Class activityClass)
	{
		Intent intent = new Intent(mContext, activityClass);
		Gson gson = new Gson();
		String json = gson.toJson(home);
		intent.putExtra("home", json);
		intent.putExtra("img", 0);
		intent.putExtra("descr", home.getCatx());
		mContext.startActivity(intent);
	}

	@Override
	public int getItemCount()
	{
		return favorites.size();
	}


	/**
	 * Holds the row's views so binding avoids repeated lookups; canSwipe and canDrag return true,
	 * letting the gesture support swipe and move every row.
	 */
	public class MyViewHolder extends GestureViewHolder
	{
		public TextView title, cat, down;
		public RatingBar ratingBar;
		public ImageView thumbNail;
		public RelativeLayout relativeLayout;

		public MyViewHolder(View view)
		{
			super(view);
			title = (TextView) view.findViewById(R.id.title);
			cat = (TextView) view.findViewById(R.id.catagorie);
			down = (TextView) view.findViewById(R.id.down);
			ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
			thumbNail = (ImageView) view.findViewById(R.id.profile);
			relativeLayout = (RelativeLayout) view.findViewById(R.id.linearTexts);
		}

		@Override
		public boolean canSwipe()
		{
			return true;
		}

		@Override
		public boolean canDrag()
		{
			return true;
		}

	}
}
