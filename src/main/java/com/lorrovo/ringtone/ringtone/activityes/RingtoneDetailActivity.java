/*
 * Builds the detail screen from the intent extras. The item is rebuilt from JSON or from title and
 * category, and its text, stars and picture are shown at once. initialView then sets up the play
 * button, and when the item has an id, loadDetail fetches the rest with Volley and fills the
 * related list, tags and reviews. Subclasses change the layout through getLayout, the button
 * through initialView and the related list through showRelated. Playback uses the MediaPlayer
 * shared in Constant.mediaPlayer, so the button acts on whatever that player is doing, even if
 * another screen started it.
 */
package com.lorrovo.ringtone.ringtone.activityes;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lorrovo.ringtone.R;
import com.lorrovo.ringtone.model.DetailModel;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.model.Reviews;
import com.lorrovo.ringtone.ringtone.adapter.RingtoneDetailAdapter;
import com.lorrovo.ringtone.service.AppController;
import com.lorrovo.ringtone.service.DetailService;
import com.lorrovo.ringtone.service.UrlConst;
import com.lorrovo.ringtone.util.Constant;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one item (sent as Gson JSON under "home", or only "title" and "descr") and loads its
 * related items, tags and reviews. The wallpaper and apps details extend it.
 */
public class RingtoneDetailActivity extends AppCompatActivity {
    /**
     * Set once in onCreate before anything reads it. Subclasses read it as well.
     */
    protected Home home;
    protected ImageView picture;
    private ImageView imagePlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every view id looked up below, because none of the lookups is
        // checked for null.
        setContentView(getLayout());
        // getExtras returns null when the intent carries no extras, so callers must send at least
        // one.
        Bundle bundle = getIntent().getExtras();
        String json = bundle.getString("home");
        if (json != null) {
            home = new Gson().fromJson(json, Home.class);
        } else {
            // The new-and-popular screens send only the title and the category name.
            home = new Home();
            home.setTitle(bundle.getString("title"));
            home.setCatx(bundle.getString("descr"));
        }
        // When a "bitmap" extra holds encoded image bytes, they are decoded and shown directly,
        // which skips the network load of pix.
        showItem(bundle.getByteArray("bitmap"));
        initialView();
        // An item built only from title and category has a null id and shows just what the intent
        // carried.
        if (home.getId() != null) loadDetail();
    }

    protected int getLayout() {
        return R.layout.activity_ringtone_detail;
    }

    /**
     * For an item built only from title and category, hit is 0, so the stars show empty.
     */
    private void showItem(byte[] bitmap) {
        ((TextView) findViewById(R.id.detailTitle)).setText(home.getTitle());
        ((TextView) findViewById(R.id.detailCatagorie)).setText(home.getCatx());
        ((RatingBar) findViewById(R.id.detailRating)).setRating((float) home.getHit() / 20);
        picture = (ImageView) findViewById(R.id.detailImage);
        if (bitmap != null) {
            picture.setImageBitmap(BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length));
        } else {
            // This init has no effect if an adapter has already configured the shared loader, and
            // that earlier configuration is kept.
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            imageLoader.displayImage(home.getPix(), picture);
        }
    }

    /**
     * The play button, shown when the item has a file.
     */
    protected void initialView() {
        imagePlay = (ImageView) findViewById(R.id.detailPlay);
        // With no file there is nothing to play, so the button keeps the visibility the layout
        // gives it.
        if (home.getDosya() == null) return;
        imagePlay.setVisibility(View.VISIBLE);
        imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRingtone();
            }
        });
    }

    private void playRingtone() {
        // A tap while playing pauses. The next tap does not resume; it resets the player and loads
        // the file again from the start.
        if (Constant.mediaPlayer.isPlaying()) {
            Constant.mediaPlayer.pause();
            imagePlay.setImageResource(android.R.drawable.ic_media_play);
            return;
        }
        try {
            // reset returns the player to the idle state, the only state in which setDataSource is
            // allowed, whatever state the previous item left it in.
            Constant.mediaPlayer.reset();
            // Prepared off the UI thread; it starts once ready.
            Constant.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Constant.mediaPlayer.start();
                }
            });
            Constant.mediaPlayer.setDataSource(home.getDosya());
            Constant.mediaPlayer.prepareAsync();
            // The icon switches to pause at once, before preparation has finished.
            imagePlay.setImageResource(android.R.drawable.ic_media_pause);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadDetail() {
        // The id is appended directly to the constant; for example, id 42 gives URL_ITEM_RINGTONE
        // + "42".
        String url = UrlConst.URL_ITEM_RINGTONE + home.getId();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Volley delivers responses on the main thread, so the views can be
                            // filled here directly.
                            DetailModel detail = new DetailService().getRingtones(response);
                            showRelated(detail.getRelateds());
                            showTagsAndReviews(detail.getStrTag(), detail.getReviewses());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure shows the unknown-error text, while a network
                            // failure below shows the service-error text.
                            Toast.makeText(RingtoneDetailActivity.this, getString(R.string.msg_unknown_error), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RingtoneDetailActivity.this, getString(R.string.home_service_error), Toast.LENGTH_LONG).show();
            }
        });
        jsonObjReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Protected so a subclass can show related items in its own way. Each call installs a new
     * linear layout manager and adapter.
     */
    protected void showRelated(List<Home> relateds) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.detailRelated);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, a scrolling parent moves the page instead of the list
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new RingtoneDetailAdapter(this, relateds));
    }

    private void showTagsAndReviews(List<String> tags, List<Reviews> reviews) {
        ((TextView) findViewById(R.id.detailTags)).setText(TextUtils.join(", ", tags));
        LinearLayout reviewList = (LinearLayout) findViewById(R.id.detailReviews);
        // Rows are appended to whatever the layout already holds. loadDetail runs once per
        // onCreate, so each review appears once.
        for (Reviews review : reviews) {
            TextView row = new TextView(this);
            row.setText(review.getAuthor() + ": " + review.getText());
            reviewList.addView(row);
        }
    }
}
