/*
 * Binds a list of Home items to RecyclerView rows that each show a title, a category, a count in
 * parentheses, a star rating and a thumbnail. The constructor builds display options and
 * initialises the process-wide ImageLoader singleton with them, so creating this adapter
 * configures image loading for the whole app. onCreateViewHolder inflates a row and caches its
 * views in a ViewHolder, and onBindViewHolder fills those views from the item at the given
 * position. The adapter keeps the caller's list reference, so item count and contents follow that
 * list.
 */
package com.lorrovo.ringtone.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RingtoneDetailAdapter extends RecyclerView.Adapter<RingtoneDetailAdapter.ViewHolder> {
    private List<Home> ringtones = new ArrayList<>();
    private LayoutInflater inflater = null;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private Context context;

    public RingtoneDetailAdapter(Context context, List<Home> list) {
        this.context = context;
        this.ringtones = list;
        // The context must be an Activity, or this cast throws ClassCastException.
        inflater = ((Activity) context).getLayoutInflater();

        // Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
        // pixel instead of 4 for ARGB_8888. EXACTLY scales each image to the target view size.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageOnFail(R.drawable.ico_loader)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // Five loader threads run at maximum priority. WeakMemoryCache lets the garbage collector
        // reclaim cached bitmaps, and only one decoded size per image URL is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options).threadPriority(Thread.MAX_PRIORITY).threadPoolSize(5)
                .memoryCache(new WeakMemoryCache()).denyCacheImageMultipleSizesInMemory()
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.relatet_rintone_detail, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A RatingBar's progress drawable is layered as background (0), secondary progress (1) and
        // progress (2). Filled stars are tinted orange-red and empty stars grey on every bind,
        // because holders are reused across rows.
        LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
        stars.getDrawable(2)
                .setColorFilter(Color.rgb(255, 51, 0), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0)
                .setColorFilter(Color.rgb(182, 175, 175), PorterDuff.Mode.SRC_ATOP);

        Home p = ringtones.get(position);
        holder.title.setText(p.getTitle());
        holder.cat.setText(p.getCatx());
        holder.down.setText("(" + p.getRc() + ")");
        // The float cast comes before the division so the result is not truncated: a hit of 74
        // gives 3.7 stars rather than 3, and a hit of 100 gives a full 5.0.
        float v = ((float) p.getHit() / 20);
        // Locale.US gives "3.7" whatever the device's locale, so Float.valueOf can parse the
        // string.
        String ratingText = String.format(Locale.US, "%.01f", v).replace(',', '.');
        float rating = Float.valueOf(ratingText);

        holder.ratingBar.setRating(rating);
        // The image loads asynchronously: a download icon shows while it loads and ico_loader
        // shows if it fails.
        imageLoader.displayImage(p.getPix(), holder.thumbNail);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items shift.
        return position;
    }

    @Override
    public int getItemCount() {
        return ringtones.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row so binding avoids repeated
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView fileSize, title, cat, down;
        public RatingBar ratingBar;
        public ImageView thumbNail;

        public ViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            cat = (TextView) itemView.findViewById(R.id.catagorie);

            down = (TextView) itemView.findViewById(R.id.down);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            thumbNail = (ImageView) itemView.findViewById(R.id.profile);
        }
    }
}
