/*
 * Robolectric tests of the appointment history (AppointmentFrag in LandingPage) and the booking
 * screen, checked against the records in server.store(). history, text and icon read the list one
 * row at a time. bookingScreen reaches BookAppointment through the details screen's button, while
 * bookingAt builds it from a bare intent; both depend on AppData static fields being set first,
 * because the screens read them from there. pick drives the date picker and returns the Calendar
 * it chose, so a test can format that same day in each form the screens show it.
 */
package solvaro.su.esolz.com.solvaro;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import solvaro.su.esolz.com.solvaro.fragment.AppointmentFrag;
import solvaro.su.esolz.com.solvaro.volley.AppData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Appointment history (AppointmentFrag) and booking (BookAppointment). */
public class AppointmentsTest extends AccountCase {

    /** Opens the history from the drawer and waits for its first rows. */
    private static RecyclerView history(LandingPage landing) {
        // Waits on laid-out children rather than on the adapter count, so every row returned can
        // already be read through findViewById.
        RecyclerView rv = open(landing, R.id.txtappointmemt).findViewById(R.id.rv_appointment);
        waitFor(() -> rv.getChildCount() > 0);
        return rv;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the drawable resource the image came from, so a row's status
        // is compared by resource id and not by pixels.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void historyShowsTheAppointmentsNewestFirstAndARowOpensItsBusiness() {
        language("eng");
        signIn("mario.rossi@example.com");
        LandingPage landing = landing();
        RecyclerView rv = history(landing);
        // The signed-in account has three appointments in the store, shown newest first as
        // pending, accepted and cancelled.
        assertEquals(3, rv.getChildCount());

        View first = rv.getChildAt(0);
        assertEquals("Trattoria Da Mario", text(first, R.id.category_name));
        assertEquals("2026-12-20", text(first, R.id.date));
        assertEquals("Dinner for two", text(first, R.id.text));
        assertEquals(R.drawable.pending, icon(first));
        assertEquals(R.drawable.accepted, icon(rv.getChildAt(1)));
        assertEquals(R.drawable.cancel, icon(rv.getChildAt(2)));

        // Tapping the accepted row starts ItemDetailsActivity with from=appointment and puts that
        // appointment's business id (108) and food status (0) into AppData before the start.
        rv.getChildAt(1).performClick();
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(ItemDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("appointment", next.getStringExtra("from"));
        assertEquals("108", AppData.catagory_id);
        assertEquals("0", AppData.food_status);
    }

    @Test
    public void theNextPageIsAppendedWhenTheEndOfTheListIsReached() throws Exception {
        language("eng");
        String token = newAccount();
        // Books days 10 to 21 of one month, twelve appointments in all. The newest, day 21, must
        // head the list, and the oldest, day 10, appears only after the appended page has arrived.
        for (int day = 10; day < 22; day++) {
            book(token, "107", "2027-01-" + day);
        }
        LandingPage landing = landing();
        RecyclerView rv = history(landing);
        assertEquals("2027-01-21", text(rv.getChildAt(0), R.id.date));
        // The scroll sits inside the condition, so each poll moves further down until all twelve
        // rows are attached.
        waitFor(() -> {
            rv.scrollBy(0, 500);
            return rv.getChildCount() == 12;
        });
        assertEquals("2027-01-10", text(rv.getChildAt(rv.getChildCount() - 1), R.id.date));
    }

    @Test
    public void anAccountWithoutAppointmentsIsToldSo() {
        language("eng");
        newAccount();
        LandingPage landing = landing();
        TextView noData = open(landing, R.id.txtappointmemt).findViewById(R.id.no_data);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);

        // An empty history shows the no_data label and also raises a toast, and the two texts
        // differ in case.
        assertEquals("No Appointment Found", noData.getText().toString());
        assertEquals("No appointment found", toast());
    }

    /** Opens the booking screen the way the business details screen does. */
    private static BookAppointment bookingScreen(String businessId, String foodStatus) {
        // The booking screen reads the business from these AppData fields, just as the details
        // screen leaves them; cat_name is the name the history row later shows.
        AppData.catagory_id = businessId;
        AppData.cat_name = "Salone Stile";
        AppData.food_status = foodStatus;
        ItemDetailsActivityNew details = Robolectric.buildActivity(ItemDetailsActivityNew.class,
                new Intent().putExtra("from", "landing")).setup().get();
        details.findViewById(R.id.bt_appointment).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        // Checks that the details screen passes the id as the business_id extra, then builds the
        // booking screen from that same intent.
        assertEquals(businessId, intent.getStringExtra("business_id"));
        return Robolectric.buildActivity(BookAppointment.class, intent).setup().get();
    }

    /** Opens the date picker and sets the day the given number of days from today. */
    private static Calendar pick(BookAppointment booking, int daysAhead) {
        booking.findViewById(R.id.date_picker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's minimum date is the current time, so past days cannot be chosen; the
        // one-minute allowance covers the time between creating the dialog and this check.
        assertTrue(picker.getDatePicker().getMinDate() > System.currentTimeMillis() - 60000);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Calendar.MONTH is zero-based, which is what updateDate expects, so the fields pass
        // straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback, which fills the date field before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return day;
    }

    @Test
    public void aBookingMadeFromTheBusinessDetailsShowsInTheHistory() {
        language("eng");
        newAccount();
        BookAppointment booking = bookingScreen("107", "0");
        assertEquals("BOOK AN APPOINTMENT", ((TextView) booking.findViewById(R.id.editprofile)).getText().toString());
        assertEquals("New User", ((TextView) booking.findViewById(R.id.name)).getText().toString());

        ((EditText) booking.findViewById(R.id.reason)).setText("Colour and cut");
        Calendar day = pick(booking, 3);
        // The booking form shows the day as dd MMM yyyy, while the history shows it as yyyy-MM-dd;
        // both are formatted from the one Calendar returned by pick.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(day.getTime()),
                ((EditText) booking.findViewById(R.id.date)).getText().toString());
        booking.findViewById(R.id.bt_confirm).performClick();
        // The booking request is answered asynchronously, so the test waits for the next screen to
        // be requested.
        waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null);

