/*
 * Groups a person's account balance with the list of their charge bill details, as one web-service
 * reply.
 */
package com.melrilor.borjobaro.responses;

import java.util.List;

//Borjobaro web service class for Person Account Info
public class PersonAccountInfoResponse {


    //region GET SET
    WidgetAccountBalanceResponse PersonAccountBalance;
    /**
     * Both fields are package-private, not private, so code in this package can read them without
     * the getters. chgBillInfo starts lowercase, unlike the other fields.
     */
    List<ChgBillDetailResponse> chgBillInfo;

    public WidgetAccountBalanceResponse getPersonAccountBalance() {
        return PersonAccountBalance;
    }

    public void setPersonAccountBalance(WidgetAccountBalanceResponse personAccountBalance) {
        PersonAccountBalance = personAccountBalance;
    }

    public List<ChgBillDetailResponse> getChgBillInfo() {
        return chgBillInfo;
    }

    public void setChgBillInfo(List<ChgBillDetailResponse> chgBillInfo) {
        this.chgBillInfo = chgBillInfo;
    }
    //endregion

}
