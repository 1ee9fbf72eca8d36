/*
 * Checks the home screen. It covers which add button shows for each account type and where the add
 * and search buttons lead. It also covers the open-request list a deliverer sees, the add-offer
 * dialog, and recovery from a connection error through a retry dialog.
 */
package com.dorterio.kdadenapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dorterio.kdadenapp.ApiHandler.BaseApiHandler;
import com.dorterio.kdadenapp.ApiHandler.Response.OfferResponse;

import org.junit.Test;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void addButtonsAndSearchFollowTheAccountType() {
        // Each row holds an account type and the expected visibility of the three add buttons and
        // the order list. Rows line up by index with adds, searches and buttons, so row i clicks
        // buttons[i] and expects adds[i].
        int[][] shown = {
                // type, add trip, add deliver, add request, list
                {1, View.VISIBLE, View.GONE, View.GONE, View.GONE},
                {3, View.GONE, View.VISIBLE, View.GONE, View.GONE},
                {5, View.GONE, View.GONE, View.VISIBLE, View.GONE}};
        Class<?>[] adds = {AddTripActivity.class, AddDeliverActivity.class, AddRequestActivity.class};
        // Types 1 and 3 expect the same search screen, and type 5 expects the user search.
        Class<?>[] searches = {OtherSearchActivity.class, OtherSearchActivity.class, UserSearchActivity.class};
        int[] buttons = {R.id.img_add_trip, R.id.img_add_deliver, R.id.img_add_request};
        for (int i = 0; i < shown.length; i++) {
            prefs().setUserType(shown[i][0]);
            MainActivity main = open(MainActivity.class);
            for (int b = 0; b < 3; b++) {
                assertEquals(shown[i][b + 1], main.findViewById(buttons[b]).getVisibility());
            }
            // The order list is expected to be hidden for all three types in this table.
            assertEquals(shown[i][4], main.findViewById(R.id.rv_order).getVisibility());
            click(main, buttons[i]);
            assertEquals(adds[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            click(main, R.id.btn_search);
            assertEquals(searches[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void delivererSeesTheOpenRequestsOfItsCity() throws Exception {
        int user = signUp("Rider", "500000001", 5);
        int request = request(user, "Parcel to Jeddah", 1);
        // A second rider is registered directly through the API with other arguments. Its request,
        // "Far parcel", must not reach the deliverer's list.
        api.register("Far", "Away", "pass1", "20500000003", "3", "5", null, null).execute();
        request(api.login("20500000003", "pass1").execute().body().getUser().getId(), "Far parcel", 1);
        int deliverer = signUp("Driver", "500000002", 2);
        charge(deliverer, 40);
        logIn("500000002");

        MainActivity main = open(MainActivity.class);
        waitForLoad(main);
        RecyclerView orders = list(main, R.id.rv_order);
        // Only the first rider's request is listed, so the count is 1.
        assertEquals(1, orders.getAdapter().getItemCount());
        assertEquals("Parcel to Jeddah", rowText(orders, 0, R.id.tv_description));
        assertEquals("Rider Tester", rowText(orders, 0, R.id.tv_user_name));
        assertEquals("40.0", text(main, R.id.tv_balance));

        row(orders, 0).findViewById(R.id.img_add).performClick();
        OrderDetailsActivity details = follow(main, OrderDetailsActivity.class);
        // The clicked row passes the request id to the details screen as a string extra.
        assertEquals(request + "", details.getIntent().getStringExtra(OrderDetailsActivity.EXTRA_ORDER_ID));
    }

    @Test
    public void addOfferDialogSendsTheOffer() throws Exception {
        int request = request(signUp("Rider", "500000001", 5), "Parcel", 1);
        signUp("Driver", "500000002", 2);
        logIn("500000002");
        MainActivity main = open(MainActivity.class);
        waitForLoad(main);

        // The dialog is opened directly with the request id as a string, without going through a
        // row click.
        main.showAddOfferDialog(request + "");
        Dialog dialog = latestDialog();
        // An empty price must set an error on the price field and send nothing.
        dialog.findViewById(R.id.btn_send).performClick();
        assertNotNull(((EditText) dialog.findViewById(R.id.input_price)).getError());
        type(dialog, R.id.input_price, "25");
        dialog.findViewById(R.id.btn_send).performClick();
        waitForToast(R.string.order_add_offer_success);
        List<OfferResponse> offers = api.getOrderDetail(request + "").execute().body().getOffers();
        assertEquals(1, offers.size());
        // The price entered in the dialog is stored as the offer's reply text.
        assertEquals("25", offers.get(0).getReplyText());
    }

    @Test
    public void connectionErrorOffersARetryThatLoadsAgain() throws Exception {
        request(signUp("Rider", "500000001", 5), "Parcel", 1);
        signUp("Driver", "500000002", 2);
        logIn("500000002");
        // A server started and stopped at once gives a URL that nothing answers on, so the first
        // load fails with a connection error.
        BackendServer stopped = BackendServer.start(0);
        stopped.stop();
        System.setProperty(BaseApiHandler.BASE_URL_PROPERTY, stopped.url());

        MainActivity main = open(MainActivity.class);
        waitFor(() -> latestDialog() instanceof android.support.v7.app.AlertDialog);
        // The URL is pointed back at the running backend before the retry, so the positive
        // button's reload succeeds.
        System.setProperty(BaseApiHandler.BASE_URL_PROPERTY, backend.url());
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForLoad(main);
        assertEquals(1, list(main, R.id.rv_order).getAdapter().getItemCount());
    }
}
