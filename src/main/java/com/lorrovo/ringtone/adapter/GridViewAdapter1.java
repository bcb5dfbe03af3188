/*
 * Adapts a list of Home items to grid cells and loads each picture through a Volley ImageLoader
 * whose small memory cache belongs to this adapter. getView fills the title and puts each cell in
 * either picture mode or label mode, depending on whether the title is empty.
 */
package com.lorrovo.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.service.AppController;

import java.util.List;

/**
 * Featured tiles of a home screen. The last item, whose title is empty, is the "more" tile: it
 * shows a label instead of a picture.
 */
public class GridViewAdapter1 extends ArrayAdapter<Home> {

    private List<Home> ringtones;
    private int layoutResourceId;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public GridViewAdapter1(Context context, List<Home> ringtones, int layoutResourceId) {
        super(context, layoutResourceId, ringtones);
        this.ringtones = ringtones;
        this.layoutResourceId = layoutResourceId;
        this.inflater = ((Activity) context).getLayoutInflater();
        imageLoader = new ImageLoader(AppController.getInstance().getRequestQueue(),
                new ImageLoader.ImageCache() {
                    // sizeOf is not overridden, so the LruCache counts entries rather than bytes.
                    // It holds at most 20 bitmaps and drops the least recently used one first.
                    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps whatever the last item left in it, so both branches below must set
        // the visibility of the label and the picture again.
        View vi = convertView;
        if (vi == null) {
            vi = inflater.inflate(layoutResourceId, parent, false);
        }
        TextView title = (TextView) vi.findViewById(R.id.title);
        TextView more = (TextView) vi.findViewById(R.id.more);
        NetworkImageView image = (NetworkImageView) vi.findViewById(R.id.image);

        Home home = ringtones.get(position);
        title.setText(home.getTitle());
        // "".equals treats a null title as an ordinary tile instead of throwing.
        if ("".equals(home.getTitle())) {
            more.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the picture's space in the layout, so the label
            // tile keeps the size of its neighbours.
            image.setVisibility(View.INVISIBLE);
            // Passing a null URL cancels any load still running for the item this recycled cell
            // showed before, so that picture cannot appear on the label tile.
            image.setImageUrl(null, imageLoader);
        } else {
            more.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            image.setImageUrl(home.getPix(), imageLoader);
        }
        return vi;
    }
}
