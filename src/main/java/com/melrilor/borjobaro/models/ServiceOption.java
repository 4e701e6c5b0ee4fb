/*
 * Holds one services-menu entry, with its image, title, link and description.
 */
package com.melrilor.borjobaro.models;

//Borjobaro web service class for a services menu entry
public class ServiceOption {

    private String ItemImage;
    private String ItemTitle;
    private String ItemLink;
    private String ItemDescription;

    /**
     * All four values are set only here and the class has no setters, so an entry stays as built.
     */
    public ServiceOption(String itemImage, String itemTitle, String itemLink, String itemDescription) {
        ItemImage = itemImage;
        ItemTitle = itemTitle;
        ItemLink = itemLink;
        ItemDescription = itemDescription;
    }

    public String getItemImage() {
        return ItemImage;
    }

    public String getItemTitle() {
        return ItemTitle;
    }

    public String getItemLink() {
        return ItemLink;
    }
}
