/*
 * Builds one detail row for a Home item: title, category, a count in brackets, a star rating
 * scaled from the hit value, and a thumbnail loaded through the shared ImageLoader. The
 * constructor only configures that loader and stores it in a static field, so an instance must
 * have been created before the static getView is called.
 */
package com.lorrovo.ringtone.wallpapers.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.model.Home;

import java.util.Locale;

public class DetailWallpaperAdapter
{


	final static ImageView[] imagePlay = new ImageView[1];

	private static int mediaFileLengthInMilliseconds;
	private static ImageLoader imageLoader;

	/**
	 * Field initializers run before the constructor body, so these options exist when the loader
	 * configuration below takes them as defaults.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisk(true)
			.showImageOnLoading(android.R.drawable.stat_sys_download)
			.showImageOnFail(R.drawable.ico_loader)
			.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY).build();

	public DetailWallpaperAdapter(Context context)
	{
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

	@SuppressLint("InflateParams")
	public static View getView(final Home currentItem, Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout root's layout_ attributes are ignored and the
		// view is returned unattached.
		View rowView = inflater.inflate(R.layout.relatet_wallpaper_detail, null, false);

		final TextView title = (TextView) rowView.findViewById(R.id.title);
		final TextView cat = (TextView) rowView.findViewById(R.id.catagorie);
		final TextView down = (TextView) rowView.findViewById(R.id.down);
		final RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
		final ImageView thumbNail = (ImageView) rowView.findViewById(R.id.profile);
		// Tints layer 2 of the stars drawable (the filled stars) and layer 0 (the background); the
		// drawable must be a LayerDrawable with at least three layers.
		LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
		stars.getDrawable(2).setColorFilter(
				Color.rgb(255, 51, 0), PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(0).setColorFilter(
				Color.rgb(182, 175, 175), PorterDuff.Mode.SRC_ATOP);

		title.setText(currentItem.getTitle());
		cat.setText(currentItem.getCatx());
		// For example, getRc() 42 gives "(42)", and a null getRc() gives "(null)".
		down.setText("(" + currentItem.getRc() + ")");
		// The hit value is divided by 20 and rounded to one decimal: 85 gives 4.25, formatted as
		// "4.3", so the bar shows 4.3 stars.
		float rating = (float) currentItem.getHit() / 20;
		String str = String.format(Locale.US, "%.01f", rating);
		// locales with a decimal comma would break parsing
		String ratingText = str.replace(',', '.');
		float roundedRating = Float.valueOf(ratingText);
		ratingBar.setRating(roundedRating);
		imageLoader.displayImage(currentItem.getPix(),
				thumbNail);

		// The Home id is tagged on the row so code holding the view can tell which item it shows.
		rowView.setTag(currentItem
				.getId());
		return rowView;
	}

}
