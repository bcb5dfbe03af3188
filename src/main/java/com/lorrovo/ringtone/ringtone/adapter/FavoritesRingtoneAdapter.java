package com.lorrovo.ringtone.ringtone.adapter;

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
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.ringtone.activityes.RingtoneDetailActivity;
import com.lorrovo.ringtone.util.Constant;
import com.thesurix.gesturerecycler.GestureAdapter;
import com.thesurix.gesturerecycler.GestureViewHolder;

import java.util.List;
import java.util.Locale;

/**
 * The ringtone favourites, swipeable and draggable; a tap opens the ringtone detail.
 */
public class FavoritesRingtoneAdapter extends GestureAdapter<Home, FavoritesRingtoneAdapter.MyViewHolder> {

    private Context mContext;
    private ImageLoader imageLoader;

    public FavoritesRingtoneAdapter(List<Home> favorites, Context context) {
        this.mContext = context;
        setData(favorites);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageOnFail(R.drawable.ico_loader)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.MAX_PRIORITY)
                .threadPoolSize(5)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory().build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favori_wallpaper, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.rgb(255, 51, 0), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.rgb(182, 175, 175), PorterDuff.Mode.SRC_ATOP);
        final Home home = getData().get(position);
        holder.title.setText(home.getTitle());
        holder.cat.setText(home.getCatx());
        holder.down.setText("(" + home.getRc() + ")");
        // hit / 20 gives the stars, written with Locale.US digits and dot so that it parses
        String rating = String.format(Locale.US, "%.01f", (float) home.getHit() / 20).replace(',', '.');
        holder.ratingBar.setRating(Float.valueOf(rating));
        imageLoader.displayImage(home.getPix(), holder.thumbNail);
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.currentService = Constant.currentServiceBack;
                Intent intent = new Intent(mContext, RingtoneDetailActivity.class);
                intent.putExtra("home", new Gson().toJson(home));
                intent.putExtra("descr", home.getCatx());
                mContext.startActivity(intent);
            }
        });
    }

    public class MyViewHolder extends GestureViewHolder {
        public TextView title, cat, down;
        public RatingBar ratingBar;
        public ImageView thumbNail;
        public RelativeLayout relativeLayout;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            cat = (TextView) view.findViewById(R.id.catagorie);
            down = (TextView) view.findViewById(R.id.down);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            thumbNail = (ImageView) view.findViewById(R.id.profile);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.linearTexts);
        }

        @Override
        public boolean canSwipe() {
            return true;
        }

        @Override
        public boolean canDrag() {
            return true;
        }
    }
}
