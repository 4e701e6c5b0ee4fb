/*
 * Records meter readings keyed by unit id, meter type id and the current Persian year and month,
 * which are computed once in onCreate. Meter types are requested on create and fill the spinner
 * when the list arrives on the bus. Save, show and delete each pass checkKey first, then call
 * CounterReadingAccess with that same four-part key. Send gathers the readings
 * CounterReadingAccess reports as not sent and posts them as MeterInfo objects. The list is kept
 * so onSendResult can mark exactly those rows as sent when the status is not Error.
 */
package com.melrilor.borjobaro.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.communicators.Meter;
import com.melrilor.borjobaro.dataAccess.CounterReadingAccess;
import com.melrilor.borjobaro.enums.Status;
import com.melrilor.borjobaro.models.CounterReading;
import com.melrilor.borjobaro.models.MeterInfo;
import com.melrilor.borjobaro.responses.MainResponse;
import com.melrilor.borjobaro.responses.MeterTypeResponse;
import com.melrilor.borjobaro.utils.General;
import com.squareup.otto.Subscribe;

import es.dmoral.toasty.Toasty;
import ir.blue_saffron.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * Meter reading: stores a reading per unit, meter type and current Persian month, and sends the
 * unsent readings to the server.
 */
public class CounterInformationActivity extends BaseActivity {

    private EditText unitIdView, counterValueView;
    private Spinner meterTypeSpinner;
    private CheckBox notReadView;
    /**
     * Spinner positions index this list, and getMeterTypeId reads it by the selected position. It
     * must be replaced together with the spinner's adapter, as onMeterTypes does.
     */
    private ArrayList<MeterTypeResponse> meterTypes = new ArrayList<>();
    // The readings of the last send, marked sent when the server accepts them
    private List<CounterReading> sentReadings = new ArrayList<>();
    /**
     * The year and month are fixed when the screen is created. A screen left open into a new month
     * still files readings under the month it was created in.
     */
    private int year, month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter_information);

        setBackButton();
        setToolbarTitle(getString(R.string.counter));

        var persianCalendar = new PersianCalendar();
        year = persianCalendar.getPersianYear();
        month = persianCalendar.getPersianMonth();

        unitIdView = (EditText) findViewById(R.id.unit_id);
        meterTypeSpinner = (Spinner) findViewById(R.id.meter_type);
        counterValueView = (EditText) findViewById(R.id.counter_value);
        notReadView = (CheckBox) findViewById(R.id.not_read);

        ((Button) findViewById(R.id.save_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        ((Button) findViewById(R.id.show_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show();
            }
        });
        ((Button) findViewById(R.id.delete_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
            }
        });
        ((Button) findViewById(R.id.send_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });

        // The meter types arrive in onMeterTypes
        new Meter(this).getListMeterType();
    }

    @Subscribe
    public void onMeterTypes(ArrayList<MeterTypeResponse> meterTypeResponses) {

        meterTypes = meterTypeResponses;
        var titles = new ArrayList<String>();
        for (var meterType : meterTypes)
            titles.add(meterType.getTitle());

        var adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, titles);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        meterTypeSpinner.setAdapter(adapter);
    }

    // The unit and a meter type are needed by save, show and delete
    private boolean checkKey() {

        if (!General.checkTextView(unitIdView, this))
            return false;

        // The spinner reports INVALID_POSITION when it has no items, for example before the meter
        // types arrive. Checking it keeps getMeterTypeId from indexing an empty list.
        if (meterTypeSpinner.getSelectedItemPosition() == Spinner.INVALID_POSITION) {
            Toasty.error(this, getString(R.string.select_meter_type), Toast.LENGTH_SHORT, true).show();
            return false;
        }
        return true;
    }

    private int getUnitId() {
        // parseInt throws NumberFormatException on text that is not a number or does not fit an
        // int, such as "99999999999". In save and delete that exception lands in their catch and
        // is shown as a toast.
        return Integer.parseInt(unitIdView.getText().toString());
    }

    private int getMeterTypeId() {
        return meterTypes.get(meterTypeSpinner.getSelectedItemPosition()).getId();
    }

    private void save() {

        if (!checkKey())
            return;

        // A reading marked not read needs no value. Otherwise the value field must be filled.
        if (!notReadView.isChecked() && !General.checkTextView(counterValueView, this))
            return;

        try {
            // The call gets the full key, the value text and the not-read flag. Any exception it
            // throws is shown as a toast with its message.
            CounterReadingAccess.insertUpdate(getUnitId(), getMeterTypeId(),
                    counterValueView.getText().toString(), notReadView.isChecked(), year, month);
        } catch (Exception e) {
            Toasty.error(this, e.getMessage(), Toast.LENGTH_SHORT, true).show();
        }
    }

    private void show() {

        if (!checkKey())
            return;

        var counterReading = CounterReadingAccess.find(getUnitId(), getMeterTypeId(), year, month);
        if (counterReading != null) {
            counterValueView.setText(counterReading.getCounterValue());
            notReadView.setChecked(counterReading.getIsNotRead());
        } else {
            // With no reading for this key the form is reset, so the previous unit's values are
            // not taken for this one.
            counterValueView.setText("");
            notReadView.setChecked(false);
        }
    }

    private void delete() {

        if (!checkKey())
            return;

        try {
            CounterReadingAccess.delete(getUnitId(), getMeterTypeId(), year, month);
        } catch (Exception e) {
            Toasty.error(this, e.getMessage(), Toast.LENGTH_SHORT, true).show();
        }
    }

    private void send() {

        // The list is replaced on every send, so onSendResult marks the rows of the latest send.
        sentReadings = CounterReadingAccess.getNotSendServerList();
        var meterList = new ArrayList<MeterInfo>();
        for (var counterReading : sentReadings)
            meterList.add(new MeterInfo(counterReading));

        // The answer arrives in onSendResult
        new Meter(this).saveMeterList(meterList);
    }

    @Subscribe
    public void onSendResult(MainResponse response) {

        // The server's message is shown whatever the status.
        General.showToastMessage(this, response);

        // Any status other than Error counts as accepted. The flagged rows are then written back
        // with one update call on the whole list.
        if (response.getStatus() != Status.Error) {
            for (var counterReading : sentReadings)
                counterReading.setIsSend(true);
            CounterReadingAccess.update(sentReadings);
        }
    }
}
