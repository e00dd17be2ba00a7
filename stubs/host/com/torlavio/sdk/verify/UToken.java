package com.torlavio.sdk.verify;

/** Stand-in for the SDK host's verified login. */
public class UToken {
    private final String userID;

    public UToken(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}
