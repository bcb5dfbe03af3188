package com.lorrovo.ringtone.smartloginlibrary.users;

/**
 * A user signed in through Google, which gives the gender as a number (0 male) and may give an
 * age and a picture.
 */
public class SmartGoogleUser extends SmartUser {
    // Only read when there is no birthday.
    private Integer age;
    // The sign-in stand-in gives no picture; Login sends this value as it is.
    private String image = "";

    public int getGender() {
        return getSex();
    }

    public Integer getAge() {
        return age;
    }

    public String getImage() {
        return image;
    }
}
