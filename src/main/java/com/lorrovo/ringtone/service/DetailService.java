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
    Type tag;

    public DetailModel getRingtones(JSONObject response) throws JSONException {
        gson = new Gson();
        listTypeHome = new TypeToken<List<Home>>() {
        }.getType();
        typeHome = new TypeToken<Home>() {
        }.getType();
        typeReviews = new TypeToken<List<Reviews>>() {
        }.getType();
        tag = new TypeToken<List<String>>() {
        }.getType();
        DetailModel services = new DetailModel();
        String strDiscription = response.getString("ringtones");
        JSONObject jsonObject = new JSONObject(strDiscription);
        strDiscription = jsonObject.getString("ringtone");
        String strRelated = response.getString("related");
        JSONObject jsonObjectr = new JSONObject(strRelated);
        strRelated = jsonObjectr.getString("items");
        String strTag = response.getString("tags");
        JSONObject jsonObjectt = new JSONObject(strTag);
        String strTag1 = jsonObjectt.getString("tag");
        String strReview = response.getString("reviews");
        JSONObject jsonObjectRev = new JSONObject(strReview);
        String strReviews = jsonObjectRev.getString("review");
        List<Home> ringtone = gson.fromJson(strDiscription, listTypeHome);
        List<Home> relateds = gson.fromJson(strRelated, listTypeHome);
        List<Reviews> reviews = gson.fromJson(strReviews, typeReviews);
        List<String> tags = gson.fromJson(strTag1, tag);
        services.setHome(ringtone);
        services.setRelateds(relateds);
        services.setStrTag(tags);
        services.setReviewses(reviews);

        return services;
    }

    public List<Reviews> getMoreReviews(JSONObject response) throws JSONException {
        gson = new Gson();

        typeReviews = new TypeToken<List<Reviews>>() {
        }.getType();
        String strReview = response.getString("reviews");
        JSONObject jsonObjectRev = new JSONObject(strReview);
        String strReviews = jsonObjectRev.getString("review");

        List<Reviews> reviews = gson.fromJson(strReviews, typeReviews);


        return reviews;
    }
}
