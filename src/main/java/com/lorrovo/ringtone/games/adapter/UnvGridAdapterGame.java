/*
 * Shows a list of Home items as grid cells and opens a detail screen when a cell is tapped.
 * getView inflates a cell or reuses a recycled one through the ViewHolder in its tag, fills in the
 * text and a star rating, and sizes the thumbnail by Constant.currentService. It then gives the
 * picture URL to the Universal Image Loader singleton set up in the constructor. Each bind
 * attaches a click listener through pressView, which picks the detail activity by the same service
 * value and passes the item to it as Gson JSON.
 */
package com.lorrovo.ringtone.games.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.lorrovo.ringtone.ui.CircularNetworkImageView;
import com.lorrovo.ringtone.util.Constant;
import com.lorrovo.ringtone.wallpapers.activities.WallpaperDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UnvGridAdapterGame extends ArrayAdapter<Home> {

    private Context context;
    private int layoutResourceId;
    private List<Home> ringtones = new ArrayList<Home>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private int imageWith;
    private SeekBar seekBar;
    private int mediaFileLengthInMilliseconds;
    private LayoutInflater inflater = null;
    int durumId = 0;
    private  static ViewHolder viewHolder;
    private int hashCode;
    private int flagId;
    private String PACKAGE="IDENTIFY";

    /**
     * The context must be an Activity: the inflater is taken through a cast that throws otherwise,
     * and the same context later starts the detail activities. imagewith is a size in dp. The
     * options here become the defaults of the process-wide ImageLoader: disk and memory caching,
     * RGB_565 bitmaps scaled exactly to the view, and a placeholder while loading and another on
     * failure.
     */
    public UnvGridAdapterGame(Context context, List<Home> listRingtones, int layoutResourceId,int imagewith) {
        super(context, layoutResourceId, listRingtones);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.ringtones = listRingtones;
        this.imageWith=imagewith;
        this.inflater = ((Activity) context).getLayoutInflater();
        options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageOnFail(R.drawable.ico_loader).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.MAX_PRIORITY)
                .threadPoolSize(5)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

    }

    @Override
    public int getCount() {
        return ringtones.size();
    }

    @Override
    public Home getItem(int position) {
        return ringtones.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only stays with its item while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = null;
        // A recycled convertView reuses the holder stored in its tag. Every field below must
        // therefore be set on each bind, or values from an earlier item stay visible.
        if ((convertView == null)) {
            vi = inflater.inflate(layoutResourceId, null);
            holder = new ViewHolder();
            holder.relative=(RelativeLayout) vi.findViewById(R.id.relatives);
            holder.title = (TextView) vi.findViewById(R.id.title);
            holder.cat = (TextView) vi.findViewById(R.id.catx);
            holder.down=(TextView) vi.findViewById(R.id.down);
            //rating bar
            holder.ratingBar = (RatingBar) vi.findViewById(R.id.ratingBar);

            // For services 1 and 2 the layout's thumbnail must be a CircularNetworkImageView, or
            // this cast throws.
            if (Constant.currentService == 1 || Constant.currentService == 2){
                holder.thumbNail = (CircularNetworkImageView) vi.findViewById(R.id.thumbnail);
            }else{
                holder.thumbNail = (ImageView) vi.findViewById(R.id.thumbnail);
            }
            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();
        }

        //rating bar colors
        LayerDrawable starsRatining = (LayerDrawable) holder.ratingBar.getProgressDrawable();
        // The progress drawable must be a LayerDrawable with at least three layers. Layer 2 holds
        // the filled stars and layer 0 the empty ones in the platform's rating bar drawable, and
        // each gets its own tint.
        starsRatining.getDrawable(2).setColorFilter(Color.rgb(255, 51, 0), PorterDuff.Mode.SRC_ATOP);
        starsRatining.getDrawable(0).setColorFilter(Color.rgb(182, 175, 175), PorterDuff.Mode.SRC_ATOP);

        Home p = ringtones.get(position);
        holder.title.setText(p.getTitle());
        holder.cat.setText(p.getCatx());
        holder.down.setText("(" + p.getRc() + ")");

        // Hits are divided by 20 and rounded to one decimal, so a hit of 90 gives 4.5 stars and
        // 100 gives 5.0.
        float stars=(p.getHit())/20.0F;
        String starsText = String.format(Locale.US, "%.01f", stars);
        // Locale.US writes "4.5" whatever the device's locale, so Float.valueOf can parse it; the
        // comma swap changes nothing then.
        String dottedStars=starsText.replace(',','.');
        float rating=Float.valueOf(dottedStars);
        holder.ratingBar.setRating(rating);

        // Services 3, 4 and 7 get a thumbnail 60 dp taller than imageWith (100 gives 160 dp) and
        // smaller text. Service 8 gets a thumbnail 30 dp shorter (125 gives 95 dp). Any other
        // service gets a square of imageWith dp.
        if (Constant.currentService == 4 || Constant.currentService == 3 || Constant.currentService == 7) {
            holder.thumbNail.setMaxWidth(imageWith);
            holder.thumbNail.getLayoutParams().height = dpToPx(imageWith + 60);
            holder.title.setTextSize(10);
            holder.cat.setTextSize(9);
        }else if (Constant.currentService == 8) {
            holder.thumbNail.setMaxWidth(imageWith);
            holder.thumbNail.setMinimumHeight(imageWith);
            holder.thumbNail.getLayoutParams().height = dpToPx(imageWith-30);
        }else {
            holder.thumbNail.getLayoutParams().height = dpToPx(imageWith);
            holder.thumbNail.getLayoutParams().width = dpToPx(imageWith);
            holder.thumbNail.setMaxWidth(imageWith);
            holder.thumbNail.setMinimumHeight(imageWith);
        }
        holder.dosya=p.getDosya();
        imageLoader.displayImage(p.getPix(), holder.thumbNail);

        final Home home = ringtones.get(position);
        final RelativeLayout relativeLayout=holder.relative;
        final ImageView imageview=holder.thumbNail;
        // The listener is set again on every bind, replacing a recycled cell's old one, so a tap
        // opens the item now shown.
        pressView(home,imageview,relativeLayout);
        return vi;
    }

    /**
     * The listener sits on the whole cell. The service is read when the cell is tapped: 7 opens
     * the wallpaper screen, 8 the ringtone screen, and anything else the apps screen.
     */
    private void pressView(final Home home ,final ImageView imageview,RelativeLayout relativeLayout){
        relativeLayout.setOnClickListener(new View.OnClickListener(){
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                Class activityClass;
                if(Constant.currentService == 7){
                    activityClass =  WallpaperDetailActivity.class;
                }else if (Constant.currentService == 8){
                    activityClass=RingtoneDetailActivity.class;
                }else {
                    activityClass = AppsDetailActivity.class;
                }
                startDetailActivity(home,imageview,activityClass);
            }

        });
    }

    /**
     * The extras are the whole item as Gson JSON under "home", 0 under "img" and the category
     * under "descr". No new-task flag is added, so the stored context must be an Activity.
     */
    private void startDetailActivity(Home p,ImageView v,Class activityClass){
        Intent intent = new Intent(context,activityClass );
        Gson gson = new Gson();
        String json = gson.toJson(p);
        intent.putExtra("home", json);
        intent.putExtra("img", 0);
        intent.putExtra("descr", p.getCatx());
        context.startActivity(intent);
    }


    /**
     * Keeps one cell's child views so that a recycled cell skips findViewById. dosya is copied
     * from the item on each bind.
     */
    public static class ViewHolder {
        public TextView title;
        public TextView cat;
        public TextView down;
        public ImageView thumbNail;
        public RatingBar ratingBar;
        public String dosya;
        public RelativeLayout relative;
    }

    /**
     * Multiplies by the system display density and truncates, so 100 dp at density 2.0 gives 200
     * px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * (displayMetrics.density));
    }


}
