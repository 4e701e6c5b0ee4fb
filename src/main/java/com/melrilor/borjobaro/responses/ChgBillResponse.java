/*
 * Holds one charge bill summary from the web service: unit, bill number, period dates, content and
 * flags for payment and calculation. Besides getters and setters, getMonthName derives a display
 * month name from FromDate. The months array is shared by all instances and comes from
 * BaseActivity.context, so that context must be set before this class is first used.
 */
package com.melrilor.borjobaro.responses;

import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.activites.BaseActivity;

//Borjobaro web service class for Charge Bill
public class ChgBillResponse {

    /**
     * Read once, when the class first loads. A null BaseActivity.context then fails class
     * initialization, and later uses of the class keep failing. A locale change after loading does
     * not reload the names.
     */
    private static String Months[]= BaseActivity.context.getResources().getStringArray(R.array.months);

    //region GET SET
    private int Id;
    private int UnitId;
    private String UnitNo;
    private String BillNo;
    /**
     * getMonthName depends on this string's format. The setter accepts any value without checking
     * it.
     */
    private String FromDate;
    private String ToDate;
    private String ContentBill;
    /**
     * Boolean wrappers can be null; unboxing a null getPaid() or getApplyInCalc() into boolean
     * throws NullPointerException.
     */
    private Boolean Paid;
    private Boolean ApplyInCalc;
    private int RequestCaculateId;
    private int ValCalcChgId;
    private String CreateAt;
    private String FillContentBillAt;
    private String ExpDateBillAt;
    private String DescBill;
    private String MessageBill;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getUnitId() {
        return UnitId;
    }

    public void setUnitId(int unitId) {
        UnitId = unitId;
    }

    public String getUnitNo() {
        return UnitNo;
    }

    public void setUnitNo(String unitNo) {
        UnitNo = unitNo;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }

    public String getContentBill() {
        return ContentBill;
    }

    public void setContentBill(String contentBill) {
        ContentBill = contentBill;
    }

    public Boolean getPaid() {
        return Paid;
    }

    public void setPaid(Boolean paid) {
        Paid = paid;
    }

    public Boolean getApplyInCalc() {
        return ApplyInCalc;
    }

    public void setApplyInCalc(Boolean applyInCalc) {
        ApplyInCalc = applyInCalc;
    }

    public int getRequestCaculateId() {
        return RequestCaculateId;
    }

    public void setRequestCaculateId(int requestCaculateId) {
        RequestCaculateId = requestCaculateId;
    }

    public int getValCalcChgId() {
        return ValCalcChgId;
    }

    public void setValCalcChgId(int valCalcChgId) {
        ValCalcChgId = valCalcChgId;
    }

    public String getCreateAt() {
        return CreateAt;
    }

    public void setCreateAt(String createAt) {
        CreateAt = createAt;
    }

    public String getFillContentBillAt() {
        return FillContentBillAt;
    }

    public void setFillContentBillAt(String fillContentBillAt) {
        FillContentBillAt = fillContentBillAt;
    }

    public String getExpDateBillAt() {
        return ExpDateBillAt;
    }

    public void setExpDateBillAt(String expDateBillAt) {
        ExpDateBillAt = expDateBillAt;
    }

    public String getDescBill() {
        return DescBill;
    }

    public void setDescBill(String descBill) {
        DescBill = descBill;
    }

    public String getMessageBill() {
        return MessageBill;
    }

    public void setMessageBill(String messageBill) {
        MessageBill = messageBill;
    }

    /**
     * Returns the month name from the months array. FromDate must have its month as
     * the second "/"-separated part, counted from 1: "x/05/y" gives Months[4]. A null date, a
     * missing or non-numeric part, or a month outside the array throws.
     */
    public String getMonthName(){
        String [] date=FromDate.split("/");
        // Integer.valueOf reads leading zeros as decimal, so "05" parses to 5, not an octal value.
        return Months[Integer.valueOf(date[1])-1];
    }
    //endregion

}
