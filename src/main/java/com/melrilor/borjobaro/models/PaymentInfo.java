package com.melrilor.borjobaro.models;

//Borjobaro web service class for a payment row of a bill
public class PaymentInfo {

    private String CostTypeTitle;
    private long TotalPrice;
    private long SinglePrice;

    public String getCostTypeTitle() {
        return CostTypeTitle;
    }

    public long getTotalPrice() {
        return TotalPrice;
    }

    public long getSinglePrice() {
        return SinglePrice;
    }
}
