/*
 * Drives the category listing, its map and the set-location screen through Robolectric. Before
 * each test, restaurants() sets English, signs an account in, puts a category into the static
 * AppData fields and gives the device a GPS fix at the same point as AppData.lat and lon. Helpers
 * build a LandingPage with the "productlisting" extra, wait for rows to bind and read row texts by
 * view id. setLocation() goes from the listing into SetLoctionActivity, so each location test
 * starts with the field already holding the current point. Activities are handed on by building
 * the next one from the intent the shadow recorded.
 */
package solvaro.su.esolz.com.solvaro;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import solvaro.su.esolz.com.solvaro.volley.AppData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The category listing (ProductListing in LandingPage), its map and the set-location screen. */
public class ListingTest extends StandInCase {

    /**
     * One point serves as the device's last known fix and as AppData's coordinates, so both agree.
     * The map test expects the camera on this latitude, and the set-location field is expected to
     * show this pair.
     */
    static final double DUOMO_LAT = 45.4642, DUOMO_LNG = 9.1916;

    @Before
    public void restaurants() {
        language("eng");
        signIn("mario.rossi@example.com");
        // Category "1" is the populated one whose rows the tests expect;
        // aCategoryWithoutBusinessesShowsNoDataFound overrides it with "99".
        AppData.cat_id = "1";
        AppData.cat_name = "Restaurants";
        AppData.food_status = "1";
        AppData.lat = DUOMO_LAT;
        AppData.lon = DUOMO_LNG;
        at(DUOMO_LAT, DUOMO_LNG);
    }

    /** Puts the device, with location permission, at this point. */
    static void at(double lat, double lng) {
        // Both fine and coarse location permissions are granted, so the app's permission check
        // passes whichever one it asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // Enabling the GPS provider and setting its last fix lets the app read a location without
        // waiting for updates; the last test turns this provider off to reach the settings prompt.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The texts of the view with this id in each row the list has bound. */
    static List<String> rows(View list, int id) {
        // Only the children currently laid out are read, so a list longer than the screen yields
        // just its bound rows. A row without a TextView of this id throws.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            texts.add(((TextView) ((ViewGroup) list).getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static LandingPage landing(String extra) {
        // setup() takes the activity through create, start and resume. The extra goes in under key
        // "LandingPage", the same key SetLoctionActivity puts on the intents it starts.
        return Robolectric.buildActivity(LandingPage.class, new Intent().putExtra("LandingPage", extra)).setup().get();
    }

    /** Waits until the listing shows rows and returns their names. */
    static List<String> listed(LandingPage page) {
        final View list = page.findViewById(R.id.rv_product);
        // Both conditions are required: a list that is visible but empty, or rows under a hidden
        // list, would let the read happen too early.
        waitFor(() -> list.getVisibility() == View.VISIBLE && ((ViewGroup) list).getChildCount() > 0);
        return rows(list, R.id.txt1);
    }

    static void search(LandingPage page, String text) {
        EditText field = (EditText) page.findViewById(R.id.inputSearch);
        field.setText(text);
        // The editor action is fired on the field directly, as pressing the keyboard's search key
        // would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void categoryListsItsBusinessesNearestFirstAndItsMapShowsAMarkerEach() {
        LandingPage page = landing("productlisting");
        // Only the first four rows are compared; more rows follow, since the map below expects six
        // markers.
        assertEquals(Arrays.asList("Trattoria Da Mario", "Caffe Brera", "Osteria del Ponte", "Pizzeria Bella Napoli"),
                listed(page).subList(0, 4));
        // The title view (id editprofile) shows AppData.cat_name exactly as set, not upper-cased.
        assertEquals("Restaurants", ((TextView) page.findViewById(R.id.editprofile)).getText().toString());

        page.findViewById(R.id.cur_location).performClick();
        // The cur_location control starts the Map activity, which is then built from that recorded
        // intent.
        Intent open = shadowOf(page).getNextStartedActivity();
        Map map = Robolectric.buildActivity(Map.class, open).setup().get();
        final SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapping);
        // Markers are added after the map loads, so all six are waited for before any is read.
        waitFor(() -> fragment.getMap().getMarkers().size() == 6);
        Marker first = fragment.getMap().getMarkers().get(0);
        assertEquals("Trattoria Da Mario", first.getTitle());
        // The first marker carries the first listed business's title and position.
        assertEquals(45.461, first.getPosition().latitude, 1e-9);
        // The camera is centred on the device's point, not on any marker.
        assertEquals(DUOMO_LAT, fragment.getMap().getCameraTarget().latitude, 1e-9);
    }

