package com.melrilor.borjobaro.models;

//Borjobaro web service class for a reward row of a bill
public class RewardInfo {

    private String RewardTitle;
    private long PriceReward;

    public String getRewardTitle() {
        return RewardTitle;
    }

    public long getPriceReward() {
        return PriceReward;
    }
}
