/*
 * Takes the expected code and the credentials from the intent extras Code, Username and Password,
 * and compares the typed text with the code's decimal string. On a match it saves the credentials
 * to the setting row and requests the person's info. When the PersonResponse arrives on the bus,
 * it stores the id and collection id in the user row and subscribes to the messaging topic. It
 * then opens the dashboard and finishes, so Back does not return here.
 */
package com.melrilor.borjobaro.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melrilor.borjobaro.R;
import com.melrilor.borjobaro.communicators.Person;
import com.melrilor.borjobaro.dataAccess.SettingAccess;
import com.melrilor.borjobaro.dataAccess.UserAccess;
import com.melrilor.borjobaro.models.User;
import com.melrilor.borjobaro.responses.PersonResponse;
import com.melrilor.borjobaro.utils.General;
import com.squareup.otto.Subscribe;

/**
 * Checks the SMS code the server sent at sign-in; on a match stores the credentials and the person
 * and opens the dashboard.
 */
public class PhoneAcceptionActivity extends BaseActivity {

    private EditText codeView;
    private int code;
    private String username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_acception);

        setToolbarTitle(getString(R.string.phone_acception_title));

        var intent = getIntent();
        // A missing Code extra gives 0, and then only a typed "0" matches.
        code = intent.getIntExtra("Code", 0);
        username = intent.getStringExtra("Username");
        password = intent.getStringExtra("Password");

        codeView = (EditText) findViewById(R.id.code);

        Button confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm();
            }
        });
    }

    private void confirm() {

        if (!General.checkTextView(codeView, this))
            return;

        // The match is on text, so "0123" does not equal code 123, because String.valueOf gives
        // "123".
        if (!codeView.getText().toString().equals(String.valueOf(code))) {
            codeView.setError(getString(R.string.error_wrong_code));
            codeView.requestFocus();
            return;
        }

        // The credentials are stored before the person request is sent.
        SettingAccess.updateUserInfo(username, password);

        // The person arrives in onPersonResponse
        new Person().getUserInfo();
    }

    @Subscribe
    public void onPersonResponse(PersonResponse personResponse) {

        var users = UserAccess.getAll();
        // The first stored user is reused, so its fields are overwritten. Only when there is none
        // is a new User handed to insertUpdate.
        var user = users.size() > 0 ? users.get(0) : new User();
        user.setUserId(personResponse.getId());
        user.setCollectionId(personResponse.getCollectionId());
        UserAccess.insertUpdate(user);

        General.subscribeToTopic();

        Intent intent = new Intent(this, DashBoardActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack behind the dashboard.
        finish();
    }
}
