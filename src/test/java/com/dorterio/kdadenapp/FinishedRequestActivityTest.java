/*
 * Builds a finished request through the API: a rider's request, a driver's offer, its acceptance
 * and the finish. It then checks that the finished list shows the request with the driver's name.
 * The rating dialog refuses a submit with no star, accepts four stars, and the driver's rate then
 * shows on the offer it makes to a later request.
 */
package com.dorterio.kdadenapp;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FinishedRequestActivityTest extends AppTestBase {

    @Test
    public void finishedRequestsAreListedAndRated() throws Exception {
        int user = signUp("Rider", "500000001", 5);
        charge(user, 20);
        int request = request(user, "Parcel", 1);
        int driver = signUp("Driver", "500000002", 2);
        api.addOffer(driver + "", request + "", "10").execute();
        // The reply id of the request's first offer is needed to accept it.
        int offer = api.getOrderDetail(request + "").execute().body().getOffers().get(0).getReplyId();
        api.acceptOffer(user + "", request + "", offer + "").execute();
        api.finishRequest(user + "", request + "").execute();
        logIn("500000001");

        FinishedRequestActivity screen = open(FinishedRequestActivity.class);
        waitForLoad(screen);
        RecyclerView list = list(screen, R.id.rv_finished_request);
        assertEquals("Parcel", rowText(list, 0, R.id.tv_description));
        assertEquals("Driver Tester", rowText(list, 0, R.id.tv_deliverer_name));

        row(list, 0).findViewById(R.id.img_rate).performClick();
        Dialog rate = latestDialog();
        rate.findViewById(R.id.btn_done).performClick();
        // With no star chosen, done must leave the dialog open.
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.img_star_4).performClick();
        rate.findViewById(R.id.btn_done).performClick();
        waitForToast(R.string.finished_request_rate_success);
        int next = request(user, "Next", 1);
        api.addOffer(driver + "", next + "", "10").execute();
        // After one four-star rating, the driver's new offer reports a rate of 4.0.
        assertEquals("4.0", api.getOrderDetail(next + "").execute().body().getOffers().get(0).getRate());
    }
}
