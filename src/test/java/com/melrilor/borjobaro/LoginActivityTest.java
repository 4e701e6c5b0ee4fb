/*
 * Checks that the first launch of the login screen, with no stored credentials, shows the sign-in
 * form with its user and mobile fields.
 */
package com.melrilor.borjobaro;

import static org.junit.Assert.assertNotNull;

import com.melrilor.borjobaro.activites.LoginActivity;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void firstStartShowsTheSignInForm() {
        LoginActivity activity = launch(LoginActivity.class, null);
        await(() -> activity.findViewById(R.id.email_sign_in_button) != null);
        assertNotNull(activity.findViewById(R.id.user));
        assertNotNull(activity.findViewById(R.id.mobile));
    }
}
