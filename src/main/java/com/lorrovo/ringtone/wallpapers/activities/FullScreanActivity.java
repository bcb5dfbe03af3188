/*
 * Shows one image full screen, taking its address from the "dosya" extra. onCreate sets up the
 * shared ImageLoader, finds both views and then picks a path from Constant.currentService. A value
 * of 5 is first changed to 6, and 6 loads a still image through ImageLoader into the ImageView.
 * Any other value downloads raw bytes with GifDataDownloader and plays them in the GifImageView.
 * Both paths hide the unused view and show a loading dialog, kept in the dialog field, that their
 * callbacks dismiss when loading ends.
 */
package com.lorrovo.ringtone.wallpapers.activities;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.felipecsl.gifimageview.library.GifImageView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.util.Constant;

public class FullScreanActivity extends AppCompatActivity implements OnClickListener
{
	/**
	 * Holds the most recent loading dialog; each showCustomDialog call replaces it, so the
	 * callbacks and onDestroy dismiss only the latest one.
	 */
	Dialog dialog;
	ImageView fullScreanImage;
	GifImageView gifView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screan);
		// Service 5 is remapped to 6 in the shared Constant state, so 5 and 6 both take the
		// still-image path, and the value stays 6 after this screen closes.
		if (Constant.currentService == 5)
		{
			Constant.currentService = 6;
		}
		// setOption and initialView must run before setFullScrean, which uses imageLoader, options
		// and both views.
		setOption();
		Bundle bundle = getIntent().getExtras();
		String dosya = bundle.getString("dosya", "");
		Log.d("dosya:", dosya);
		initialView();
		setFullScrean(dosya);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

	}

	@Override
	protected void onDestroy()
	{
		// A loading dialog still up when the screen goes would leak its window; the late
		// dismiss of the loading callbacks then does nothing.
		if (dialog != null)
		{
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private void setOption()
	{
		// A resource id of 0 means no placeholder while loading or for an empty URI. RGB_565 drops
		// alpha and halves bitmap memory against ARGB_8888, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(0)
				.showImageForEmptyUri(0)
				.showImageOnFail(R.drawable.ico_loader)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(FullScreanActivity.this)
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.MAX_PRIORITY)
				.threadPoolSize(5)
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory().build();
		// The loader is a process-wide singleton shared with the adapters, and a later init keeps
		// the first configuration, so these options are also passed explicitly to displayImage.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	private void initialView()
	{
		gifView = (GifImageView) findViewById(R.id.fullScreanImageGif);
		fullScreanImage = (ImageView) findViewById(R.id.fullScreanImage);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.closeFullImage:
				onBackPressed();
				break;

			default:
				break;
		}

	}

	private void setFullScrean(String dosya)
	{
		fullScreanImage.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		fullScreanImage.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		if (Constant.currentService == 6)
		{
			gifView.setVisibility(View.GONE);
			imageLoader.displayImage(dosya, fullScreanImage, options, new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
					showCustomDialog();
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
					dialog.dismiss();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					dialog.dismiss();
				}
			});
		} else
		{
			fullScreanImage.setVisibility(View.GONE);
			setGif(dosya);
		}
	}

	private void setGif(String url)
	{
		try
		{
			GifDataDownloader gifDownloader = new GifDataDownloader()
			{
				@Override
				protected void onPreExecute()
				{
					// Showing and dismissing sit behind the same API level 16 check, so the dialog
					// is only dismissed where it was shown.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					{
						showCustomDialog();
					}
					super.onPreExecute();
				}

				@Override
				protected void onPostExecute(final byte[] bytes)
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					{
						dialog.dismiss();
					}
					try
					{
						// Any exception from setBytes or startAnimation, for instance with the
						// null bytes the downloader returns on failure, is caught and only logged.
						gifView.setBytes(bytes);
						gifView.startAnimation();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
			gifDownloader.execute(url);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void showCustomDialog()
	{
		dialog = new Dialog(this, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Cancelable, so Back can close the dialog while the load goes on.
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.layout_dialog);
		ImageView myImage = (ImageView) dialog.findViewById(R.id.loader);
		myImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x7f000000));
		dialog.show();
	}

}
