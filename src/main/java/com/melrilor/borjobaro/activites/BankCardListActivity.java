/*
 * Edits the stored credit cards in one form above a list. Tapping a list item loads that card into
 * the form and remembers it as editingCard. Save checks the required fields, then updates that
 * card or inserts a new one. Each row's delete button removes its own card. After every write the
 * list is reread from CreditCardAccess and a new adapter is set, so the creditCards field and the
 * shown rows always match. When the intent has IsBankCardChoice=true, a tap instead finishes with
 * RESULT_OK and the card id under SelectedCreditCard.
 */
package com.melrilor.borjobaro.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.dataAccess.CreditCardAccess;
import com.melrilor.borjobaro.models.CreditCard;
import com.melrilor.borjobaro.utils.General;

import java.util.List;

/**
 * Keeps the bank cards: lists, adds, edits and deletes them. With IsBankCardChoice=true a tap on a
 * card returns its id to the caller instead of editing it.
 */
public class BankCardListActivity extends BaseActivity {

    private EditText cardNumberView, cvv2View, yearView, monthView;
    private ListView cardListView;
    private List<CreditCard> creditCards;
    /**
     * Null means the form holds a new card. Otherwise save writes the form into this same instance
     * and calls update instead of insert.
     */
    private CreditCard editingCard = null;
    private boolean isBankCardChoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_list);

        setBackButton();
        setToolbarTitle(getString(R.string.bank_cards));

        isBankCardChoice = getIntent().getBooleanExtra("IsBankCardChoice", false);

        cardNumberView = (EditText) findViewById(R.id.card_number);
        cvv2View = (EditText) findViewById(R.id.cvv2);
        yearView = (EditText) findViewById(R.id.year);
        monthView = (EditText) findViewById(R.id.month);

        Button saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        cardListView = (ListView) findViewById(R.id.card_list);
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes creditCards, which the adapter also reads. refreshList
                // replaces both together, so a tapped row always maps to its own card.
                var card = creditCards.get(position);
                if (isBankCardChoice) {
                    var intent = new Intent();
                    // The id is the card's Long key, put into the extra as a primitive long.
                    intent.putExtra("SelectedCreditCard", card.getId().longValue());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    editingCard = card;
                    cardNumberView.setText(card.getCardNumber());
                    cvv2View.setText(card.getCvv2());
                    yearView.setText(card.getYear());
                    monthView.setText(card.getMonth());
                }
            }
        });

        refreshList();
    }

    private void save() {

        // Check every required field, so each empty one shows its error
        var cardNumberOk = General.checkTextView(cardNumberView, this);
        var yearOk = General.checkTextView(yearView, this);
        var monthOk = General.checkTextView(monthView, this);
        // cvv2 is not among the checked fields, so it may be saved empty.
        if (!cardNumberOk || !yearOk || !monthOk)
            return;

        // Reusing editingCard keeps its id, so update changes that same row. For example, editing
        // card 5 and saving writes the form's values into row 5.
        var card = editingCard != null ? editingCard : new CreditCard();
        card.setCardNumber(cardNumberView.getText().toString());
        card.setCvv2(cvv2View.getText().toString());
        card.setYear(yearView.getText().toString());
        card.setMonth(monthView.getText().toString());

        if (editingCard != null)
            CreditCardAccess.update(card);
        else
            CreditCardAccess.insert(card);

        // Clearing also resets editingCard to null, so the next save inserts a new card.
        clearFields();
        refreshList();
    }

    private void clearFields() {
        editingCard = null;
        cardNumberView.setText("");
        cvv2View.setText("");
        yearView.setText("");
        monthView.setText("");
    }

    private void refreshList() {
        creditCards = CreditCardAccess.getAll();
        // A fresh adapter is set instead of notifying the old one, so every row is rebuilt from
        // the new list.
        cardListView.setAdapter(new CreditCardAdapter());
    }

    private class CreditCardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return creditCards.size();
        }

        @Override
        public CreditCard getItem(int i) {
            return creditCards.get(i);
        }

        @Override
        public long getItemId(int i) {
            // getId returns a Long, which is unboxed to the long that ListView passes back as the
            // item id.
            return creditCards.get(i).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new view is inflated on every call and the recycled view argument is not used, so
            // no row keeps another card's listener.
            View v = getLayoutInflater().inflate(R.layout.bank_card_item, viewGroup, false);
            final CreditCard card = creditCards.get(i);

            ((TextView) v.findViewById(R.id.item_card_number)).setText(card.getCardNumber());
            ((TextView) v.findViewById(R.id.item_expiry)).setText(getString(R.string.card_expiry_format, card.getYear(), card.getMonth()));

            v.findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A card deleted while being edited leaves the form
                    if (editingCard != null && editingCard.getId().equals(card.getId()))
                        clearFields();
                    // The ids checked above are Long objects, so they are compared with equals and
                    // not with ==. After the delete, refreshList rereads the cards so positions
                    // match the rows again.
                    CreditCardAccess.delete(card);
                    refreshList();
                }
            });
            return v;
        }
    }
}
