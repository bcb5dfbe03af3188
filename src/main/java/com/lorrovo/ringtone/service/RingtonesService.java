/*
 * Parses list, category and account responses. Each method reads one or two top-level keys as text
 * and hands them to Gson with a list type. List results are wrapped in a HomeServices, while login
 * and registration return a single UserResponse. getRingtones fills both the ringtone and category
 * lists; getCatagories and getRingtone each set only one. The Gson and type fields keep whatever
 * the most recent call assigned.
 */
package com.lorrovo.ringtone.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrovo.ringtone.model.CatagoryServices;
import com.lorrovo.ringtone.model.Home;
import com.lorrovo.ringtone.model.HomeServices;
import com.lorrovo.ringtone.model.UserResponse;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RingtonesService {

    Gson gson;
    Type listTypeHome;
    Type listTypeCatagorie;

    public HomeServices getRingtones(JSONObject response) throws JSONException {

        gson = new Gson();
        listTypeHome = new TypeToken<List<Home>>() {
        }.getType();
        listTypeCatagorie = new TypeToken<List<CatagoryServices>>() {
        }.getType();
        HomeServices services = new HomeServices();

        String strRingtone = response.getString("ringtones");
        // Both keys are read before parsing starts, so if either is missing JSONException is
        // thrown and no HomeServices is returned.
        String strCatagories = response.getString("category");

        List<Home> ringtones = gson.fromJson(strRingtone, listTypeHome);
        List<CatagoryServices> catagoryes = gson.fromJson(strCatagories, listTypeCatagorie);
        services.setRingtones(ringtones);
        services.setCatagirias(catagoryes);

        return services;
    }

    public HomeServices getCatagories(JSONObject response) throws JSONException {

        gson = new Gson();

        listTypeCatagorie = new TypeToken<List<CatagoryServices>>() {
        }.getType();
        HomeServices services = new HomeServices();

        String strCatagories = response.getString("category");

        List<CatagoryServices> catagoryes = gson.fromJson(strCatagories, listTypeCatagorie);
        services.setCatagirias(catagoryes);

        return services;
    }

    public HomeServices getRingtone(JSONObject response) throws JSONException {

        gson = new Gson();
        listTypeHome = new TypeToken<List<Home>>() {
        }.getType();
        HomeServices services = new HomeServices();

        String strRingtones = response.getString("ringtones");

        List<Home> ringtones = gson.fromJson(strRingtones, listTypeHome);
        services.setRingtones(ringtones);

        return services;
    }

    public UserResponse getLoginResponse(JSONObject response) throws JSONException {

        gson = new Gson();
        // The field named listTypeHome is reassigned here to List<UserResponse>. Until another
        // method resets it, it does not hold the Home list type.
        listTypeHome = new TypeToken<List<UserResponse>>() {
        }.getType();
        String strLogin = response.getString("login");

        List<UserResponse> userResponses = gson.fromJson(strLogin, listTypeHome);

        // The response array must hold at least one element. An empty array makes get(0) throw
        // IndexOutOfBoundsException, and any entries after the first are ignored.
        return userResponses.get(0);
    }

    public UserResponse getRegisterResponse(JSONObject response) throws JSONException {

        gson = new Gson();
        listTypeHome = new TypeToken<List<UserResponse>>() {
        }.getType();
        String strRegister = response.getString("register");

        List<UserResponse> userResponses = gson.fromJson(strRegister, listTypeHome);

        return userResponses.get(0);
    }


}
