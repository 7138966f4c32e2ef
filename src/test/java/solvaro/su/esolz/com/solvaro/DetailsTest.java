package solvaro.su.esolz.com.solvaro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import solvaro.su.esolz.com.solvaro.volley.AppData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two business details screens, their opening hours, the regular-client toggle and the map. */
public class DetailsTest extends StandInCase {

    /** Opens business id on ItemDetailsActivityNew as the home lists do, once its details have loaded. */
    static ItemDetailsActivityNew details(String id, String from) {
        // The screen reads the business id and category name from AppData statics. The intent
        // carries only "from".
        AppData.catagory_id = id;
        AppData.cat_name = "Restaurants";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailsActivityNew.class).putExtra("from", from);
        return loaded(Robolectric.buildActivity(ItemDetailsActivityNew.class, intent).setup().get());
    }

    /** Opens business id on ItemDetailsActivity as an appointment row does, once loaded. */
    static ItemDetailsActivity fromAppointment(String id) {
        AppData.catagory_id = id;
        AppData.cat_name = "Restaurants";
        // The appointment path always opens with food_status "1".
        AppData.food_status = "1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailsActivity.class).putExtra("from", "appointment");
        return loaded(Robolectric.buildActivity(ItemDetailsActivity.class, intent).setup().get());
    }

    // Both screens enable the map row once the details request has been answered.
    static <T extends Activity> T loaded(final T activity) {
        waitFor(() -> activity.findViewById(R.id.llmap).isEnabled());
        return activity;
    }

    /** Grants fine location and puts the device at lat, lng. */
    static void locatedAt(double lat, double lng) {
        // The fine location permission and an enabled GPS provider are both needed before the
        // simulated fix reaches the app's location listeners.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        shadowOf(manager).simulateLocation(here);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    static int star(Activity activity, int id) {
        // Returns the resource id the star's drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static GoogleMap map(FragmentActivity activity, int id) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id)).getMap();
    }

    @Test
    public void detailsFromTheHomeListsShowTheBusinessItsWeekAndTheRoute() {
        language("eng");
        signIn("mario.rossi@example.com");
        // The device is placed at 45.47, 9.19 and the business sits at 45.461, 9.185. The route
        // asserts below check both ends.
        locatedAt(45.47, 9.19);
        final ItemDetailsActivityNew a = details("101", "landing");
        View root = a.getWindow().getDecorView();

        assertEquals("Trattoria Da Mario", text(root, R.id.resturantname));
        assertEquals("Via Torino 21, 20123 Milano", text(root, R.id.address));
        // The description is loaded into the WebView as HTML, with the business name in bold.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.description)).getLastLoadData().data.contains("<b>Trattoria Da Mario</b>"));
        // The fourth star is full and the fifth is half.
        assertEquals(R.drawable.yellow_star, star(a, R.id.star4));
        assertEquals(R.drawable.half_yellow_star, star(a, R.id.star5));
        ((ViewPager) a.findViewById(R.id.image_viewpager)).setCurrentItem(1);
        assertEquals("2/2", text(root, R.id.tritxt));
        // The review count is wrapped in brackets with a space before the closing one.
        assertEquals("[2 REVIEWS ]", text(root, R.id.allreview));
        for (int row : new int[] {R.id.ll_call, R.id.ll_browse, R.id.ll_fb, R.id.ll_twitter, R.id.ll_instagram}) {
            assertEquals(View.VISIBLE, shown(root, row));
        }

        RecyclerView week = (RecyclerView) a.findViewById(R.id.weekrecycler);
        assertEquals(7, week.getChildCount());
        assertEquals("Monday", text(week.getChildAt(0), R.id.day));
        // A closed day shows "Closed" and also shows the second closed block, so both halves of
        // the day are closed.
        assertEquals("Closed", text(week.getChildAt(0), R.id.close1));
        assertEquals(View.VISIBLE, shown(week.getChildAt(0), R.id.rlclose2));
        assertEquals("Tuesday", text(week.getChildAt(1), R.id.day));
        assertEquals("12:00", text(week.getChildAt(1), R.id.startmrngday));
        assertEquals("23:00", text(week.getChildAt(1), R.id.endevnday));

        final GoogleMap map = map(a, R.id.mapping);
        // The route is drawn only after its download, so wait for the single polyline.
        waitFor(() -> map.getPolylines().size() == 1);
        // The business marker, with its title, is the last one added.
        Marker titled = map.getMarkers().get(map.getMarkers().size() - 1);
        assertEquals("Trattoria Da Mario", titled.getTitle());
        assertEquals(45.461, titled.getPosition().latitude, 1e-6);
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The route starts at the device's longitude, 9.19, and ends at the business, 45.461,
        // 9.185.
        assertEquals(9.19, route.get(0).longitude, 1e-5);
        assertEquals(45.461, route.get(route.size() - 1).latitude, 1e-5);
        assertEquals(9.185, route.get(route.size() - 1).longitude, 1e-5);
    }

    @Test
    public void unratedBusinessWithoutReviewsInItalianShowsEmptyStarsItalianDaysAndNoReviewsButton() {
        language("ita");
        signIn("mario.rossi@example.com");
        ItemDetailsActivityNew a = details("110", "landing");
        View root = a.getWindow().getDecorView();

        for (int id : new int[] {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5}) {
            assertEquals(R.drawable.yellow_bordered_star, star(a, id));
        }
        // The Italian label stays singular even for zero reviews.
        assertEquals("[0 RECENSIONE ]", text(root, R.id.allreview));
        // With no reviews, the reviews button is disabled.
        assertFalse(a.findViewById(R.id.bt_review).isEnabled());
        assertEquals("PORTAMI QUI", text(root, R.id.takemehere));
        // Each social row is shown or hidden on its own: Instagram is hidden while Twitter stays
        // visible.
        assertEquals(View.GONE, shown(root, R.id.ll_instagram));
        assertEquals(View.VISIBLE, shown(root, R.id.ll_twitter));
        RecyclerView week = (RecyclerView) a.findViewById(R.id.weekrecycler);
        assertEquals("Lunedi", text(week.getChildAt(0), R.id.day));
        assertEquals("Chiuso", text(week.getChildAt(0), R.id.close1));
        assertEquals("09:00", text(week.getChildAt(1), R.id.startmrngday));
    }

    @Test
    public void guestOpensABusinessWithoutHoursWithNoWeekListAndNoRegularClientButton() {
        language("eng");
        // A guest is marked only by this flag in the "guestuser" preferences.
        prefs("guestuser").edit().putBoolean("guestornot", true).commit();
        ItemDetailsActivityNew a = details("104", "landing");
        View root = a.getWindow().getDecorView();

        assertEquals("Osteria del Ponte", text(root, R.id.resturantname));
        // A business without hours yields an empty week list rather than seven closed days.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.weekrecycler)).getChildCount());
        assertEquals(View.GONE, shown(root, R.id.bt_book));
        assertEquals(View.GONE, shown(root, R.id.ll_fb));
        assertEquals(View.VISIBLE, shown(root, R.id.ll_twitter));
    }

    @Test
    public void regularClientToggleOnBothScreensFollowsTheServer() {
        language("eng");
        signIn("mario.rossi@example.com");
        final ItemDetailsActivityNew a = details("101", "landing");
        final TextView button = (TextView) a.findViewById(R.id.bt_book);
        // The label starts from the server's state: this account is already a regular client of
        // 101.
        assertEquals("REMOVE REGULAR CLIENT", button.getText().toString());
        button.performClick();
        waitFor(() -> button.getText().toString().equals("BECOME A REGULAR CLIENT"));
        assertEquals(0xFFF08E33, ((ColorDrawable) button.getBackground()).getColor());
        // The server state changed, not just the label.
        assertFalse(server.store().isRegular("1", "101"));

        // The older screen loads its state from the server, so it sees the removal made on the
        // other screen.
        ItemDetailsActivity b = fromAppointment("101");
        final TextView old = (TextView) b.findViewById(R.id.bt_book);
        assertEquals("BECOME A REGULAR CLIENT", old.getText().toString());
        old.performClick();
        waitFor(() -> old.getText().toString().equals("REMOVE REGULAR CLIENT"));
        assertEquals(0xFFFF0000, ((ColorDrawable) old.getBackground()).getColor());
        assertTrue(server.store().isRegular("1", "101"));
    }

    @Test
    public void failedToggleLeavesTheLabelAsItWas() {
        language("eng");
        signIn("mario.rossi@example.com");
        final ItemDetailsActivityNew a = details("101", "landing");
        // With the server stopped the toggle request fails. The hidden progress bar shows the
        // request has finished, and the label must stay unchanged.
        server.stop();
        a.findViewById(R.id.bt_book).performClick();
        waitFor(() -> a.findViewById(R.id.pbar).getVisibility() == View.GONE);
        assertEquals("REMOVE REGULAR CLIENT", text(a.getWindow().getDecorView(), R.id.bt_book));
    }

    @Test
    public void detailsFromAnAppointmentOpenTheWeeklyHours() {
        language("eng");
        signIn("mario.rossi@example.com");
        ItemDetailsActivity a = fromAppointment("101");
        View root = a.getWindow().getDecorView();
        // This screen shows the name in upper case, while ItemDetailsActivityNew shows it as
        // given.
        assertEquals("TRATTORIA DA MARIO", text(root, R.id.resturantname));
        assertEquals("Italian", text(root, R.id.cusinename));
        assertEquals("02 8000000", text(root, R.id.phone_no));
        assertEquals(R.drawable.half_yellow_star, star(a, R.id.star5));

        a.findViewById(R.id.openingtime).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CalenderActivity.class.getName(), next.getComponent().getClassName());
        Activity hours = Robolectric.buildActivity(CalenderActivity.class, next).setup().get();
        assertEquals("OPENING HOURS", text(hours.getWindow().getDecorView(), R.id.top_bar_name));
        final RecyclerView week = (RecyclerView) hours.findViewById(R.id.weekrecycler);
        assertEquals("Monday", text(week.getChildAt(0), R.id.day));
        // Not all seven days fit at once. Scroll one screen height per retry until all are
        // attached, so Sunday is child 6.
        waitFor(() -> {
            week.scrollBy(0, week.getHeight());
            return week.getChildCount() == 7;
        });
        assertEquals("Sunday", text(week.getChildAt(6), R.id.day));
        assertEquals("19:00", text(week.getChildAt(6), R.id.txtopening2));

        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void businessWithoutHoursSaysTheHoursAreNotAdded() {
        language("eng");
        signIn("mario.rossi@example.com");
        ItemDetailsActivity a = fromAppointment("118");
        a.findViewById(R.id.openingtime).performClick();

        // With no hours the screen shows an alert instead of opening CalenderActivity.
        assertNull(shadowOf(a).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Opening & Closing Hours Not Added", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void takeMeThereShowsTheBusinessOnTheMap() {
        language("eng");
        signIn("mario.rossi@example.com");
        locatedAt(45.47, 9.19);
        ItemDetailsActivityNew a = details("101", "landing");
        a.findViewById(R.id.llmap).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
        LocationActivity place = Robolectric.buildActivity(LocationActivity.class, next).setup().get();
        // Lets the map fragment place its marker before the markers are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Trattoria Da Mario", text(place.getWindow().getDecorView(), R.id.top_bar_name));
        Marker marker = map(place, R.id.location_map).getMarkers().get(0);
        assertEquals("Trattoria Da Mario", marker.getTitle());
        assertEquals(45.461, marker.getPosition().latitude, 1e-6);
        assertEquals(9.185, marker.getPosition().longitude, 1e-6);
    }

    @Test
    public void openingHoursWithNothingStoredShowNoDays() {
        language("eng");
        // With no intent and nothing in the preferences, the hours screen shows no days.
        Activity hours = Robolectric.buildActivity(CalenderActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) hours.findViewById(R.id.weekrecycler)).getChildCount());
    }

    @Test
    public void tapsAfterAFailedDetailsFetchLeaveTheScreenWorking() {
        language("eng");
        signIn("mario.rossi@example.com");
        // The details reply loses its "status" field, so the fetch counts as failed. The taps
        // below must still work.
        server.drop("/Subcategorydetailsfetch_control", "status");
        final ItemDetailsActivity a = fromAppointment("101");
        a.findViewById(R.id.openingtime).performClick();
        a.findViewById(R.id.button_bro).performClick();
        a.findViewById(R.id.bt_book).performClick();

        assertEquals("Opening & Closing Hours Not Added", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Neither the opening-hours tap nor button_bro starts an activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        waitFor(() -> a.findViewById(R.id.pbar).getVisibility() == View.GONE);
        // The book tap must not make the account a regular client.
        assertFalse(server.store().isRegular("1", "101"));
    }

    @Test
    public void detailsReplyWithoutOneOfItsFieldsIsTakenAsAFailure() {
        language("eng");
        signIn("mario.rossi@example.com");
        // Losing one field, "cuisine", makes the whole reply a failure. One screen keeps the call
        // row hidden and the other leaves the name empty.
        server.drop("/Subcategorydetailsfetch_control", "cuisine");
        ItemDetailsActivityNew a = details("101", "landing");
        assertEquals(View.GONE, shown(a.getWindow().getDecorView(), R.id.ll_call));
        ItemDetailsActivity b = fromAppointment("101");
        assertEquals("", text(b.getWindow().getDecorView(), R.id.resturantname));
    }

    @Test
    public void failedRouteDownloadSaysTheRouteCanNotBeMade() {
        language("eng");
        signIn("mario.rossi@example.com");
        locatedAt(45.47, 9.19);
        // The route request goes to a path the server does not answer, so the download fails.
        AppData.maps_url = server.url() + "/none";
        details("101", "landing");
        waitFor(() -> "Can not create map route".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWeekRowRecycledFromAClosedDayShowsTheOpenDaysTimes() {
        language("eng");
        signIn("mario.rossi@example.com");
        RecyclerView week = (RecyclerView) details("101", "landing").findViewById(R.id.weekrecycler);
        RecyclerView.Adapter rows = week.getAdapter();
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(week, 0);
        // Binding closed Monday and then open Tuesday into one holder mimics recycling. The binder
        // must show the times again and hide the closed row.
        rows.onBindViewHolder(row, 0);
        rows.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, shown(row.itemView, R.id.startmrngday));
        assertEquals(View.GONE, shown(row.itemView, R.id.rlclose1));
    }

    @Test
    public void weeklyHoursWithoutMondaysTimesStillOpen() {
        language("eng");
        // Unquoted keys and single quotes are read as JSON by the hours screen. Each day has two
        // slots, and Monday's times are null.
        StringBuilder week = new StringBuilder("{monday:[{opening_time:null,closing_time:null},{opening_time:null,closing_time:null}]");
        for (String day : new String[] {"tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}) {
            week.append(',').append(day).append(":[{opening_time:'09:00',closing_time:'13:00'},{opening_time:'15:00',closing_time:'19:00'}]");
        }
        // The hours screen reads its week from this preference key.
        prefs("editorsharedPrefbusinesstime").edit().putString("businessTime", week.append('}').toString()).commit();
        RecyclerView rows = (RecyclerView) Robolectric.buildActivity(CalenderActivity.class).setup().get().findViewById(R.id.weekrecycler);
        assertEquals("Monday", text(rows.getChildAt(0), R.id.day));
        // Null times leave Monday's opening text empty instead of failing the screen.
        assertEquals("", text(rows.getChildAt(0), R.id.txtopening));
    }
}
