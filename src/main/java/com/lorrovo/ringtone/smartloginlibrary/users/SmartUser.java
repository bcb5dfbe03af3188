package com.lorrovo.ringtone.smartloginlibrary.users;

/**
 * The user that the sign-in screen hands to Login: what was typed for a sign-in or sign-up, or
 * the account a Facebook or Google sign-in returned.
 */
public class SmartUser {
    private String userId;
    private String username;
    private String password;
    private String firstName;
    private String lastName;
    private String email;
    // "yyyy-MM-dd"
    private String birthday;
    // 0 male, 1 female
    private int sex;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
