package com.melrilor.borjobaro.responses;

//Borjobaro web service class for the account balance shown with the balance detail
public class WidgetAccountBalanceResponse {

    //region GET SET
    private long AccountBalance;

    public long getAccountBalance() {
        return AccountBalance;
    }
    //endregion
}
