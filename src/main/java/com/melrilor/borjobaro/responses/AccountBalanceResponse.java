package com.melrilor.borjobaro.responses;

//Borjobaro web service class for Account Balance
public class AccountBalanceResponse {

    //region GET SET
    private long AccountBalance;

    public long getAccountBalance() {
        return AccountBalance;
    }
    //endregion
}