    @Test
    public void searchInTheCategoryShowsTheMatchesOrNoDataFoundAndCancelBringsAllBack() {
        LandingPage page = landing("productlisting");
        listed(page);
        // Tapping rl1 is what reveals the search input; searching before this has no visible
        // field.
        page.findViewById(R.id.rl1).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.input).getVisibility());

        search(page, "pizz");
        // "pizz" narrows the list to a single row. The rows are polled because the filtered answer
        // arrives later.
        waitFor(() -> rows(page.findViewById(R.id.rv_product), R.id.txt1).equals(Arrays.asList("Pizzeria Bella Napoli")));

        // "bar" matches nothing: the list is hidden, the no_data text is shown and a toast with
        // different capitalisation appears.
        search(page, "bar");
        final TextView noData = (TextView) page.findViewById(R.id.no_data);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No Data Found", noData.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.rv_product).getVisibility());
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());

        // Cancel restores the full list in its original order and hides the no_data text again.
        page.findViewById(R.id.canceltxt).performClick();
        assertEquals("Trattoria Da Mario", listed(page).get(0));
        assertEquals(View.GONE, noData.getVisibility());
    }

    @Test
    public void aCategoryWithoutBusinessesShowsNoDataFound() {
        // This overrides the category from restaurants() before the page is built; "99" has no
        // businesses on the server.
        AppData.cat_id = "99";
        LandingPage page = landing("productlisting");
        final TextView noData = (TextView) page.findViewById(R.id.no_data);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No Data Found", noData.getText().toString());
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInactiveAccountOpeningTheListingIsSignedOut() {
        // The account is deactivated on the server while the device still holds a saved login, so
        // the page is expected to toast, start Login and drop the saved login.
        server.store().setActive("mario.rossi@example.com", false);
        // A value is stored under saveLogin so the test can check that sign-out removes it; the
        // value itself is not checked.
        prefs("loginPrefs").edit().putString("saveLogin", "A").commit();
        LandingPage page = landing("productlisting");
        waitFor(() -> "User not found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Login.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertNull(prefs("loginPrefs").getString("saveLogin", null));
    }

    /** Opens SetLoctionActivity from the listing's SET LOCATION control, with the device at the Duomo. */
    static SetLoctionActivity setLocation() {
        LandingPage page = landing("productlisting");
        listed(page);
        page.findViewById(R.id.set_location).performClick();
        // The activity is built from the intent the set_location control started.
        SetLoctionActivity screen = Robolectric.buildActivity(SetLoctionActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        final EditText field = (EditText) screen.findViewById(R.id.searchedt);
        // The current address (here the point itself: the device has no geocoder) fills the field.
        waitFor(() -> field.getText().toString().equals(DUOMO_LAT + ", " + DUOMO_LNG));
        return screen;
    }

    @Test
    public void pickingASuggestedPlaceOpensTheListingAroundIt() {
        // The field is cleared and clicked before typing, so typing "piazza" is what produces the
        // suggestions.
        SetLoctionActivity screen = setLocation();
        EditText field = (EditText) screen.findViewById(R.id.searchedt);
        field.setText("");
        field.performClick();
        field.setText("piazza");
        final View places = screen.findViewById(R.id.recyclerView);
        // Exactly five suggestions are expected, and all of them must be bound.
        waitFor(() -> places.getVisibility() == View.VISIBLE && ((ViewGroup) places).getChildCount() == 5);
        assertEquals(Arrays.asList("Duomo di Milano", "Castello Sforzesco", "Stazione Centrale", "Stadio San Siro", "Colosseo"),
                rows(places, R.id.catagory_name));

        ((ViewGroup) places).getChildAt(2).findViewById(R.id.mainlayout).performClick();
        // Clicking the third suggestion's mainlayout copies its name into the field and starts the
        // listing.
        assertEquals("Stazione Centrale", field.getText().toString());
        Intent open = shadowOf(screen).getNextStartedActivity();
        // A suggestion tap sends "productlisting", while keyboard search sends
        // "SetLoctionActivity".
        assertEquals("productlisting", open.getStringExtra("LandingPage"));
        LandingPage page = Robolectric.buildActivity(LandingPage.class, open).setup().get();
        // A different business now comes first, so the listing is ordered around the picked place
        // rather than the device.
        assertEquals("Pizzeria Bella Napoli", listed(page).get(0));
    }

    @Test
    public void keyboardSearchOpensTheListingAroundTheFoundPlace() {
        SetLoctionActivity screen = setLocation();
        EditText field = (EditText) screen.findViewById(R.id.searchedt);
        field.setText("Navigli");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // peekNextStartedActivity leaves the intent in place; getNextStartedActivity below then
        // consumes it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("SetLoctionActivity", open.getStringExtra("LandingPage"));
        LandingPage page = Robolectric.buildActivity(LandingPage.class, open).setup().get();
        // With the "SetLoctionActivity" extra, the title shows the category name upper-cased.
        assertEquals("RESTAURANTS", ((TextView) page.findViewById(R.id.editprofile)).getText().toString());
        assertEquals(Arrays.asList("Osteria del Ponte", "Ristorante Navigli"), listed(page).subList(0, 2));

        // Back on the screen the search is still there; a search with several matches takes the first.
        screen.onResume();
        // onResume keeps the typed search rather than refilling the field with the current
        // address.
        assertEquals("Navigli", field.getText().toString());
        field.setText("piazza");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Keyboard search stores the chosen coordinates in AppData.Lat and Long, fields separate
        // from lat and lon. The first "piazza" match lands on the device's point.
        assertEquals(DUOMO_LAT + ", " + DUOMO_LNG, AppData.Lat + ", " + AppData.Long);
    }

    @Test
    public void setLocationAsksForTextOnAnEmptySearchAndOffersSettingsWithoutALocation() {
        SetLoctionActivity screen = setLocation();
        EditText field = (EditText) screen.findViewById(R.id.searchedt);
        // Text made only of spaces counts as empty: a toast appears and no activity starts.
        field.setText("  ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "Please enter some character".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Both the stored AppData.location and the GPS provider are taken away before a fresh
        // screen is built from the same intent. The screen then offers the location settings in a
        // dialog.
        AppData.location = null;
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(SetLoctionActivity.class, screen.getIntent()).setup();
        assertEquals("Enable Location Provider! Go to settings menu?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
