/*
 * Checks the profile editor. It loads the logged-in user's name and city and rejects a too-short
 * first name and an unmatched password repeat. It lets a city be picked from a dialog list. On
 * save it updates the stored name and city and the password on the server. A second test feeds a
 * picked image back as an activity result and waits for the photo view to show it.
 */
package com.dorterio.kdadenapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditUserActivityTest extends AppTestBase {

    @Test
    public void profileLoadsIsCheckedAndSaved() throws Exception {
        signUp("Sami", "500000001", 5);
        logIn("500000001");
        EditUserActivity edit = open(EditUserActivity.class);
        waitForLoad(edit);
        assertEquals("Sami", text(edit, R.id.input_first_name));
        assertEquals("Riyadh", text(edit, R.id.tv_city_hint));

        // A two-letter first name must get an error on the field when done is clicked.
        type(edit, R.id.input_first_name, "Sa");
        click(edit, R.id.btn_done);
        assertNotNull(((EditText) edit.findViewById(R.id.input_first_name)).getError());
        type(edit, R.id.input_first_name, "Salem");
        // A new password with an empty repeat field must set the mismatch error text on the repeat
        // field.
        type(edit, R.id.input_password, "abcd");
        click(edit, R.id.btn_done);
        assertEquals(context().getString(R.string.register_valid_re_password_error),
                ((EditText) edit.findViewById(R.id.input_re_password)).getError().toString());
        type(edit, R.id.input_re_password, "abcd");

        click(edit, R.id.layout_city);
        waitForLoad(edit);
        // Tapping position 1 of the city dialog selects Jeddah, which is stored as city 2 after
        // the save.
        tap(list(latestDialog(), R.id.recyclerView), 1);
        assertEquals("Jeddah", text(edit, R.id.tv_city_hint));
        click(edit, R.id.btn_done);
        waitForToast(R.string.edit_user_success);
        assertEquals("Salem Tester", prefs().getUserName());
        assertEquals(2, prefs().getUserCity());
        // Logging in through the API with the new password proves the change reached the server.
        assertTrue(api.login("966500000001", "abcd").execute().body().getStatus());

        MainActivity main = open(MainActivity.class);
        assertEquals("Salem Tester", text(main, R.id.tv_user_name));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoTapPicksAnImageThatShows() throws Exception {
        signUp("Sami", "500000001", 5);
        logIn("500000001");
        EditUserActivity edit = open(EditUserActivity.class);
        // Reuses the registration test's helper to get the Uri of an image to return as the
        // picker's result.
        Uri photo = RegisterActivityTest.pickPhoto(edit);
        shadowOf(edit).receiveResult(shadowOf(edit).peekNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(photo));
        ImageView view = (ImageView) edit.findViewById(R.id.img_user_photo);
        // The wait ends once the view holds a bitmap 12 pixels wide, the width expected for the
        // picked image.
        waitFor(() -> ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 12);
    }
}
