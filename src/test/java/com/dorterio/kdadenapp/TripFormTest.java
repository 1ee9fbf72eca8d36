/*
 * Fills in the three forms that create offers and requests, then finds what was made where another
 * account or screen lists it. A trip is found by a rider's search, a delivery service shows in the
 * school's open orders, and a request shows in its owner's open requests and is then edited there.
 * The last test checks that a past date or an empty field keeps the form open and sends nothing.
 */
package com.dorterio.kdadenapp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class TripFormTest extends AppTestBase {

    /**
     * Sets the fields every form shares, always the same route from Riyadh to Jeddah.
     */
    private void fillCommon(TripFormActivity form, String title) {
        type(form, R.id.input_trip_title, title);
        type(form, R.id.input_from, "Riyadh");
        type(form, R.id.input_to, "Jeddah");
    }

    @Test
    public void addedTripIsFoundBySearch() throws Exception {
        signUp("Kadad", "500000001", 1);
        logIn("500000001");
        AddTripActivity form = open(AddTripActivity.class);
        fillCommon(form, "Morning ride");
        pickDate(form, 2);
        type(form, R.id.input_seats, "4");
        type(form, R.id.input_price, "20");
        click(form, R.id.btn_done);
        waitForToast(R.string.add_trip_success);
        // A successful send closes the form.
        assertTrue(form.isFinishing());

        signUp("Rider", "500000002", 5);
        logIn("500000002");
        UserSearchActivity search = open(UserSearchActivity.class);
        // The search matches the cities whatever their case, so "riyadh" and "JEDDAH" find the
        // trip.
        type(search, R.id.input_from, "riyadh");
        type(search, R.id.input_to, "JEDDAH");
        click(search, R.id.img_search);
        waitForLoad(search);
        RecyclerView results = list(search, R.id.rv_results);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Morning ride", rowText(results, 0, R.id.tv_description));
        // With nothing booked yet, the remaining seats equal the 4 seats offered.
        assertEquals("4", rowText(results, 0, R.id.tv_remaining_seat));
    }

    @Test
    public void addedDeliveryServiceIsListedInOpenOrders() throws Exception {
        signUp("School", "500000001", 3);
        logIn("500000001");
        AddDeliverActivity form = open(AddDeliverActivity.class);
        fillCommon(form, "School run");
        type(form, R.id.input_time, "07:15");
        type(form, R.id.input_seats, "10");
        type(form, R.id.input_price, "15");
        click(form, R.id.btn_done);
        waitForToast(R.string.add_deliver_success);

        OpenOrderActivity orders = open(OpenOrderActivity.class);
        waitForLoad(orders);
        RecyclerView list = list(orders, R.id.rv_open_order);
        assertEquals("School run", rowText(list, 0, R.id.tv_description));
        // The delivery service's time text begins with the time typed, 07:15.
        assertTrue(rowText(list, 0, R.id.tv_time).startsWith("07:15"));
    }

    @Test
    public void addedRequestIsListedAndEdited() throws Exception {
        signUp("Rider", "500000001", 5);
        logIn("500000001");
        AddRequestActivity form = open(AddRequestActivity.class);
        fillCommon(form, "Move my sofa");
        type(form, R.id.input_time, "10:00");
        pickDate(form, 3);
        type(form, R.id.input_people, "2");
        click(form, R.id.btn_done);
        // A request needs a type, and leaving it out fails with a toast before anything is sent.
        assertEquals(context().getString(R.string.add_request_empty_type_error), ShadowToast.getTextOfLatestToast());
        click(form, R.id.radio_type_furniture);
        click(form, R.id.btn_done);
        waitForToast(R.string.add_request_success);

        OpenRequestActivity requests = open(OpenRequestActivity.class);
        waitForLoad(requests);
        RecyclerView list = list(requests, R.id.rv_open_request);
        assertEquals("Move my sofa", rowText(list, 0, R.id.tv_description));
        assertTrue(rowText(list, 0, R.id.tv_type).endsWith(context().getString(R.string.add_request_type_furniture)));

        row(list, 0).findViewById(R.id.btn_edit).performClick();
        EditRequestActivity edit = follow(requests, EditRequestActivity.class);
        waitForLoad(edit);
        assertEquals("Move my sofa", text(edit, R.id.input_trip_title));
        assertEquals("2", text(edit, R.id.input_people));
        // The edit form is prefilled from the request, including the date picked with offset 3.
        assertEquals(date(3), text(edit, R.id.tv_date));
        type(edit, R.id.input_trip_title, "Move my sofa and bed");
        type(edit, R.id.input_people, "4");
        click(edit, R.id.btn_done);
        waitForToast(R.string.edit_request_success);
        // Saving closes both the edit form and the list it came from. A new list is then started
        // from the edit screen, and follow picks it up there.
        assertTrue(edit.isFinishing());
        assertTrue(requests.isFinishing());

        OpenRequestActivity after = follow(edit, OpenRequestActivity.class);
        waitForLoad(after);
        assertEquals("Move my sofa and bed", rowText(list(after, R.id.rv_open_request), 0, R.id.tv_description));
        assertEquals("4", rowText(list(after, R.id.rv_open_request), 0, R.id.tv_people));
    }

    @Test
    public void emptyFieldOrPastDateKeepsTheFormFromSending() throws Exception {
        signUp("Kadad", "500000001", 1);
        logIn("500000001");
        AddTripActivity form = open(AddTripActivity.class);
        fillCommon(form, "Ride");
        pickDate(form, -2);
        // A past date is refused as soon as it is picked, and the date text stays at its hint.
        assertEquals(context().getString(R.string.user_search_date_old_error), ShadowToast.getTextOfLatestToast());
        assertEquals(context().getString(R.string.add_request_date_hint), text(form, R.id.tv_date));
        type(form, R.id.input_seats, "4");
        click(form, R.id.btn_done);
        // The empty price is flagged on its field, and the missing date then fails with a toast.
        assertNotNull(((EditText) form.findViewById(R.id.input_price)).getError());
        type(form, R.id.input_price, "20");
        click(form, R.id.btn_done);
        assertEquals(context().getString(R.string.add_trip_empty_date_error), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The form stays open and the account has no open order, so nothing reached the server.
        assertFalse(api.getOpenOrder(prefs().getUserId() + "").execute().body().getStatus());
    }
}
