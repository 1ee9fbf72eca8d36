/*
 * Checks that ticking a car feature is sent to the server and read back. The list shows four
 * features, and position 1 starts unchecked. A click activates it, and a freshly opened screen
 * shows it checked while position 0 stays unchecked. A second click deactivates it, which is
 * confirmed directly through the API.
 */
package com.dorterio.kdadenapp;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CarFeaturesActivityTest extends AppTestBase {

    /**
     * Returns the checkbox in the row at the given position of the given screen's feature list.
     */
    private CheckBox feature(CarFeaturesActivity screen, int position) {
        return (CheckBox) row(list(screen, R.id.rv_car_features), position).findViewById(R.id.check_car_feature);
    }

    @Test
    public void checkedFeaturesAreKeptByTheServer() throws Exception {
        signUp("Kadad", "500000001", 1);
        logIn("500000001");
        CarFeaturesActivity screen = open(CarFeaturesActivity.class);
        waitForLoad(screen);
        RecyclerView list = list(screen, R.id.rv_car_features);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Child seat", feature(screen, 1).getText().toString());
        assertFalse(feature(screen, 1).isChecked());

        feature(screen, 1).performClick();
        waitForToast(R.string.car_features_activate_success);
        CarFeaturesActivity again = open(CarFeaturesActivity.class);
        waitForLoad(again);
        assertTrue(feature(again, 1).isChecked());
        assertFalse(feature(again, 0).isChecked());

        feature(again, 1).performClick();
        waitForToast(R.string.car_features_deactivate_success);
        // The server's feature at index 1 must report getReUserId as false after deactivation.
        assertFalse(api.getCarFeatures(prefs().getUserId() + "").execute().body().getFeatures().get(1).getReUserId());
    }
}
