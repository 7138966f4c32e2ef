/*
 * Tests of the home fragment (CatagoryFrag) in LandingPage, with Mario signed in and the device
 * placed at ListingTest's Duomo coordinates before each test. Rows are read through
 * ListingTest.rows. Some tests page by scrolling the outer scroll view, others bind adapter rows
 * directly and read the fragment's page_no counter. Several tests only check that answers arriving
 * after home has been replaced throw nothing.
 */
package solvaro.su.esolz.com.solvaro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import solvaro.su.esolz.com.solvaro.fragment.CatagoryFrag;
import solvaro.su.esolz.com.solvaro.volley.AppData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solvaro.su.esolz.com.solvaro.ListingTest.rows;

/** The home screen (CatagoryFrag in LandingPage): nearby and best-rated businesses, category search. */
public class HomeTest extends StandInCase {

    LandingPage page;

    @Before
    public void home() {
        language("eng");
        signIn("mario.rossi@example.com");
        ListingTest.at(ListingTest.DUOMO_LAT, ListingTest.DUOMO_LNG);
        // The nearest business is unrated, its zero written without a decimal.
        server.store().business("116").rating = "0";
        page = ListingTest.landing("home");
    }

    @Test
    public void homeShowsNearbyBusinessesNearestFirstThenTheNextPageAndTheBestRated() {
        final ViewGroup nearby = (ViewGroup) page.findViewById(R.id.recyclerView2);
        waitFor(() -> nearby.getChildCount() > 0);
        assertEquals(Arrays.asList("Libreria del Corso", "Elettronica Duomo"), rows(nearby, R.id.txt1).subList(0, 2));
        // The first nearby row's distance text is 141.
        assertEquals("141", rows(nearby, R.id.txt_distance).get(0));

        // Scrolling down to the 15th row asks for page 2, which holds the five furthest.
        final View scroll = (View) nearby.getParent().getParent();
        // Scrolling inside the condition keeps going down as rows are added; more than 15 children
        // means page 2 was appended, and index 15 is its first row.
        waitFor(() -> {
            scroll.scrollTo(0, 100000);
            return nearby.getChildCount() > 15;
        });
        assertEquals("Ristorante Navigli", rows(nearby, R.id.txt1).get(15));

        ViewPager best = (ViewPager) page.findViewById(R.id.vp_best_rated);
        // The best-rated pager holds 20 pages; its first shows Mercato Gourmet, with the distance
        // formatted as "1.8 K MI".
        assertEquals(20, best.getAdapter().getCount());
        assertEquals("Mercato Gourmet", ((TextView) best.findViewById(R.id.txt1)).getText().toString());
        assertEquals("1.8 K MI", ((TextView) best.findViewById(R.id.txt_distance)).getText().toString());
    }

