/*
 * Adapts CatagoryServices to grid cells by setting each name and loading each picture with the
 * Universal Image Loader singleton. The constructor configures that singleton with disk caching
 * and weak memory caching. getView fixes the picture's height from imageWith before it asks for
 * the image.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.model.CatagoryServices;
import com.lorrovo.ringtone.utils.ConstantMethode;

import java.util.List;

/**
 * Category tiles: the category's picture, two thirds of imageWith dp tall, and its name.
 */
public class GridViewCatagoriaAdapter extends ArrayAdapter<CatagoryServices> {

    private List<CatagoryServices> catagories;
    private int layoutResourceId;
    private int imageWith;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public GridViewCatagoriaAdapter(Context context, List<CatagoryServices> catagories,
                                    int layoutResourceId, int imageWith) {
        super(context, layoutResourceId, catagories);
        this.catagories = catagories;
        this.layoutResourceId = layoutResourceId;
        this.imageWith = imageWith;
        this.inflater = ((Activity) context).getLayoutInflater();
        // RGB_565 stores two bytes per pixel instead of four, which halves the memory for pictures
        // that need no transparency. EXACTLY scales the decoded image down to the target size.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // denyCacheImageMultipleSizesInMemory keeps one decoded size per address in memory.
        // WeakMemoryCache lets the garbage collector drop bitmaps that no cell still holds.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .build();
        // ImageLoader is one instance per process, and init keeps the first configuration it was
        // given, so whichever adapter or screen calls init first decides the settings for all of
        // them.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    public int getCount() {
        return catagories.size();
    }

    @Override
    public CatagoryServices getItem(int position) {
        return catagories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every field of a recycled cell is filled again, because both the name and the picture
        // change with the item.
        View vi = convertView;
        if (vi == null) {
            vi = inflater.inflate(layoutResourceId, parent, false);
        }
        ImageView thumbNail = (ImageView) vi.findViewById(R.id.thumbnail);
        TextView title = (TextView) vi.findViewById(R.id.title);

        CatagoryServices catagory = catagories.get(position);
        title.setText(catagory.getCatx());
        // The height in pixels is two thirds of the converted width. For example, if dpToPx
        // returns 180, the height is 180 * 2 / 3 = 120. Multiplying before the integer divide
        // keeps the loss small: 179 * 2 / 3 = 119.
        thumbNail.getLayoutParams().height = ConstantMethode.dpToPx(imageWith) * 2 / 3;
        imageLoader.displayImage(catagory.getPix(), thumbNail);
        return vi;
    }
}
