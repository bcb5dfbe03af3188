/*
 * Splits a home-screen JSON response into five lists of Home, keyed by section name. For each of
 * ringtones, wallpapers, animatedwallpapers, androidthemes and videos, it takes the top-level
 * object of that name and reads the same-named key inside it. Gson turns that array text into a
 * List<Home>. The map, Gson and type are reassigned on every call, so a map returned earlier is
 * left alone by later calls.
 */
package com.lorrovo.ringtone.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrovo.ringtone.model.Home;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeService {

    HashMap<String, List<Home>> map;
    Gson gson;
    Type listType;


    public HashMap<String, List<Home>> fillRingtones(JSONObject response) throws JSONException {
        map = new HashMap<String, List<Home>>();
        gson = new Gson();
        listType = new TypeToken<List<Home>>() {
        }.getType();
        // The cast needs this value to be a JSONObject; any other value type throws
        // ClassCastException rather than JSONException. A missing key makes get throw
        // JSONException, and no partial map is returned.
        JSONObject rington = (JSONObject) response.get("ringtones");
        String strRingtone = rington.getString("ringtones");
        List<Home> ringtones = gson.fromJson(strRingtone, listType);
        // Map keys repeat the JSON keys, which equal the matching UrlConst TAG_ values, so callers
        // can look sections up with those constants.
        map.put("ringtones", ringtones);

        JSONObject wallpaper = (JSONObject) response.get("wallpapers");
        String strwallpaper = wallpaper.getString("wallpapers");
        List<Home> wallpapers = gson.fromJson(strwallpaper, listType);
        map.put("wallpapers", wallpapers);

        JSONObject animatedWallpaper = (JSONObject) response.get("animatedwallpapers");
        String stranimatedWallpaper = animatedWallpaper.getString("animatedwallpapers");
        List<Home> animatedWallpapers = gson.fromJson(stranimatedWallpaper, listType);
        map.put("animatedwallpapers", animatedWallpapers);

        JSONObject androidTheme = (JSONObject) response.get("androidthemes");
        String strandroidTheme = androidTheme.getString("androidthemes");
        List<Home> androidThemes = gson.fromJson(strandroidTheme, listType);
        map.put("androidthemes", androidThemes);

        JSONObject video = (JSONObject) response.get("videos");
        String strvideo = video.getString("videos");
        List<Home> videos = gson.fromJson(strvideo, listType);
        map.put("videos", videos);


        return map;
    }

}
