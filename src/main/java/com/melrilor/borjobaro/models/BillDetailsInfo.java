package com.melrilor.borjobaro.models;

/**
 * One display row of a bill: a payment, penalty or reward with its count, single and final price.
 */
public class BillDetailsInfo {

    private String Title;
    private long Count;
    private long SinglePrice;
    private long FinalPrice;

    public BillDetailsInfo(String title, long count, long singlePrice, long finalPrice) {
        Title = title;
        Count = count;
        SinglePrice = singlePrice;
        FinalPrice = finalPrice;
    }

    public String getTitle() {
        return Title;
    }

    public long getCount() {
        return Count;
    }

    public long getSinglePrice() {
        return SinglePrice;
    }

    public long getFinalPrice() {
        return FinalPrice;
    }
}
