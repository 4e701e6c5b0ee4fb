package com.melrilor.borjobaro.models;

//Borjobaro web service class for a penalty row of a bill
public class PenaltyInfo {

    private String PenaltyTitle;
    private long FinalCount;
    private long SinglePrice;
    private long PenaltyAmount;

    public String getPenaltyTitle() {
        return PenaltyTitle;
    }

    public long getFinalCount() {
        return FinalCount;
    }

    public long getSinglePrice() {
        return SinglePrice;
    }

    public long getPenaltyAmount() {
        return PenaltyAmount;
    }
}
