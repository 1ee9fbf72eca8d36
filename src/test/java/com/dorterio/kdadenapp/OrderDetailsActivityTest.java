/*
 * Drives the order details screen through the two sides of a request: a second account adding a
 * priced offer, and the request's owner accepting one. Each test first builds its accounts,
 * request and offers through helper sign-ups and direct `api` calls. Only then does it open the
 * screen, passing the request id as a string extra and waiting for the load before reading any
 * view.
 */
package com.dorterio.kdadenapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class OrderDetailsActivityTest extends AppTestBase {

    /**
     * Opens a new details screen for the request and blocks until its data has loaded. The id is
     * passed as a String extra, matching what other screens put in EXTRA_ORDER_ID.
     */
    private OrderDetailsActivity details(int request) {
        OrderDetailsActivity screen = open(OrderDetailsActivity.class,
                new Intent(context(), OrderDetailsActivity.class).putExtra(OrderDetailsActivity.EXTRA_ORDER_ID, request + ""));
        waitForLoad(screen);
        return screen;
    }

    @Test
    public void delivererAddsAnOffer() throws Exception {
        int request = request(signUp("Rider", "500000001", 5), "Parcel", 1);
        signUp("Driver", "500000002", 2);
        logIn("500000002");
        OrderDetailsActivity screen = details(request);
        assertEquals("Parcel", text(screen, R.id.tv_description));
        assertEquals("Riyadh", text(screen, R.id.tv_from));
        // With no offers yet, the empty-offers label is what shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_order_offer_empty).getVisibility());

        click(screen, R.id.img_add_offer);
        Dialog dialog = latestDialog();
        // Sending with an empty price must leave an error on the price field instead of sending.
        dialog.findViewById(R.id.btn_send).performClick();
        assertNotNull(((EditText) dialog.findViewById(R.id.input_price)).getError());
        type(dialog, R.id.input_price, "25");
        dialog.findViewById(R.id.btn_send).performClick();
        waitForToast(R.string.order_add_offer_success);

        // The offer is read from a newly opened details screen, not from the one the offer was
        // sent from.
        RecyclerView offers = list(details(request), R.id.rv_order_offer);
        assertEquals("Driver Tester", rowText(offers, 0, R.id.tv_name));
        assertEquals("25", rowText(offers, 0, R.id.tv_price));
        // The logged-in deliverer's own view of the offer row has no accept button.
        assertEquals(View.GONE, row(offers, 0).findViewById(R.id.img_deal).getVisibility());
    }

    @Test
    public void userAcceptsAnOfferItsBalanceCovers() throws Exception {
        int user = signUp("Rider", "500000001", 5);
        // A balance of 30 covers the offer of 25 but not the offer of 100, so the two rows take
        // opposite paths below.
        charge(user, 30);
        int request = request(user, "Parcel", 1);
        api.addOffer(signUp("Dear", "500000002", 2) + "", request + "", "100").execute();
        api.addOffer(signUp("Cheap", "500000003", 2) + "", request + "", "25").execute();
        logIn("500000001");
        OrderDetailsActivity screen = details(request);
        // The request's owner gets no add-offer button on its own request.
        assertEquals(View.GONE, screen.findViewById(R.id.img_add_offer).getVisibility());
        RecyclerView offers = list(screen, R.id.rv_order_offer);

        row(offers, 0).findViewById(R.id.img_deal).performClick();
        // The toast is read at once, without waiting, so the refusal of the 100 offer comes before
        // any server call.
        assertEquals(context().getString(R.string.order_accept_offer_balance_error), ShadowToast.getTextOfLatestToast());
        row(offers, 1).findViewById(R.id.img_deal).performClick();
        // Accepting asks for confirmation first, and the positive button goes ahead.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForToast(R.string.order_accept_offer_success);
        follow(screen, OpenRequestActivity.class);
        // The balance left is 30 - 25 = 5, and the request's taker is the account named Cheap.
        assertEquals(5f, api.getUserBalance(user + "").execute().body().getUser().getCredit(), 0);
        assertEquals("Cheap", api.getOpenRequest(user + "").execute().body().getTripUser().get(0).getFirstName());
    }
}
