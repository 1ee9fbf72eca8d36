/*
 * Tests the sign-up screen. The form's checks are hit in the order the screen reports them: first
 * name, phone, then the subscription that only a kadad account needs. A valid form logs in and
 * opens the home screen, while a phone that is already taken leaves an error and no login. One
 * test builds the multipart register request without sending it and inspects its body. Another
 * feeds the photo picker a small generated PNG through Robolectric's content resolver shadow, and
 * pickPhoto is static so other tests can reuse it.
 */
package com.dorterio.kdadenapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestBase {

    /**
     * Gives null when the field has no error and the error's text otherwise. That lets
     * assertEquals compare it with a string resource, and lets waitFor poll for non-null.
     */
    private String error(Activity activity, int input) {
        CharSequence error = ((EditText) activity.findViewById(input)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Fills every field a valid form needs except the phone and the account type, and picks the
     * first city from the city dialog.
     */
    private void fillNames(RegisterActivity register) {
        type(register, R.id.input_first_name, "Ali");
        type(register, R.id.input_last_name, "Hassan");
        type(register, R.id.input_password, "pass1");
        type(register, R.id.input_re_password, "pass1");
        click(register, R.id.layout_city);
        tap(list(latestDialog(), R.id.recyclerView), 0);
    }

    @Test
    public void signUpChecksTheFormAndOpensHome() {
        RegisterActivity register = open(RegisterActivity.class);
        waitForLoad(register);
        click(register, R.id.btn_done);
        // On an empty form, the first name is the field that is flagged.
        assertEquals(context().getString(R.string.register_empty_first_name_error), error(register, R.id.input_first_name));

        fillNames(register);
        assertEquals("Riyadh", text(register, R.id.tv_city_hint));
        // The phone code follows the chosen city, so Riyadh gives 966.
        assertEquals("966", text(register, R.id.tv_phone_code));
        type(register, R.id.input_phone, "5000");
        click(register, R.id.btn_done);
        // Four digits are too few for a valid phone.
        assertEquals(context().getString(R.string.register_valid_phone_error), error(register, R.id.input_phone));

        type(register, R.id.input_phone, "500000001");
        click(register, R.id.layout_account);
        latestDialog().findViewById(R.id.tv_account_kadad).performClick();
        // Choosing a kadad account shows the subscription row. Submitting without a plan then
        // fails with a toast, not a field error.
        assertEquals(View.VISIBLE, register.findViewById(R.id.layout_subscription).getVisibility());
        click(register, R.id.btn_done);
        assertEquals(context().getString(R.string.register_empty_subscription_error), ShadowToast.getTextOfLatestToast());

        click(register, R.id.layout_subscription);
        waitForLoad(register);
        Dialog plans = latestDialog();
        // The plans dialog loads two plans, and position 1 is the yearly one.
        assertEquals(2, list(plans, R.id.recyclerView).getAdapter().getItemCount());
        tap(list(plans, R.id.recyclerView), 1);
        assertEquals("Yearly", text(register, R.id.tv_subscription_hint));

        click(register, R.id.btn_done);
        // Sign-up completes in the background, so the test waits for the logged-in flag before
        // reading what was stored. That is type 1, city 1, the two names joined by a space, and a
        // non-empty invitation code.
        waitFor(() -> prefs().getLoggedIn());
        assertEquals(1, prefs().getUserType());
        assertEquals(1, prefs().getUserCity());
        assertEquals("Ali Hassan", prefs().getUserName());
        assertFalse(prefs().getInvitationCode().isEmpty());
        follow(register, MainActivity.class);
    }

    @Test
    public void aTakenPhoneGetsItsError() throws Exception {
        signUp("Sami", "500000001", 2);
        RegisterActivity register = open(RegisterActivity.class);
        waitForLoad(register);
        fillNames(register);
        type(register, R.id.input_phone, "500000001");
        click(register, R.id.layout_account);
        latestDialog().findViewById(R.id.tv_account_user).performClick();
        // A user account hides the subscription row, so no plan is needed to submit.
        assertEquals(View.GONE, register.findViewById(R.id.layout_subscription).getVisibility());
        click(register, R.id.btn_done);
        // The duplicate-phone error arrives from the server's answer, hence the wait, and the
        // account stays logged out.
        waitFor(() -> error(register, R.id.input_phone) != null);
        assertEquals(context().getString(R.string.register_duplicate_phone_error), error(register, R.id.input_phone));
        assertFalse(prefs().getLoggedIn());
    }

    @Test
    public void theRegisterWithAnImageSendsPlainParts() throws Exception {
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", "me.png",
                RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}));
        // request() builds the HTTP request without executing it, so the body can be written into
        // an okio Buffer and read back as text.
        Request request = api.register("Ali", "Hassan", "pass1", "966500000001", "1", "2", "3", null,
                "ali@example.com", "Kia", "Rio", "2015", image).request();
        Buffer body = new Buffer();
        request.body().writeTo(body);
        String sent = body.readUtf8();
        assertTrue(request.url().encodedPath().endsWith("/register"));
        assertTrue(sent.contains("name=\"first_name\""));
        // The value follows the part headers as bare text, not as a quoted JSON string, which is
        // what a plain form-data part looks like.
        assertTrue(sent.contains("\r\n\r\nAli\r\n"));
        assertTrue(sent.contains("name=\"image\"; filename=\"me.png\""));
        // The request carries no codeInvite part at all.
        assertFalse(sent.contains("codeInvite"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoTapPicksAnImageThatShows() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        ImageView view = (ImageView) register.findViewById(R.id.img_user_photo);
        Bitmap placeholder = ((BitmapDrawable) view.getDrawable()).getBitmap();
        Uri photo = pickPhoto(register);
        // The picker result is delivered with the picked uri as its data, after which the image
        // view must hold a different bitmap than its placeholder.
        shadowOf(register).receiveResult(shadowOf(register).peekNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(photo));
        assertNotSame(placeholder, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /** Taps the photo, checks that the image picker opens, and offers a 12 x 8 image to pick. */
    static Uri pickPhoto(Activity screen) throws Exception {
        screen.findViewById(R.id.img_user_photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        assertEquals(RegisterActivity.SELECT_PHOTO, picker.requestCode);
        // Encodes a blank 12 x 8 bitmap as PNG. compress returns false on failure, which the
        // assertion catches.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        assertTrue(Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png));
        Uri photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The supplier returns a fresh stream from the same bytes on every open, so the uri can be
        // read more than once.
        shadowOf(screen.getApplicationContext().getContentResolver())
                .registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        return photo;
    }
}
