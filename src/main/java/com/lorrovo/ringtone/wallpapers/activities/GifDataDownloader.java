/*
 * Fetches bytes for the first parameter through ByteArrayHttpClient.get off the UI thread; the
 * result is null when that parameter is null or an OutOfMemoryError is caught.
 */
package com.lorrovo.ringtone.wallpapers.activities;

import android.os.AsyncTask;
import android.util.Log;

public class GifDataDownloader extends AsyncTask<String, Void, byte[]>
{

	private static final String TAG = "GifDataDownloader";

	@Override
	protected byte[] doInBackground(final String... params)
	{
		final String gifUrl = params[0];
		byte[] bytes=null;
		if (gifUrl != null)
			{
				try
				{
					bytes = ByteArrayHttpClient.get(gifUrl);
				} catch (OutOfMemoryError e)
				{
					Log.e(TAG, "GifDecode OOM: " + gifUrl, e);
				}
			}
		return bytes;
	}
}
