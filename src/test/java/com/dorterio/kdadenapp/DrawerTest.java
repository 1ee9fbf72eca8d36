/*
 * Checks the home screen's drawer for two account types. A type 1 account sees the server's
 * balance and entries for subscription, orders, car, balance and profile. A type 5 account sees
 * request entries and an invite button that shares a text ending with the stored invitation code.
 * A second test checks that logout clears the stored login and user id, finishes home and opens
 * login.
 */
package com.dorterio.kdadenapp;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTestBase {

    /**
     * Clicks a drawer item and checks the class of the next started activity. Each call consumes
     * one queued intent, so calls must match clicks one to one.
     */
    private void assertOpens(MainActivity main, int item, Class<?> screen) {
        click(main, item);
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void itemsFollowTheAccountType() throws Exception {
        int kadad = signUp("Kadad", "500000001", 1);
        charge(kadad, 15);
        logIn("500000001");
        MainActivity main = open(MainActivity.class);
        // The balance arrives after the screen opens, so the test waits until it reads 15.0, the
        // amount charged above.
        waitFor(() -> text(main, R.id.tv_balance).equals("15.0"));
        assertEquals("Kadad Tester", text(main, R.id.tv_user_name));
        assertEquals(View.GONE, main.findViewById(R.id.layout_open_request).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.img_invite_friends).getVisibility());
        assertOpens(main, R.id.layout_subscription, SubscriptionActivity.class);
        assertOpens(main, R.id.layout_open_order, OpenOrderActivity.class);
        assertOpens(main, R.id.layout_finished_order, FinishedOrderActivity.class);
        assertOpens(main, R.id.layout_car, CarFeaturesActivity.class);
        assertOpens(main, R.id.layout_balance, BalanceActivity.class);
        assertOpens(main, R.id.img_edit_user, EditUserActivity.class);

        // A second account is signed up and logged in within the same test, and the newly opened
        // home screen then follows type 5.
        signUp("Rider", "500000002", 5);
        logIn("500000002");
        MainActivity user = open(MainActivity.class);
        assertEquals(View.GONE, user.findViewById(R.id.layout_subscription).getVisibility());
        assertEquals(View.GONE, user.findViewById(R.id.layout_car).getVisibility());
        assertOpens(user, R.id.layout_open_request, OpenRequestActivity.class);
        assertOpens(user, R.id.layout_finished_request, FinishedRequestActivity.class);

        click(user, R.id.img_invite_friends);
        Intent chooser = shadowOf(user).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT, and its text is checked.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(prefs().getInvitationCode()));
    }

    @Test
    public void logoutClearsTheAccountAndOpensLogin() throws Exception {
        signUp("Rider", "500000001", 5);
        logIn("500000001");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.img_logout);
        assertFalse(prefs().getLoggedIn());
        assertEquals(-1, prefs().getUserId());
        assertTrue(main.isFinishing());
        follow(main, LoginActivity.class);
    }
}
