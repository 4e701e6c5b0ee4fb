/*
 * Pairs a meter type's numeric id with its display title.
 */
package com.melrilor.borjobaro.responses;

public class MeterTypeResponse {

    private int Id;
    private String Title;


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
