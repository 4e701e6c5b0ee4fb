/*
 * Holds one charge bill's detail as received from the web service. It covers bill and payment
 * identifiers, the owning person and unit, meter readings, amounts and codes, and nested lists of
 * bill lines, payments, penalties and rewards. Every member is a plain getter or setter with no
 * checks or derived values, so stored values come back unchanged. Field names start with capitals
 * and the date fields carry a shamsi_ prefix, so a mapper that binds by field name needs keys
 * spelled exactly this way. It is the element type of PersonAccountInfoResponse's chgBillInfo
 * list.
 */
package com.melrilor.borjobaro.responses;

import com.melrilor.borjobaro.models.BillDetailsInfo;
import com.melrilor.borjobaro.models.PaymentInfo;
import com.melrilor.borjobaro.models.PenaltyInfo;
import com.melrilor.borjobaro.models.RewardInfo;

import java.util.List;

//Borjobaro web service class for Charge Bill Detail
public class ChgBillDetailResponse {

    //region GET SET
    private long Difference;

    /**
     * This field shares its name with the imported BillDetailsInfo type, as do PenaltyInfo and
     * RewardInfo below. Java tells field from type by context, so both uses compile.
     */
    private List<BillDetailsInfo> BillDetailsInfo;
    private int ChgBillId;
    private int CollectionId;
    private String BillNo;
    private boolean Paid;
    private int PersonId;
    private String FirstName;
    private String LastName;
    private int UnitId;
    private String UnitNo;
    private int NumberMonth;
    /**
     * Meter readings are float, so they carry binary floating-point rounding; the amounts and
     * codes use long instead.
     */
    private float MeterUnit;
    private float MeterStore;
    private long BillCode;
    private long PayCode;
    private int PaymentId;
    private long BillAmount;
    private int MaxPersonForCalc;
    private int CountDaysPast;
    /**
     * The list fields default to null, not an empty list, until something sets them.
     */
    private List<PaymentInfo> PaymentDetailInfo;
    private List<PenaltyInfo> PenaltyInfo;
    private List<RewardInfo> RewardInfo;
    /**
     * The shamsi_ dates are kept as received strings; nothing here parses or checks their format.
     */
    private String shamsi_FromDate;
    private String shamsi_ToDate;
    private String shamsi_CreateAt;
    private String shamsi_ExpDateBillAt;


    public long getDifference() {
        return Difference;
    }

    public void setDifference(long difference) {
        Difference = difference;
    }

    /**
     * Returns the stored list itself, so changes made through the result also change this object.
     */
    public List<BillDetailsInfo> getBillDetailsInfo() {
        return BillDetailsInfo;
    }

    public void setBillDetailsInfo(List<BillDetailsInfo> billDetailsInfo) {
        BillDetailsInfo = billDetailsInfo;
    }

    public int getChgBillId() {
        return ChgBillId;
    }

    public void setChgBillId(int chgBillId) {
        ChgBillId = chgBillId;
    }

    public int getCollectionId() {
        return CollectionId;
    }

    public void setCollectionId(int collectionId) {
        CollectionId = collectionId;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    /**
     * The boolean uses an is-prefixed getter, so bean-style tools see the property as "paid".
     */
    public boolean isPaid() {
        return Paid;
    }

    public void setPaid(boolean paid) {
        Paid = paid;
    }

    public int getPersonId() {
        return PersonId;
    }

    public void setPersonId(int personId) {
        PersonId = personId;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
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

    public int getNumberMonth() {
        return NumberMonth;
    }

    public void setNumberMonth(int numberMonth) {
        NumberMonth = numberMonth;
    }

    public float getMeterUnit() {
        return MeterUnit;
    }

    public void setMeterUnit(float meterUnit) {
        MeterUnit = meterUnit;
    }

    public float getMeterStore() {
        return MeterStore;
    }

    public void setMeterStore(float meterStore) {
        MeterStore = meterStore;
    }

    public long getBillCode() {
        return BillCode;
    }

    public void setBillCode(long billCode) {
        BillCode = billCode;
    }

    public long getPayCode() {
        return PayCode;
    }

    public void setPayCode(long payCode) {
        PayCode = payCode;
    }

    public int getPaymentId() {
        return PaymentId;
    }

    public void setPaymentId(int paymentId) {
        PaymentId = paymentId;
    }

    public long getBillAmount() {
        return BillAmount;
    }

    public void setBillAmount(long billAmount) {
        BillAmount = billAmount;
    }

    public int getMaxPersonForCalc() {
        return MaxPersonForCalc;
    }

    public void setMaxPersonForCalc(int maxPersonForCalc) {
        MaxPersonForCalc = maxPersonForCalc;
    }

    public int getCountDaysPast() {
        return CountDaysPast;
    }

    public void setCountDaysPast(int countDaysPast) {
        CountDaysPast = countDaysPast;
    }

    public List<PaymentInfo> getPaymentDetailInfo() {
        return PaymentDetailInfo;
    }

    public void setPaymentDetailInfo(List<PaymentInfo> paymentDetailInfo) {
        PaymentDetailInfo = paymentDetailInfo;
    }

    public List<PenaltyInfo> getPenaltyInfo() {
        return PenaltyInfo;
    }

    public void setPenaltyInfo(List<PenaltyInfo> penaltyInfo) {
        PenaltyInfo = penaltyInfo;
    }

    public List<RewardInfo> getRewardInfo() {
        return RewardInfo;
    }

    public void setRewardInfo(List<RewardInfo> rewardInfo) {
        RewardInfo = rewardInfo;
    }

    public String getShamsi_FromDate() {
        return shamsi_FromDate;
    }

    public void setShamsi_FromDate(String shamsi_FromDate) {
        this.shamsi_FromDate = shamsi_FromDate;
    }

    public String getShamsi_ToDate() {
        return shamsi_ToDate;
    }

    public void setShamsi_ToDate(String shamsi_ToDate) {
        this.shamsi_ToDate = shamsi_ToDate;
    }

    public String getShamsi_CreateAt() {
        return shamsi_CreateAt;
    }

    public void setShamsi_CreateAt(String shamsi_CreateAt) {
        this.shamsi_CreateAt = shamsi_CreateAt;
    }

    public String getShamsi_ExpDateBillAt() {
        return shamsi_ExpDateBillAt;
    }

    public void setShamsi_ExpDateBillAt(String shamsi_ExpDateBillAt) {
        this.shamsi_ExpDateBillAt = shamsi_ExpDateBillAt;
    }
    //endregion

}
