/*
 * Checks the lists of a kadad account's open and finished orders. The shared setup gives the kadad
 * one trip that a user booked and one request of that user whose offer it won, all through direct
 * `api` calls. One test cancels both orders from the open list and checks that the user's money
 * comes back. The other finishes both orders on the user's side and reads them from the finished
 * list.
 */
package com.dorterio.kdadenapp;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.dorterio.kdadenapp.ApiHandler.Response.GetOpenRequestResponse;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderListsTest extends AppTestBase {

    /** A kadad with a trip the user booked and a request of the user it took; returns the user's id. */
    private int kadadWithBookingAndRequest() throws Exception {
        int kadad = signUp("Kadad", "500000001", 1);
        int user = signUp("Rider", "500000002", 5);
        // The user's credit starts at 100. The booking then takes 20 and the accepted offer 30,
        // which leaves 50 until the cancellations below.
        charge(user, 100);
        int ride = trip(kadad, "Ride", 2, 20);
        api.reserveTrip(user + "", ride + "").execute();
        int request = request(user, "Parcel", 1);
        api.addOffer(kadad + "", request + "", "30").execute();
        // The offer's reply id is read back from the order details, where it is the only offer.
        int offer = api.getOrderDetail(request + "").execute().body().getOffers().get(0).getReplyId();
        api.acceptOffer(user + "", request + "", offer + "").execute();
        // The screens below run as the kadad, not as the user whose id is returned.
        logIn("500000001");
        return user;
    }

    @Test
    public void openOrdersAreCancelledOrDeleted() throws Exception {
        int user = kadadWithBookingAndRequest();
        OpenOrderActivity screen = open(OpenOrderActivity.class);
        waitForLoad(screen);
        RecyclerView list = list(screen, R.id.rv_open_order);
        // The kadad's own trip comes first and the request it took comes second, with the
        // requester's name on that row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ride", rowText(list, 0, R.id.tv_description));
        assertEquals("Parcel", rowText(list, 1, R.id.tv_description));
        assertEquals("Rider Tester", rowText(list, 1, R.id.tv_user_name));

        row(list, 1).findViewById(R.id.btn_cancel).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForToast(R.string.open_order_cancel_success);
        // After the cancel the request is open again, so a search for others' requests in city "1"
        // finds it.
        assertEquals(1, api.searchForOther(prefs().getUserId() + "", "1").execute().body().getTrips().size());

        row(list, 0).findViewById(R.id.btn_cancel).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Cancelling the kadad's own trip empties the list. The user then gets back both the 20
        // booking and the 30 offer, so its credit returns to 100.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(100f, api.getUserBalance(user + "").execute().body().getUser().getCredit(), 0);
    }

    @Test
    public void finishedOrdersAreListed() throws Exception {
        int user = kadadWithBookingAndRequest();
        GetOpenRequestResponse open = api.getOpenRequest(user + "").execute().body();
        // Both ids come from the user's open lists: the taken request from tripUser and the booked
        // trip from userTripLog. Both are finished as the user, which moves them to the kadad's
        // finished list.
        api.finishRequest(user + "", open.getTripUser().get(0).getTripId() + "").execute();
        api.finishRequest(user + "", open.getUserTripLog().get(0).getTripId() + "").execute();
        FinishedOrderActivity screen = open(FinishedOrderActivity.class);
        waitForLoad(screen);
        RecyclerView list = list(screen, R.id.rv_finished_order);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ride", rowText(list, 0, R.id.tv_description));
        assertEquals("Rider Tester", rowText(list, 0, R.id.tv_user_name));
        assertTrue(rowText(list, 1, R.id.tv_time).endsWith(date(2)));
    }
}
