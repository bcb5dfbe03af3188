package com.lorrovo.ringtone.util;

import android.media.MediaPlayer;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * State shared by the screens: the chosen service (1 games, 2 apps, 3 live wallpapers, 4 themes,
 * 5 ringtones, 6 wallpapers, 7 animated wallpapers, 8 videos), the category being browsed, the
 * shared player and the view shown when no favourite is left.
 */
public class Constant {
    public static int currentService = 5;
    public static int currentServiceBack = 5;
    public static boolean isthereCatagorie;
    public static int catagori;
    public static MediaPlayer mediaPlayer;
    public static View notFoundFavorite;

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Whole years from a "yyyy-MM-dd" birthday to today.
     */
    public static int getAge(String birthday) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday);
        } catch (ParseException e) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(date);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }
}
