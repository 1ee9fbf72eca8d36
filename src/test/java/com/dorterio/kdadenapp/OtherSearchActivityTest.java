/*
 * Has a deliverer search others' requests by city and follow a result to its details. A city is
 * chosen from a dialog, the results reload after each choice, and a row's details button opens
 * OrderDetailsActivity with that request's id.
 */
package com.dorterio.kdadenapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OtherSearchActivityTest extends AppTestBase {

    @Test
    public void cityChoiceFindsRequestsThatOpenTheirDetails() throws Exception {
        int request = request(signUp("Rider", "500000001", 5), "Parcel", 1);
        signUp("Driver", "500000002", 2);
        logIn("500000002");
        OtherSearchActivity screen = open(OtherSearchActivity.class);

        click(screen, R.id.img_search);
        waitForLoad(screen);
        // The second city in the dialog, shown as Jeddah, holds no request, so the empty label
        // shows.
        tap(list(latestDialog(), R.id.recyclerView), 1);
        waitForLoad(screen);
        assertEquals("Jeddah", text(screen, R.id.tv_city_hint));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_results_empty).getVisibility());

        // After the first search, the city is changed by tapping the city row.
        click(screen, R.id.layout_city);
        tap(list(latestDialog(), R.id.recyclerView), 0);
        waitForLoad(screen);
        RecyclerView results = list(screen, R.id.rv_results);
        assertEquals("Parcel", rowText(results, 0, R.id.tv_description));
        // The phone is shown with the 966 code ahead of the nine digits the account signed up
        // with.
        assertEquals("966500000001", rowText(results, 0, R.id.tv_user_phone));
        row(results, 0).findViewById(R.id.btn_details).performClick();
        OrderDetailsActivity details = follow(screen, OrderDetailsActivity.class);
        assertEquals(request + "", details.getIntent().getStringExtra(OrderDetailsActivity.EXTRA_ORDER_ID));
    }
}
