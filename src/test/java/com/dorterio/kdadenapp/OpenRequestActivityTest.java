/*
 * Checks a rider's open-request list holding two own requests and one booked trip seat. It covers
 * the rows, the formatted date and type, and details navigation. It also covers cancelling a
 * request, cancelling the booking, and finishing the last request, which then appears in the
 * finished list.
 */
package com.dorterio.kdadenapp;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OpenRequestActivityTest extends AppTestBase {

    /**
     * Clicks a button in a row, then confirms the dialog it opens with the positive button.
     */
    private void press(RecyclerView list, int position, int button) {
        row(list, position).findViewById(button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void requestsAndBookingsAreListedWithTheirActions() throws Exception {
        int user = signUp("Rider", "500000001", 5);
        charge(user, 100);
        int parcel = request(user, "Parcel", 1);
        request(user, "Old sofa", 4);
        int ride = trip(signUp("Kadad", "500000002", 1), "Ride", 2, 20);
        api.reserveTrip(user + "", ride + "").execute();
        logIn("500000001");

        OpenRequestActivity screen = open(OpenRequestActivity.class);
        waitForLoad(screen);
        RecyclerView list = list(screen, R.id.rv_open_request);
        // Three rows are expected: the two requests and the booked trip.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("3", rowText(list, 0, R.id.tv_people));
        // Row 0 shows the date built by date(2) followed by the time 08:00.
        assertEquals(date(2) + " 08:00", rowText(list, 0, R.id.tv_date));
        assertTrue(rowText(list, 0, R.id.tv_type).endsWith(context().getString(R.string.add_request_type_deliver)));
        assertEquals("Ride", rowText(list, 2, R.id.tv_description));
        assertEquals("Kadad Tester", rowText(list, 2, R.id.tv_deliverer_name));
        assertEquals(context().getString(R.string.open_request_type_order), rowText(list, 2, R.id.tv_type));
        // The booked trip's row hides the edit button.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.btn_edit).getVisibility());

        row(list, 0).findViewById(R.id.btn_details).performClick();
        assertEquals(parcel + "", shadowOf(screen).getNextStartedActivity().getStringExtra("orderId"));

        // Cancelling row 1 removes one request, leaving two rows.
        press(list, 1, R.id.btn_cancel);
        waitForToast(R.string.open_request_cancel_success);
        assertEquals(2, list.getAdapter().getItemCount());

        // After that removal, row 1 is the booked trip, so this cancels the booking.
        press(list, 1, R.id.btn_cancel);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // After the booking is cancelled, the rider's credit reads 100, the amount charged, and
        // the trip reports 2 seats available.
        assertEquals(100f, api.getUserBalance(user + "").execute().body().getUser().getCredit(), 0);
        assertEquals(2, api.searchForUser(user + "", "Riyadh", "Jeddah", null, null).execute().body()
                .getTrips().get(0).getTripNumAvailable().intValue());

        // Finishing the remaining Parcel request empties the list, and the finished list then
        // shows it by title.
        press(list, 0, R.id.btn_finish);
        waitForToast(R.string.open_request_finish_success);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("Parcel", api.getFinishedRequest(user + "").execute().body().getTripUser().get(0).getTripTitle());
    }
}
