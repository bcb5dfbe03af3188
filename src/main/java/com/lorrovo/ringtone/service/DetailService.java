/*
 * Turns a detail-page JSON response into a DetailModel. Each of the four top-level sections
 * (ringtones, related, tags, reviews) is read as text and reparsed as a JSON object, and one inner
 * array is taken from it. Gson then maps those arrays to lists of Home, Reviews and String.
 * getMoreReviews repeats only the review branch. Every call rebuilds the Gson instance and type
 * tokens into the instance fields, so those fields hold whatever the most recent call set.
 */
package com.lorrovo.ringtone.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrovo.ringtone.model.DetailModel;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.model.Reviews;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailService {
    Gson gson;
    Type typeHome;
    Type listTypeHome;
    Type typeReviews;
    Type listTypeString;

    public DetailModel getRingtones(JSONObject response) throws JSONException {
        gson = new Gson();
        listTypeHome = new TypeToken<List<Home>>() {
        }.getType();
        typeHome = new TypeToken<Home>() {
        }.getType();
        typeReviews = new TypeToken<List<Reviews>>() {
        }.getType();
        listTypeString = new TypeToken<List<String>>() {
        }.getType();
        DetailModel detail = new DetailModel();
        // getString returns the value's text even when it is a nested object, which is why it is
        // reparsed on the next line. A missing key throws JSONException before any list is built.
        String strRingtone = response.getString("ringtones");
        JSONObject jsonObject = new JSONObject(strRingtone);
        strRingtone = jsonObject.getString("ringtone");
        String strRelated = response.getString("related");
        JSONObject jsonObjectRelated = new JSONObject(strRelated);
        strRelated = jsonObjectRelated.getString("items");
        String strTag = response.getString("tags");
        JSONObject jsonObjectTags = new JSONObject(strTag);
        String strTags = jsonObjectTags.getString("tag");
        String strReview = response.getString("reviews");
        JSONObject jsonObjectRev = new JSONObject(strReview);
        String strReviews = jsonObjectRev.getString("review");
        // Gson receives the raw array text, so a "ringtone" array with one entry yields a
        // one-element list. The same list type serves both the item itself and the related items.
        List<Home> ringtone = gson.fromJson(strRingtone, listTypeHome);
        List<Home> relateds = gson.fromJson(strRelated, listTypeHome);
        List<Reviews> reviews = gson.fromJson(strReviews, typeReviews);
        List<String> tags = gson.fromJson(strTags, listTypeString);
        detail.setHome(ringtone);
        detail.setRelateds(relateds);
        detail.setStrTag(tags);
        detail.setReviewses(reviews);

        return detail;
    }

    /**
     * Only the reviews.review path is read, so a paged review response needs no other section.
     */
    public List<Reviews> getMoreReviews(JSONObject response) throws JSONException {
        gson = new Gson();

        typeReviews = new TypeToken<List<Reviews>>() {
        }.getType();
        String strReview = response.getString("reviews");
        JSONObject jsonObjectRev = new JSONObject(strReview);
        String strReviews = jsonObjectRev.getString("review");

        return gson.fromJson(strReviews, typeReviews);
    }
}
