package com.melrilor.borjobaro.models;

//Borjobaro web service class for a home slider image and the link it opens
public class Image {

    private String ImageUrl;
    private String LinkUrl;

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }
}
