/*
 * Copies one CounterReading's unit, counter, value, not-read flag, read date, year and month into
 * the object that a meter reading list carries to Meter.saveMeterList.
 */
package com.melrilor.borjobaro.models;

//Borjobaro web service class for one meter reading sent to the server
public class MeterInfo {

    private int UnitId;
    private int CounterId;
    private String CounterValue;
    private boolean IsNotRead;
    private String ReadDate;
    private int Year;
    private int Month;

    /**
     * Each value is taken once, here, so later changes to the reading's fields do not reach this
     * object.
     */
    public MeterInfo(CounterReading counterReading) {
        UnitId = counterReading.getUnitId();
        CounterId = counterReading.getCounterId();
        CounterValue = counterReading.getCounterValue();
        IsNotRead = counterReading.getIsNotRead();
        ReadDate = counterReading.getReadDate();
        Year = counterReading.getYear();
        Month = counterReading.getMonth();
    }
}
