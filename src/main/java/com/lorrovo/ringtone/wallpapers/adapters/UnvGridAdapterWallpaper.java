/*
 * Fills a grid with Home items, each cell showing a title and a thumbnail loaded through the
 * shared ImageLoader, and reuses cell views through a ViewHolder stored as the view's tag. A click
 * on a cell opens a detail screen: WallpaperDetailActivity, or AppsDetailActivity when
 * Constant.currentService is 2. It hands over the item as Gson JSON plus, when the thumbnail has a
 * drawable, its bitmap as PNG bytes.
 */
package com.lorrovo.ringtone.wallpapers.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperDetailActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UnvGridAdapterWallpaper extends ArrayAdapter<Home>
{

    /**
     * The same list is passed to the ArrayAdapter base, so getCount and getItem here agree with
     * it.
     */
    private List<Home> ringtones = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Context context;
    private String PACKAGE = "IDENTIFY";
    private int layoutResourceId;
    /**
     * Pixel size applied to every thumbnail as its maximum width and minimum height.
     */
    private int imageWith;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public UnvGridAdapterWallpaper(Context _context,
                                   final List<Home> _ringtones, int _layoutResourceId, int _imageWith)
    {
        super(_context, _layoutResourceId, _ringtones);
        context = _context;
        layoutResourceId = _layoutResourceId;
        ringtones = _ringtones;
        imageWith = _imageWith;
        // The context must be an Activity; any other Context fails this cast in the constructor.
        inflater = ((Activity) context).getLayoutInflater();
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageOnFail(R.drawable.ico_loader)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // As the loader is a singleton that keeps its first configuration, the defaults set here
        // apply only if nothing initialized it earlier.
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

    public int getCount()
    {
        return ringtones.size();
    }

    public Home getItem(int position)
    {
        return ringtones.get(position);
    }

    public long getItemId(int position)
    {
        // Ids are positions, so they shift when items are added or removed.
        return position;
    }


    public static class ViewHolder
    {

        public RelativeLayout relative;
        public TextView title;
        public ImageView thumbNail;
        public String dosya;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;
        ViewHolder holder;
        // A fresh view is inflated and its holder cached only when there is none to reuse; a
        // recycled view brings its holder back through getTag.
        if (convertView == null)
        {
            vi = inflater.inflate(layoutResourceId, null);
            holder = new ViewHolder();
            holder.relative = (RelativeLayout) vi.findViewById(R.id.relatives);
            holder.title = (TextView) vi.findViewById(R.id.title);
            holder.thumbNail = (ImageView) vi.findViewById(R.id.thumbnail);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        Home item = ringtones.get(position);
        holder.title.setText(item.getTitle());
        holder.thumbNail.setMaxWidth(imageWith);
        holder.thumbNail.setMinimumHeight(imageWith);
        holder.dosya = item.getDosya();
        imageLoader.displayImage(item.getPix(),
                holder.thumbNail);
        final Home home = ringtones.get(position);
        RelativeLayout relative = holder.relative;
        final ImageView imageview = holder.thumbNail;
        // The listener is set on every bind, replacing the one a recycled view carried, so a click
        // always opens this position's item.
        pressView(home, imageview, relative);
        return vi;
    }


    private void pressView(final Home home, final ImageView imageview, final RelativeLayout relative)
    {
        relative.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Class activityClass = WallpaperDetailActivity.class;
                if (Constant.currentService == 2)
                    activityClass = AppsDetailActivity.class;
                startDetailActivity(home, imageview, activityClass);
            }
        });
    }


    private void startDetailActivity(Home home, ImageView imageview, Class activityClass)
    {
        Intent intent = new Intent(context, activityClass);
        if (imageview.getDrawable() != null)
        {
            try
            {
                // A drawable that is not a BitmapDrawable, or a failed compression, throws here;
                // the exception is caught and the intent is sent without "bitmap".
                Bitmap bitmap = ((BitmapDrawable) imageview.getDrawable()).getBitmap();
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 50 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, bs);
                intent.putExtra("bitmap", bs.toByteArray());
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(home);
        intent.putExtra("home", json);
        intent.putExtra("img", 0);
        intent.putExtra("descr", home.getCatx());
        context.startActivity(intent);
    }

    /**
     * Scales by the system display density and truncates; for example, 95 dp at density 1.5 gives
     * 142.5, returned as 142.
     */
    public static int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }
}