    @Test
    public void categorySearchOpensACategorysListingOrABusinessesDetails() {
        page.findViewById(R.id.rl1).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.Layout_Search).getVisibility());
        ((EditText) page.findViewById(R.id.inputSearch)).setText("ant");
        final ViewGroup found = (ViewGroup) page.findViewById(R.id.recyclerView);
        waitFor(() -> found.getVisibility() == View.VISIBLE && found.getChildCount() == 2);
        assertEquals(Arrays.asList("Restaurants", "Ristorante Navigli"), rows(found, R.id.catagory_name));

        // A category row reopens LandingPage with productlisting, sets AppData.cat_id to 1 and
        // finishes the current page.
        found.getChildAt(0).findViewById(R.id.mainlayout).performClick();
        Intent listing = shadowOf(page).getNextStartedActivity();
        assertEquals(LandingPage.class.getName(), listing.getComponent().getClassName());
        assertEquals("productlisting", listing.getStringExtra("LandingPage"));
        assertEquals("1", AppData.cat_id);
        assertTrue(page.isFinishing());

        found.getChildAt(1).findViewById(R.id.mainlayout).performClick();
        Intent details = shadowOf(page).getNextStartedActivity();
        // A business row sets AppData.catagory_id to 105, which the details screen then loads.
        assertEquals("105", AppData.catagory_id);
        // Without location the details screen asks for no route, so its only request is the business.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity opened = Robolectric.buildActivity(ItemDetailsActivityNew.class, details).setup().get();
        // The top bar takes the category name at once, but the business name comes from a request,
        // hence the wait.
        assertEquals("Restaurants", ((TextView) opened.findViewById(R.id.top_bar_name)).getText().toString());
        final TextView name = (TextView) opened.findViewById(R.id.resturantname);
        waitFor(() -> name.getText().toString().equals("Ristorante Navigli"));
    }

    @Test
    public void keyboardSearchAsksForTextAndShowsTheServersMessageWhenNothingMatches() {
        EditText field = (EditText) page.findViewById(R.id.inputSearch);
        // A search with an empty field gives a prompt toast.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "Please enter some character".equals(ShadowToast.getTextOfLatestToast()));

        field.setText("zq");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "No result found".equals(ShadowToast.getTextOfLatestToast()));
        // When nothing matches, the results list becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.recyclerView).getVisibility());
    }

    /** Opens home afresh from the drawer and at once again, so the answers to the first come to a screen left. */
    private void leaveHomeAtOnce() {
        AccountCase.switchTo(page, R.id.txthome);
        AccountCase.switchTo(page, R.id.txthome);
        waitFor(StandInCase::settled);
    }

    @Test
    public void anInactiveAccountFoundAfterHomeIsLeftIsNoCrash() {
        waitFor(StandInCase::settled);
        // The account is made inactive only after the first load, so the inactive answer reaches a
        // home fragment that has already been replaced; the test passes if nothing throws.
        server.store().setActive("mario.rossi@example.com", false);
        leaveHomeAtOnce();
    }

    @Test
    public void theBestRatedAnsweredAfterAGuestLeavesHomeIsNoCrash() {
        // As a guest, the best-rated answer arrives after home has been left, and the test checks
        // only that nothing throws.
        prefs("guestuser").edit().putBoolean("guestornot", true).commit();
        leaveHomeAtOnce();
    }

    @Test
    public void aBestRatedAnswerWithoutDetailsLeavesThePagerEmpty() {
        // An answer holding only status success gives the pager no adapter.
        server.answer("/Best_rated_company", Collections.singletonMap("status", "success"));
        LandingPage home = ListingTest.landing("home");
        waitFor(StandInCase::settled);
        assertNull(((ViewPager) home.findViewById(R.id.vp_best_rated)).getAdapter());
    }

    @Test
    public void resumedHomeShowsTheFirstNearbyPageOnce() {
        ActivityController<LandingPage> home = Robolectric.buildActivity(LandingPage.class,
                new Intent().putExtra("LandingPage", "home")).setup();
        waitFor(StandInCase::settled);
        // Pause and resume must not append the first page again, so the count stays at one page of
        // 15.
        home.pause().resume();
        waitFor(StandInCase::settled);
        assertEquals(15, ((RecyclerView) home.get().findViewById(R.id.recyclerView2)).getAdapter().getItemCount());
    }

    @Test
    public void theEmptyPagePastTheLastNearbyAddsNothing() {
        final RecyclerView nearby = page.findViewById(R.id.recyclerView2);
        final View scroll = (View) nearby.getParent().getParent();
        // Twenty businesses in all: 15 on page 1 and five on page 2. The empty page 3 must leave
        // the count at 20.
        waitFor(() -> {
            scroll.scrollTo(0, 100000);
            return nearby.getChildCount() >= 20;
        });
        waitFor(StandInCase::settled);
        assertEquals(20, nearby.getAdapter().getItemCount());
    }

    @Test
    public void theLastNearbyRowBoundAgainAsksForTheNextPageOnce() {
        final RecyclerView nearby = (RecyclerView) page.findViewById(R.id.recyclerView2);
        waitFor(() -> nearby.getChildCount() > 0);
        RecyclerView.Adapter rows = nearby.getAdapter();
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(nearby, 0);
        // Binding index 14, the last of the first page, twice raises page_no only once, to 2, and
        // page 2 then brings the count to 20.
        rows.onBindViewHolder(row, 14);
        rows.onBindViewHolder(row, 14);
        assertEquals(2, ((CatagoryFrag) page.getSupportFragmentManager().findFragmentById(R.id.blank)).page_no);
        waitFor(() -> rows.getItemCount() == 20);
    }

    @Test
    public void aZeroRatingWithoutADecimalShowsEmptyStarsInBothLists() {
        final ViewGroup nearby = (ViewGroup) page.findViewById(R.id.recyclerView2);
        final ViewPager best = (ViewPager) page.findViewById(R.id.vp_best_rated);
        waitFor(() -> nearby.getChildCount() > 0 && best.getAdapter() != null);
        // instantiateItem builds the page at position 17 without swiping to it; that page is the
        // unrated business.
        View unrated = (View) best.getAdapter().instantiateItem(best, 17);
        assertEquals("Libreria del Corso", ((TextView) unrated.findViewById(R.id.txt1)).getText().toString());
        for (View row : new View[] {nearby.getChildAt(0), unrated}) {
            for (int id : new int[] {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5}) {
                // A rating of "0" with no decimal shows the bordered star resource in all five
                // places in both lists.
                assertEquals(R.drawable.yellow_bordered_star, shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId());
            }
        }
    }
}
