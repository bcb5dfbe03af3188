/*
 * Adapts Home items to ringtone cells for a grid, using a view holder stored on each cell's tag so
 * the child lookups happen once per cell. The constructor configures the shared Universal Image
 * Loader with a placeholder while loading and a fallback picture when loading fails. getView fills
 * the texts and stars and asks the loader for the picture. Count and items come from ArrayAdapter,
 * which holds the same list that is kept here as ringtones.
 */
package com.lorrovo.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.lorrovo.ringtone.utils.ConstantMethode;

import java.util.List;

/**
 * Ringtone cells: title, category, rating (hit / 20), download count and picture. Taps are left to
 * the grid's OnItemClickListener.
 */
public class UnvGridAdapter extends ArrayAdapter<Home> {

    private List<Home> ringtones;
    private int layoutResourceId;
    private int imageWith;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    /**
     * The context must be an Activity, since its inflater is used for the cells.
     */
    public UnvGridAdapter(Context context, List<Home> listRingtones, int layoutResourceId, int imageWith) {
        super(context, layoutResourceId, listRingtones);
        this.ringtones = listRingtones;
        this.layoutResourceId = layoutResourceId;
        this.imageWith = imageWith;
        this.inflater = ((Activity) context).getLayoutInflater();
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageOnFail(R.drawable.ico_loader).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // Up to five loader threads fetch pictures at once. The configuration applies only if this
        // is the first init call in the process.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .threadPoolSize(5)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // New cells get their lookups and their fixed picture height here. A recycled cell brings
        // its holder back from its tag.
        if (convertView == null) {
            vi = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) vi.findViewById(R.id.title);
            holder.cat = (TextView) vi.findViewById(R.id.catagorie);
            holder.down = (TextView) vi.findViewById(R.id.down);
            holder.ratingBar = (RatingBar) vi.findViewById(R.id.ratingBar);
            holder.thumbNail = (ImageView) vi.findViewById(R.id.profile);
            // The height is set only when a cell is created, because imageWith is the same for
            // every item.
            holder.thumbNail.getLayoutParams().height = ConstantMethode.dpToPx(imageWith);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        Home p = ringtones.get(position);
        holder.title.setText(p.getTitle());
        holder.cat.setText(p.getCatx());
        // Concatenation accepts the Integer directly, so a null count would show as "(null)".
        holder.down.setText("(" + p.getRc() + ")");
        // For example, a hit of 70 gives 70 / 20.0 = 3.5 stars. The float divisor keeps the half
        // star, where an int divide would give 3.
        holder.ratingBar.setRating(p.getHit() / 20.0F);
        imageLoader.displayImage(p.getPix(), holder.thumbNail);
        return vi;
    }

    /**
     * Holds one cell's child views so that recycled cells skip findViewById. It is static, so it
     * holds no reference to the adapter.
     */
    static class ViewHolder {
        TextView title;
        TextView cat;
        TextView down;
        RatingBar ratingBar;
        ImageView thumbNail;
    }
}
