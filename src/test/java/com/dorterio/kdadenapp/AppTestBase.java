package com.dorterio.kdadenapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterio.kdadenapp.ApiHandler.BaseApi;
import com.dorterio.kdadenapp.ApiHandler.BaseApiHandler;
import com.dorterio.kdadenapp.ApiHandler.Response.OpenOrderResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.OpenRequestResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.UserResponse;
import com.dorterio.kdadenapp.utils.PrefsManger;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a phone-sized screen against a fresh backend stub, with the app's base URLs
 * pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {

    protected BackendServer backend;
    protected BaseApi api;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty(BaseApiHandler.BASE_URL_PROPERTY, backend.url());
        api = BaseApiHandler.setupBaseApi("http://dev.example/api/").create(BaseApi.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty(BaseApiHandler.BASE_URL_PROPERTY);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected PrefsManger prefs() {
        return new PrefsManger(context());
    }

    /** Signs an account up with the backend (city 1, phone code 966) and returns its id. */
    protected int signUp(String first, String phone, int type) throws Exception {
        return api.register(first, "Tester", "pass1", "966" + phone, "1", type + "",
                type == 5 ? null : (type * 2 - 1) + "", null).execute().body().getId();
    }

    /** Logs the account in through the backend and stores it as LoginActivity does. */
    protected UserResponse logIn(String phone) throws Exception {
        UserResponse user = api.login("966" + phone, "pass1").execute().body().getUser();
        PrefsManger prefs = prefs();
        prefs.setUserId(user.getId());
        prefs.setUserName(user.getFirstName() + " " + user.getLastName());
        prefs.setUserType(user.getType());
        prefs.setUserCity(user.getCityId());
        prefs.setUserBalance(user.getCredit());
        prefs.setInvitationCode(user.getCode());
        prefs.setLoggedIn(true);
        prefs.setFirstTime(false);
        return user;
    }

    /** Adds money to an account, as the charge form does. */
    protected void charge(int id, int money) throws Exception {
        api.chargeBalance(id + "", "Tester", "0500", money + "").execute();
    }

    /** A date some days from now, as the app's date picker writes it. */
    protected String date(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** Makes a request of a user (type 5) and returns its id. */
    protected int request(int owner, String title, int type) throws Exception {
        api.addRequest(owner + "", title, "Riyadh", "Jeddah", "08:00", date(2), type + "", "3").execute();
        List<OpenRequestResponse> requests = api.getOpenRequest(owner + "").execute().body().getTripUser();
        return requests.get(requests.size() - 1).getTripId();
    }

    /** Offers a trip of a kadad (type 1) and returns its id. */
    protected int trip(int owner, String title, int seats, int price) throws Exception {
        api.addTrip(owner + "", title, "Riyadh", "Jeddah", date(3), seats + "", price + "").execute();
        List<OpenOrderResponse> trips = api.getOpenOrder(owner + "").execute().body().getTripUser();
        return trips.get(trips.size() - 1).getTripId();
    }

    /** Picks a date some days from now in the screen's date picker and presses OK. */
    protected void pickDate(Activity activity, int days) {
        click(activity, R.id.tv_date);
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        picker.onDayOfMonthSelected(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(context(), screen));
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the given one started, as Android would. */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    protected void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets the app's calls come back until the condition holds, the clock going on meanwhile. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits until the screen's loading view is hidden. */
    protected void waitForLoad(Activity activity) {
        waitFor(() -> activity.findViewById(R.id.layout_loading).getVisibility() != View.VISIBLE);
    }

    protected void waitForToast(int text) {
        waitFor(() -> context().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void type(Activity activity, int input, String text) {
        ((EditText) activity.findViewById(input)).setText(text);
    }

    protected void type(Dialog dialog, int input, String text) {
        ((EditText) dialog.findViewById(input)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** Presses a button of the latest AlertDialog. */
    protected void answer(int which) {
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(which).performClick();
        idle();
    }

    protected RecyclerView list(Object screen, int id) {
        View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        return (RecyclerView) view;
    }

    /** The view of the row at that position, once the list has scrolled to it and laid it out. */
    protected View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Taps a row the way a finger does, for lists that listen to touches. */
    protected void tap(RecyclerView list, int position) {
        View child = row(list, position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
