/*
 * Static helpers that store one meter reading per unit, meter, year and month. `insertUpdate`,
 * keyed `delete` and `find` run the same four-field query and use only its first row. Once a
 * reading is flagged as sent, the keyed methods refuse to change or remove it.
 * `getNotSendServerList` returns the rows still waiting to go out, and the list-based `delete` and
 * `update` then act on batches without checking that flag.
 */
package com.melrilor.borjobaro.dataAccess;

import com.melrilor.borjobaro.Application;
import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.activites.BaseActivity;
import com.melrilor.borjobaro.models.CounterReading;
import com.melrilor.borjobaro.models.CounterReadingDao;

import ir.blue_saffron.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.List;

public class CounterReadingAccess {

    /**
     * Upserts the reading for the key (counterId, unitId, year, month). An existing row is edited
     * in place and throws if already sent; otherwise a new row is inserted. Both paths stamp
     * today's Persian short date as the read date.
     */
    public static void insertUpdate(int unitId,int counterId,String value ,boolean isNotRead,int year,int month) throws Exception {
        CounterReadingDao counterReadingDao = Application.getDaoSession().getCounterReadingDao();
        List<CounterReading> counterReadings =
                counterReadingDao.queryBuilder().where(CounterReadingDao.Properties.CounterId.eq(counterId),
                        CounterReadingDao.Properties.UnitId.eq(unitId),
                        CounterReadingDao.Properties.Year.eq(year),
                        CounterReadingDao.Properties.Month.eq(month)).list();
        PersianCalendar persianCalendar = new PersianCalendar();
        // Only the first match is touched; year and month are not reassigned here because they are
        // part of the lookup key.
        if (counterReadings.size()>0){
            CounterReading counterReading = counterReadings.get(0);
            // The error text comes from `BaseActivity.currentActivity`, so an activity must be
            // current when this throws.
            if (counterReading.getIsSend())
                throw new Exception(BaseActivity.currentActivity.getString(R.string.sended_counter_edit_delete_not_alloed));
            counterReading.setCounterValue(value);
            counterReading.setIsNotRead(isNotRead);
            counterReading.setReadDate(persianCalendar.getPersianShortDate());
            // Clearing the sent flag puts the edited row back into `getNotSendServerList`, so the
            // change is sent again.
            counterReading.setIsSend(false);
            counterReadingDao.update(counterReading);
        }else {
            // Only the key fields, the value, the not-read flag and the date are set on a new row;
            // the sent flag keeps whatever default the model has.
            CounterReading counterReading = new CounterReading();
            counterReading.setCounterId(counterId);
            counterReading.setIsNotRead(isNotRead);
            counterReading.setUnitId(unitId);
            counterReading.setCounterValue(value);
            counterReading.setReadDate(persianCalendar.getPersianShortDate());
            counterReading.setYear(year);
            counterReading.setMonth(month);
            counterReadingDao.insert(counterReading);
        }
    }

    /**
     * Removes the first reading matching the key and throws if it was already sent. When nothing
     * matches, it returns without doing anything.
     */
    public static void delete(int unitId, int counterId, int year, int month) throws Exception{
        CounterReadingDao counterReadingDao = Application.getDaoSession().getCounterReadingDao();
        List<CounterReading> counterReadings =
                counterReadingDao.queryBuilder().where(CounterReadingDao.Properties.CounterId.eq(counterId),
                        CounterReadingDao.Properties.UnitId.eq(unitId),
                        CounterReadingDao.Properties.Year.eq(year),
                        CounterReadingDao.Properties.Month.eq(month)).list();
        if (counterReadings.size()>0){
            CounterReading counterReading = counterReadings.get(0);
            if (counterReading.getIsSend())
                throw new Exception(BaseActivity.currentActivity.getString(R.string.sended_counter_edit_delete_not_alloed));
            counterReadingDao.delete(counterReading);
        }
    }

    /**
     * Returns the first reading matching the key, or null when there is none.
     */
    public static CounterReading find(int unitId, int counterId, int year, int month) {
        CounterReadingDao counterReadingDao = Application.getDaoSession().getCounterReadingDao();
        List<CounterReading> counterReadings =
                counterReadingDao.queryBuilder().where(CounterReadingDao.Properties.CounterId.eq(counterId),
                        CounterReadingDao.Properties.UnitId.eq(unitId),
                        CounterReadingDao.Properties.Year.eq(year),
                        CounterReadingDao.Properties.Month.eq(month)).list();
        if (counterReadings.size()>0)
            return counterReadings.get(0);
        else
            return null;
    }

    /**
     * Selects the rows whose `IsSend` column equals false.
     */
    public static List<CounterReading> getNotSendServerList(){
        return Application.getDaoSession().getCounterReadingDao()
                .queryBuilder()
                .where(CounterReadingDao.Properties.IsSend.eq(false))
                .list();
    }

    /**
     * Deletes each given row one by one, without the sent check that the keyed `delete` applies.
     */
    public static void delete(List<CounterReading> counterReadings){
        CounterReadingDao counterReadingDao = Application.getDaoSession().getCounterReadingDao();
        for (CounterReading counterReading: counterReadings){
            counterReadingDao.delete(counterReading);
        }
    }

    /**
     * Writes each given row back unchanged, with no check on its sent flag.
     */
    public static void update(List<CounterReading> counterReadings){
        CounterReadingDao counterReadingDao = Application.getDaoSession().getCounterReadingDao();
        for (CounterReading counterReading: counterReadings){
            counterReadingDao.update(counterReading);
        }
    }
}
