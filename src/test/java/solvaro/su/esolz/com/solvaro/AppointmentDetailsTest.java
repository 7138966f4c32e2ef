/*
 * Each test stores an appointment id in AppData.catagory_id and opens Appointment_Details. It then
 * waits for the restaurant name or an error toast and checks the shown text, images and the
 * intents its buttons start. Ids 501, 502 and 503 come from the server's stored bookings and 999
 * matches none. Another booking is made during the test at a business without a phone.
 */
package solvaro.su.esolz.com.solvaro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import solvaro.su.esolz.com.solvaro.volley.AppData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Appointment_Details: one booking with its business, as an appointment notification opens it. */
public class AppointmentDetailsTest extends AccountCase {

    /**
     * The screen takes its appointment id from the shared static, not from its intent, so the id
     * must be set before the activity is built. The wait ends only once the name field is
     * non-empty, so it assumes the fetch succeeds.
     */
    private static Appointment_Details details(String appointmentId) {
        AppData.catagory_id = appointmentId;
        Appointment_Details details = Robolectric.buildActivity(Appointment_Details.class).setup().get();
        waitFor(() -> !text(details, R.id.resturantname).isEmpty());
        return details;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int image(Activity activity, int id) {
        // getCreatedFromResId gives the drawable's resource id, so star images are compared by
        // resource rather than by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns and consumes the next recorded start; a click that starts nothing yields null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheBookingAndItsBusinessWithCallMapHoursMenuAndReviews() {
        language("eng");
        signIn("mario.rossi@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION);
        Appointment_Details details = details("501");

        // The top bar is the prefix plus the upper-cased business name: "Trattoria Da Mario", as
        // in the RES extra below, becomes "BOOKING FOR TRATTORIA DA MARIO".
        assertEquals("BOOKING FOR TRATTORIA DA MARIO", text(details, R.id.top_bar_name));
        assertEquals("2026-12-20", text(details, R.id.ap_date));
        assertEquals("02 8000000", text(details, R.id.phone_no));
        assertEquals("Italian", text(details, R.id.cusinename));
        assertEquals(R.drawable.yellow_star, image(details, R.id.star4));
        assertEquals(R.drawable.half_yellow_star, image(details, R.id.star5));
        assertEquals(2, ((ViewPager) details.findViewById(R.id.image_viewpager)).getAdapter().getCount());

        Intent call = click(details, R.id.button_call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02 8000000", call.getDataString());
        Intent map = click(details, R.id.llmap);
        assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("45.461", map.getStringExtra("lat"));
        assertEquals("Trattoria Da Mario", map.getStringExtra("RES"));
        assertEquals(CalenderActivity.class.getName(), click(details, R.id.openingtime).getComponent().getClassName());
        Intent menu = click(details, R.id.bt_product);
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("MENU", menu.getStringExtra("bt_product_topber"));
        assertEquals(ActivityShowReview.class.getName(), click(details, R.id.bt_review).getComponent().getClassName());
        // The menu and the reviews are asked for by the business of the booking.
        assertEquals("101", AppData.catagory_id);
    }

    @Test
    public void placesWithoutHoursPhoneOrFoodSaySo() throws Exception {
        language("eng");
        String token = signIn("mario.rossi@example.com").authToken;
        Appointment_Details osteria = details("503");
        osteria.findViewById(R.id.openingtime).performClick();
        // The notice is read straight after the click, so the screen must show it inside the click
        // handler, without any further request.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Opening & Closing Hours Not Added", shadowOf(notice).getMessage().toString());

        Appointment_Details barber = details("502");
        // Booking 502 labels the button PRODUCT rather than MENU and hides both cuisine views,
        // unlike 501 above.
        assertEquals("PRODUCT", text(barber, R.id.bt_product));
        assertEquals(View.GONE, barber.findViewById(R.id.cusinename).getVisibility());
        assertEquals(View.GONE, barber.findViewById(R.id.tv_cuisines).getVisibility());

        // book returns the new id, so this booking exists only for this test. The business has no
        // phone, which gives N/A and a disabled call button.
        Appointment_Details cafe = details(book(token, "106", "2027-02-01"));
        assertEquals("N/A", text(cafe, R.id.phone_no));
        assertFalse(cafe.findViewById(R.id.button_call).isEnabled());
    }

    @Test
    public void afterAFailedFetchTheHoursSayNotAddedAndMapAndMenuStayOff() {
        language("eng");
        signIn("mario.rossi@example.com");
        allowLocation();
        // 999 matches no appointment, so the fetch fails with the server's message and the screen
        // keeps its empty state.
        AppData.catagory_id = "999";
        Appointment_Details details = Robolectric.buildActivity(Appointment_Details.class).setup().get();
        // The name field stays empty here, so the wait can't use it; the toast marks the end of
        // the failed load instead.
        waitFor(() -> "Appointment not found".equals(toast()));

        details.findViewById(R.id.openingtime).performClick();
        assertEquals("Opening & Closing Hours Not Added", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(details.findViewById(R.id.llmap).isEnabled());
        assertFalse(details.findViewById(R.id.bt_product).isEnabled());
    }
}
