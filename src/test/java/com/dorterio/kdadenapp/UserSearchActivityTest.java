/*
 * Runs the rider's trip search from end to end. It covers the checks on the required cities, the
 * result rows with the driver's car features, sorting, reserving until the balance runs out, and
 * the passenger filter. Results are read after each search through the search helper, which waits
 * for the load.
 */
package com.dorterio.kdadenapp;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class UserSearchActivityTest extends AppTestBase {

    /**
     * Starts a search and returns the results list once the screen has loaded.
     */
    private RecyclerView search(UserSearchActivity screen) {
        click(screen, R.id.img_search);
        waitForLoad(screen);
        return list(screen, R.id.rv_results);
    }

    @Test
    public void searchFiltersSortsAndReserves() throws Exception {
        int kadad = signUp("Kadad", "500000001", 1);
        // Feature "1" is turned on for the kadad, and it appears on that kadad's rows as Air
        // conditioning.
        api.activateFeature(kadad + "", "1").execute();
        // The two trips both cost 20, with 3 and 1 seats, and the rider's balance is 30.
        int big = trip(kadad, "Big ride", 3, 20);
        trip(kadad, "Small ride", 1, 20);
        charge(signUp("Rider", "500000002", 5), 30);
        logIn("500000002");

        UserSearchActivity screen = open(UserSearchActivity.class);
        click(screen, R.id.img_search);
        // From is checked before to, each with an error on its own field.
        assertNotNull(((EditText) screen.findViewById(R.id.input_from)).getError());
        type(screen, R.id.input_from, "Riyadh");
        click(screen, R.id.img_search);
        assertNotNull(((EditText) screen.findViewById(R.id.input_to)).getError());
        type(screen, R.id.input_to, "Jeddah");
        RecyclerView results = search(screen);
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("Big ride", rowText(results, 0, R.id.tv_description));
        assertEquals("Air conditioning", rowText(list(row(results, 0), R.id.rv_car_features), 0, R.id.tv_feature_name));

        click(screen, R.id.img_sort);
        assertEquals("Small ride", rowText(results, 0, R.id.tv_description));

        // After the sort, row 1 is Big ride. The first booking takes 20 of the 30 and the second
        // is refused, since the 10 left is less than 20.
        row(results, 1).findViewById(R.id.btn_done).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForToast(R.string.user_search_reserve_success);
        row(results, 1).findViewById(R.id.btn_done).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForToast(R.string.user_search_reserve_balance_error);

        type(screen, R.id.input_passenger, "2");
        // With 2 passengers only Big ride matches, because one of its 3 seats is now taken and
        // Small ride has a single seat.
        RecyclerView two = search(screen);
        assertEquals(1, two.getAdapter().getItemCount());
        assertEquals("2", rowText(two, 0, R.id.tv_remaining_seat));

        // With a local balance of 5, the app refuses before asking. The dialogs were cleared
        // first, so the null result shows no confirmation dialog was opened.
        prefs().setUserBalance(5);
        RecyclerView poor = search(screen);
        ShadowDialog.reset();
        row(poor, 0).findViewById(R.id.btn_done).performClick();
        assertEquals(context().getString(R.string.user_search_reserve_balance_error), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // The server still has 2 seats left on the trip, so nothing was reserved.
        assertEquals(2, api.searchForUser(prefs().getUserId() + "", "Riyadh", "Jeddah", null, null).execute().body().getTrips().get(0).getTripNumAvailable().intValue());
    }

    /**
     * Finds a list nested inside a result row, such as the car features.
     */
    private RecyclerView list(android.view.View row, int id) {
        return (RecyclerView) row.findViewById(id);
    }
}
