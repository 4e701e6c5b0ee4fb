package com.melrilor.borjobaro.models;

/**
 * Tells LoginActivity which page to show: the splash page signing in with stored credentials, or
 * the sign-in form filled in with them.
 */
public class LoginSplashMode {

    private boolean splashMode;
    private String username;
    private String password;

    public boolean isSplashMode() {
        return splashMode;
    }

    public void setSplashMode(boolean splashMode) {
        this.splashMode = splashMode;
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
}
