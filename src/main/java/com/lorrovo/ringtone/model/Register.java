/*
 * Holds the sign-up values as entered. Name, password and e-mail are strings. Sex and the birth
 * date are Integer, so a value that was never set stays null instead of becoming 0.
 */
package com.lorrovo.ringtone.model;

/**
 * Sign-up form: name, password, e-mail, sex and the birth date as year, month and day (sent as the
 * form fields n3, n3a and n3b).
 */
public class Register {
    private String fname;
    private String pass;
    private String email;
    private Integer sex;
    /**
     * The birth date is three separate numbers rather than a date object, one per form field, so
     * each part must be set on its own.
     */
    private Integer birthYear;
    private Integer birthMonth;
    private Integer birthDay;

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(Integer birthYear) {
        this.birthYear = birthYear;
    }

    public Integer getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(Integer birthMonth) {
        this.birthMonth = birthMonth;
    }

    public Integer getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(Integer birthDay) {
        this.birthDay = birthDay;
    }
}
