package com.lorrovo.ringtone.model;

/**
 * The content API's answer to a sign-in or sign-up: status 1 with the user's uid on success.
 */
public class UserResponse {
    private int status;
    private String message;
    private String uid;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
