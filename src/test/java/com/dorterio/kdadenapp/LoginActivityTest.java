/*
 * Checks the login screen. It covers routing on start from the stored first-time and logged-in
 * flags, a failed then successful login that stores the account, and empty-field validation. It
 * also covers the register link and the forgotten-password flow. That flow runs three dialogs in
 * order, phone, code and new password, and reads the code that the stub prints to standard output.
 */
package com.dorterio.kdadenapp;

import android.app.Dialog;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void startRoutesByTheStoredState() {
        // With untouched prefs the login screen finishes itself and starts registration.
        LoginActivity first = open(LoginActivity.class);
        assertTrue(first.isFinishing());
        assertEquals(RegisterActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        prefs().setFirstTime(false);
        LoginActivity loggedOut = open(LoginActivity.class);
        // With first-time cleared but not logged in, the screen stays open and starts nothing.
        assertFalse(loggedOut.isFinishing());
        assertNull(shadowOf(loggedOut).getNextStartedActivity());

        prefs().setLoggedIn(true);
        LoginActivity loggedIn = open(LoginActivity.class);
        // Once the logged-in flag is set, opening login forwards straight to home.
        assertEquals(MainActivity.class.getName(), shadowOf(loggedIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInStoresTheAccountAndOpensHome() throws Exception {
        int id = signUp("Sami", "500000001", 2);
        charge(id, 30);
        prefs().setFirstTime(false);
        LoginActivity login = open(LoginActivity.class);

        type(login, R.id.input_phone, "966500000001");
        type(login, R.id.input_password, "wrong");
        click(login, R.id.btn_login);
        waitForToast(R.string.login_error);
        // A wrong password shows the error toast and leaves the logged-in flag false.
        assertFalse(prefs().getLoggedIn());

        type(login, R.id.input_password, "pass1");
        click(login, R.id.btn_login);
        // Login completes asynchronously, so the test waits for the stored flag before reading the
        // rest of the account.
        waitFor(() -> prefs().getLoggedIn());
        assertEquals(id, prefs().getUserId());
        assertEquals("Sami Tester", prefs().getUserName());
        assertEquals(2, prefs().getUserType());
        assertEquals(1, prefs().getUserCity());
        assertEquals(30f, prefs().getUserBalance(), 0);
        // Only non-emptiness is checked, since the code's value comes from the server.
        assertFalse(prefs().getInvitationCode().isEmpty());
        follow(login, MainActivity.class);
    }

    @Test
    public void anEmptyFieldKeepsTheFormFromSending() {
        prefs().setFirstTime(false);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.input_phone, "966500000001");
        click(login, R.id.btn_login);
        assertNotNull(((android.widget.EditText) login.findViewById(R.id.input_password)).getError());
        // The loading overlay staying hidden shows that no request was sent.
        assertTrue(login.findViewById(R.id.layout_loading).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void registerLinkOpensRegistration() {
        prefs().setFirstTime(false);
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_register);
        follow(login, RegisterActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSentCode() throws Exception {
        int id = signUp("Sami", "500000001", 5);
        prefs().setFirstTime(false);
        LoginActivity login = open(LoginActivity.class);

        click(login, R.id.tv_forgot_password);
        Dialog phone = latestDialog();
        // This number belongs to no signed-up account, so the phone step fails with an error
        // toast.
        type(phone, R.id.input_value, "966500000009");
        phone.findViewById(R.id.btn_send).performClick();
        waitForToast(R.string.login_forgot_password_phone_error);

        // System.out is swapped for a buffer while the code is requested so the printed SMS text
        // can be captured. The finally block restores the console even if the wait fails.
        PrintStream console = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            click(login, R.id.tv_forgot_password);
            Dialog again = latestDialog();
            type(again, R.id.input_value, "966500000001");
            again.findViewById(R.id.btn_send).performClick();
            // The code dialog replacing the phone dialog signals that the send succeeded.
            waitFor(() -> latestDialog() != again);
        } finally {
            System.setOut(console);
        }
        // The code is the run of digits after "your code is" in the captured output.
        Matcher code = Pattern.compile("your code is (\\d+)").matcher(sms.toString());
        assertTrue(code.find());

        Dialog codeDialog = latestDialog();
        type(codeDialog, R.id.input_value, code.group(1));
        codeDialog.findViewById(R.id.btn_send).performClick();
        waitFor(() -> latestDialog() != codeDialog);

        Dialog password = latestDialog();
        type(password, R.id.input_value, "newpass");
        password.findViewById(R.id.btn_send).performClick();
        // Saving the new password logs the user in, so the stored id must match the signed-up
        // account.
        waitFor(() -> prefs().getLoggedIn());
        assertEquals(id, prefs().getUserId());
        follow(login, MainActivity.class);
        assertTrue(api.login("966500000001", "newpass").execute().body().getStatus());
    }
}
