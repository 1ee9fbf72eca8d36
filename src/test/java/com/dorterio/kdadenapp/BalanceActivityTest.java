/*
 * Checks the balance screen against the backend. One test seeds a charge through the API and
 * expects the screen to show the server's credit and its log row, not the locally stored balance.
 * The other test drives the charge dialog from a rejected submit to a successful charge, then
 * reopens the screen to read the new total.
 */
package com.dorterio.kdadenapp;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class BalanceActivityTest extends AppTestBase {

    @Test
    public void showsTheServersCreditAndItsLog() throws Exception {
        charge(signUp("Kadad", "500000001", 1), 30);
        logIn("500000001");
        // The stored balance is zeroed so the expected 30.0 can only come from the server's
        // answer.
        prefs().setUserBalance(0);
        BalanceActivity balance = open(BalanceActivity.class);
        waitForLoad(balance);
        assertEquals("30.0", text(balance, R.id.tv_balance_info));
        RecyclerView log = list(balance, R.id.rv_balance);
        assertEquals("1", rowText(log, 0, R.id.tv_number));
        assertEquals("Charge", rowText(log, 0, R.id.tv_type));
        assertEquals("30", rowText(log, 0, R.id.tv_value));
    }

    @Test
    public void chargeFormIsCheckedAndTheCreditGrows() throws Exception {
        signUp("Kadad", "500000001", 1);
        logIn("500000001");
        BalanceActivity balance = open(BalanceActivity.class);
        waitForLoad(balance);
        click(balance, R.id.tv_charge);
        waitForLoad(balance);
        Dialog form = latestDialog();
        assertTrue(((android.widget.TextView) form.findViewById(R.id.tv_info)).getText().toString().contains("Example Bank"));

        type(form, R.id.input_money, "50");
        form.findViewById(R.id.btn_done).performClick();
        // Submitting with only the amount filled must set an error on the number field and leave
        // the dialog open.
        assertNotNull(((EditText) form.findViewById(R.id.input_number)).getError());
        assertTrue(form.isShowing());
        type(form, R.id.input_number, "0500");
        type(form, R.id.input_account, "Kadad Tester");
        form.findViewById(R.id.btn_done).performClick();
        waitForToast(R.string.balance_charge_success);

        // A fresh activity is opened so the total comes from a new load rather than from the
        // screen that sent the charge.
        BalanceActivity again = open(BalanceActivity.class);
        waitForLoad(again);
        assertEquals("50.0", text(again, R.id.tv_balance_info));
    }
}
