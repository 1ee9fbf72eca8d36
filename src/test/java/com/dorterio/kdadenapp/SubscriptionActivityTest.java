package com.dorterio.kdadenapp;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SubscriptionActivityTest extends AppTestBase {

    private int daysLeft(SubscriptionActivity screen) {
        return Integer.parseInt(text(screen, R.id.tv_remaining_time_month)) * 31
                + Integer.parseInt(text(screen, R.id.tv_remaining_time_day));
    }

    @Test
    public void showsThePlanAndRenewsItFromTheBalance() throws Exception {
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
        assertTrue(plans.isShowing());

        prefs().setUserBalance(1000);
        tap(list, 1);
        waitForToast(R.string.subscription_renewal_no_balance_error);
        assertFalse(plans.isShowing());

        click(screen, R.id.btn_renewal);
        tap(list(latestDialog(), R.id.recyclerView), 0);
        waitForToast(R.string.subscription_renewal_success);
        assertEquals(10f, api.getUserBalance(prefs().getUserId() + "").execute().body().getUser().getCredit(), 0);

        SubscriptionActivity renewed = open(SubscriptionActivity.class);
        waitForLoad(renewed);
        assertTrue(daysLeft(renewed) >= before + 28);
    }
}
