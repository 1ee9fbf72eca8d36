/*
 * Tests the subscription screen: the plan shown, renewal paid from the balance, and the enabled
 * state of the renewal button. Renewing goes through the plans dialog, waits for the success
 * toast, then reads the result from a newly opened screen. The remaining time is compared through
 * daysLeft with loose bounds. One test reaches into the backend's private account map by
 * reflection to end a plan early.
 */
package com.dorterio.kdadenapp;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SubscriptionActivityTest extends AppTestBase {

    /**
     * Counts each month as 31 days, so the value is only an estimate. For example, 1 month and 2
     * days gives 33, which is why the bounds below leave slack such as 28 for a 30-day plan.
     */
    private int daysLeft(SubscriptionActivity screen) {
        return Integer.parseInt(text(screen, R.id.tv_remaining_time_month)) * 31
                + Integer.parseInt(text(screen, R.id.tv_remaining_time_day));
    }

    /** Renews the plan at that position of the plans dialog and opens the screen again. */
    private SubscriptionActivity renew(SubscriptionActivity screen, int plan) {
        click(screen, R.id.btn_renewal);
        waitForLoad(screen);
        tap(list(latestDialog(), R.id.recyclerView), plan);
        waitForToast(R.string.subscription_renewal_success);
        SubscriptionActivity renewed = open(SubscriptionActivity.class);
        waitForLoad(renewed);
        return renewed;
    }

    @Test
    public void showsThePlanAndRenewsItFromTheBalance() throws Exception {
        // The kadad is charged 60, enough for the monthly plan but not for the yearly one tapped
        // first.
        charge(signUp("Kadad", "500000001", 1), 60);
        logIn("500000001");
        SubscriptionActivity screen = open(SubscriptionActivity.class);
        waitForLoad(screen);
        assertEquals("Kadad", text(screen, R.id.tv_account_type));
        assertEquals("Monthly", text(screen, R.id.tv_subscription_type));
        int before = daysLeft(screen);
        assertTrue(before >= 28);

        click(screen, R.id.btn_renewal);
        waitForLoad(screen);
        Dialog plans = latestDialog();
        RecyclerView list = list(plans, R.id.recyclerView);
        tap(list, 1);
        assertEquals(context().getString(R.string.subscription_renewal_no_balance_error), ShadowToast.getTextOfLatestToast());
        // A refusal keeps the plans dialog open so another plan can be chosen.
        assertTrue(plans.isShowing());

        // This raises only the app's stored balance, not the server's credit of 60. The app's own
        // check now passes, the server still refuses with the same message, and the dialog closes.
        prefs().setUserBalance(1000);
        tap(list, 1);
        waitForToast(R.string.subscription_renewal_no_balance_error);
        assertFalse(plans.isShowing());

        SubscriptionActivity renewed = renew(screen, 0);
        // The monthly renewal costs 50, so 60 - 50 = 10 is left on the server.
        assertEquals(10f, api.getUserBalance(prefs().getUserId() + "").execute().body().getUser().getCredit(), 0);
        assertTrue(daysLeft(renewed) >= before + 28);
    }

    @Test
    public void aYearlyRenewalCountsItsYearInMonths() throws Exception {
        charge(signUp("School", "500000001", 3), 600);
        logIn("500000001");
        SubscriptionActivity screen = open(SubscriptionActivity.class);
        waitForLoad(screen);
        int before = daysLeft(screen);

        SubscriptionActivity renewed = renew(screen, 1);
        assertEquals("Yearly", text(renewed, R.id.tv_subscription_type));
        // A yearly plan shows at least 12 in the months field rather than being shown as days.
        assertTrue(Integer.parseInt(text(renewed, R.id.tv_remaining_time_month)) >= 12);
        assertTrue(daysLeft(renewed) >= before + 360);
    }

    @Test
    public void anEndedPlanCanBeRenewedButNoPlanCannot() throws Exception {
        int kadad = signUp("Kadad", "500000001", 1);
        charge(kadad, 60);
        // Reads the backend's private accounts map, keyed by account id, and sets that account's
        // endTime to one hour ago in epoch seconds, so its plan has ended.
        Field accounts = BackendServer.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        Object account = ((Map<?, ?>) accounts.get(backend)).get(kadad);
        Field endTime = account.getClass().getDeclaredField("endTime");
        endTime.setAccessible(true);
        endTime.setLong(account, System.currentTimeMillis() / 1000 - 3600);
        logIn("500000001");
        SubscriptionActivity screen = open(SubscriptionActivity.class);
        waitForLoad(screen);
        assertEquals("0", text(screen, R.id.tv_remaining_time_month));
        assertEquals("0", text(screen, R.id.tv_remaining_time_day));
        assertEquals("0", text(screen, R.id.tv_remaining_time_hour));
        // An ended plan shows zero in each field but can still be renewed.
        assertTrue(screen.findViewById(R.id.btn_renewal).isEnabled());

        SubscriptionActivity renewed = renew(screen, 0);
        // The upper bound of 33 shows the new month counts from now, not from the past end time.
        assertTrue(daysLeft(renewed) >= 28 && daysLeft(renewed) <= 33);

        signUp("Rider", "500000002", 5);
        logIn("500000002");
        SubscriptionActivity none = open(SubscriptionActivity.class);
        waitForLoad(none);
        // A user account has no plan, so the renewal button is disabled.
        assertFalse(none.findViewById(R.id.btn_renewal).isEnabled());
    }
}