        assertEquals("Appointment booked successfully", toast());
        Intent next = shadowOf(booking).getNextStartedActivity();
        assertEquals("home", next.getStringExtra("LandingPage"));
        RecyclerView rv = history(landing());
        assertEquals("Salone Stile", text(rv.getChildAt(0), R.id.category_name));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), text(rv.getChildAt(0), R.id.date));
        assertEquals("Colour and cut", text(rv.getChildAt(0), R.id.text));
        assertEquals(R.drawable.pending, icon(rv.getChildAt(0)));
    }

    /**
     * Skips the details screen: only business_id and food_status are set, so cat_name keeps
     * whatever value an earlier step left.
     */
    private static BookAppointment bookingAt(String businessId, String foodStatus) {
        AppData.food_status = foodStatus;
        return Robolectric.buildActivity(BookAppointment.class, new Intent().putExtra("business_id", businessId)).setup().get();
    }

    @Test
    public void confirmAsksForAReasonAtOtherPlacesAndForADateEverywhere() {
        language("eng");
        signIn("mario.rossi@example.com");
        BookAppointment salon = bookingAt("107", "0");
        salon.findViewById(R.id.bt_confirm).performClick();
        // With food status 0, the reason is checked before the date: the first confirm reddens
        // only the reason hint, and the date hint turns red only once a reason is given.
        assertEquals(Color.RED, ((EditText) salon.findViewById(R.id.reason)).getCurrentHintTextColor());
        assertTrue(((EditText) salon.findViewById(R.id.date)).getCurrentHintTextColor() != Color.RED);
        ((EditText) salon.findViewById(R.id.reason)).setText("Haircut");
        salon.findViewById(R.id.bt_confirm).performClick();
        assertEquals(Color.RED, ((EditText) salon.findViewById(R.id.date)).getCurrentHintTextColor());

        BookAppointment restaurant = bookingAt("101", "1");
        // Food status 1 changes the title and drops the reason requirement, so only the date hint
        // turns red.
        assertEquals("MAKE RESERVATION", ((TextView) restaurant.findViewById(R.id.editprofile)).getText().toString());
        restaurant.findViewById(R.id.bt_confirm).performClick();
        assertEquals(Color.RED, ((EditText) restaurant.findViewById(R.id.date)).getCurrentHintTextColor());
        assertTrue(((EditText) restaurant.findViewById(R.id.reason)).getCurrentHintTextColor() != Color.RED);
        // Neither screen shows its progress bar, which shows that a failed check sends no request.
        assertTrue(salon.findViewById(R.id.pbar).getVisibility() != View.VISIBLE);
        assertTrue(restaurant.findViewById(R.id.pbar).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aDismissedDatePickerAsksForADateAndSendsNoneFromAnEarlierScreen() {
        language("eng");
        signIn("mario.rossi@example.com");
        // A date picked on another booking screen must not carry over to the new one.
        pick(bookingAt("107", "0"), 3);  // picked on an earlier booking screen, never confirmed
        BookAppointment booking = bookingAt("101", "1");
        booking.findViewById(R.id.date_picker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the picker leaves the date unset.
        ShadowDialog.getLatestDialog().cancel();
        booking.findViewById(R.id.bt_confirm).performClick();

        assertEquals(Color.RED, ((EditText) booking.findViewById(R.id.date)).getCurrentHintTextColor());
        assertTrue(booking.findViewById(R.id.pbar).getVisibility() != View.VISIBLE);
        assertNull(shadowOf(booking).getNextStartedActivity());
        // The signed-in account, id 1, still has its three appointments in the store, so nothing
        // was booked.
        assertEquals(3, server.store().appointments("1").size());
    }

    @Test
    public void anEmptyHistoryAnsweredAfterTheScreenIsLeftIsNoCrash() {
        language("eng");
        newAccount();
        LandingPage landing = landing();
        // Switching away at once lets the empty answer arrive after the history fragment has been
        // replaced; the test passes if nothing throws before the requests settle.
        switchTo(landing, R.id.txtappointmemt);
        switchTo(landing, R.id.txtseetings);
        waitFor(StandInCase::settled);
    }

    @Test
    public void theRowBeforeTheLastBoundAgainAsksForNoFurtherPage() {
        language("eng");
        signIn("mario.rossi@example.com");
        LandingPage landing = landing();
        RecyclerView rv = history(landing);
        AppointmentFrag shown = (AppointmentFrag) landing.getSupportFragmentManager().findFragmentById(R.id.blank);
        // After the first page of three rows, page holds 2, the next page to request. Binding row
        // 1 again is not binding the last row, so page stays 2.
        assertEquals(2, shown.page);
        RecyclerView.Adapter rows = rv.getAdapter();
        rows.onBindViewHolder(rows.onCreateViewHolder(rv, 0), 1);
        assertEquals(2, shown.page);
    }
}
