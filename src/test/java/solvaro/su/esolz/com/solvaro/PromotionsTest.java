/*
 * Tests a business's promotions list (MenuActivity) and a single promotion (MenuProductDetails)
 * against the test server. promotions() puts the business id into AppData.catagory_id before
 * building the list, then waits for either rows or the empty message. The list loads in pages:
 * binding its last row asks for the next page, counted in the activity's page field. Row clicks
 * start the details screen with an "item_id" extra. The "from" extra travels from the item details
 * screen to the list and back, so the back button rebuilds the screen it came from.
 */
package solvaro.su.esolz.com.solvaro;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import solvaro.su.esolz.com.solvaro.volley.AppData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solvaro.su.esolz.com.solvaro.DetailsTest.shown;
import static solvaro.su.esolz.com.solvaro.DetailsTest.text;

/** The promotions of a business (MenuActivity, MenuAdapter) and one promotion (MenuProductDetails). */
public class PromotionsTest extends StandInCase {

    /** Opens the promotions of business id as the details screen does, once the first answer is in. */
    static MenuActivity promotions(String id, Intent intent) {
        // The id is set before the activity is built, so the screen already has it when it is
        // created.
        AppData.catagory_id = id;
        final MenuActivity a = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv_product)).getChildCount() > 0
                || a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        return a;
    }

    static Intent menuIntent() {
        // An explicit intent with no extras, so the screen gets no "from".
        return new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class);
    }

    static MenuProductDetails promotion(Intent intent) {
        final MenuProductDetails a = Robolectric.buildActivity(MenuProductDetails.class, intent).setup().get();
        // A filled name means the item's answer has arrived and been shown.
        waitFor(() -> ((TextView) a.findViewById(R.id.resturantname)).getText().length() > 0);
        return a;
    }

    @Test
    public void promotionsListTheItemsAddTheNextPageAndARowOpensItsDetails() {
        language("eng");
        signIn("mario.rossi@example.com");
        MenuActivity a = promotions("101", menuIntent());
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_product);
        assertEquals("PROMOTIONS", text(a.getWindow().getDecorView(), R.id.top_bar_name));
        View first = rv.getChildAt(0);
        assertEquals("Pasta of the day", text(first, R.id.name));
        // Prices are shown with two decimals and a euro sign; stripprice holds the old price.
        assertEquals("9.50\u20ac", text(first, R.id.price));
        assertEquals("12.00\u20ac", text(first, R.id.stripprice));
        // The label and the validity date are on separate lines.
        assertEquals("Valid Until\n2099-12-31", text(first, R.id.validdate));

        waitFor(() -> {
            rv.scrollBy(0, rv.getHeight());
            // Each pass scrolls one screen height. The loop stops at thirteen bound rows, which
            // can only happen once the next page has been added.
            return rv.getChildCount() == 13;
        });
        assertEquals("Truffle special", text(rv.getChildAt(12), R.id.name));

        rv.getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("1002", next.getStringExtra("item_id"));
        MenuProductDetails d = promotion(next);
        View root = d.getWindow().getDecorView();
        assertEquals("Risotto alla milanese", text(root, R.id.resturantname));
        assertEquals("10.50\u20ac", text(root, R.id.newprice));
        TextView old = (TextView) d.findViewById(R.id.oldprice);
        assertEquals("13.00\u20ac", old.getText().toString());
        // The old price is struck through by a paint flag, not by the text itself.
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Valid Until\n2030-03-31", text(root, R.id.validdate));
        ((ViewPager) d.findViewById(R.id.image_viewpager)).setCurrentItem(1);
        // Moving the pager to its second image updates the counter to 2/2.
        assertEquals("2/2", text(root, R.id.tritxt));

        d.findViewById(R.id.twitter).performClick();
        Intent share = shadowOf(d).getNextStartedActivity();
        // The share button starts a chooser that wraps a text intent carrying the app's store
        // link.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=solvaro.su.esolz.com.solvaro", text.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void expiredPromotionShowsAsOverInTheListAndItsDetails() {
        language("eng");
        signIn("mario.rossi@example.com");
        MenuActivity a = promotions("101", menuIntent());
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_product);
        waitFor(() -> {
            // Scrolling half a height at a time keeps the fourth row within the bound children.
            rv.scrollBy(0, rv.getHeight() / 2);
            return rv.getChildCount() > 3;
        });
        View expired = rv.getChildAt(3);
        assertEquals("Tiramisu", text(expired, R.id.name));
        // An expired row shows the rlblurry overlay, shows its date without the label and cannot
        // be clicked; the valid row before it has no overlay.
        assertEquals(View.VISIBLE, shown(expired, R.id.rlblurry));
        assertEquals("2025-06-30", text(expired, R.id.validdate));
        assertFalse(expired.isClickable());
        assertEquals(View.GONE, shown(rv.getChildAt(2), R.id.rlblurry));

        MenuProductDetails d = promotion(new Intent(a, MenuProductDetails.class).putExtra("item_id", "1004"));
        // Opening the expired item directly hides outside_imageview.
        assertEquals(View.GONE, shown(d.getWindow().getDecorView(), R.id.outside_imageview));
    }

    @Test
    public void businessWithoutPromotionsSaysNoItemFound() {
        language("eng");
        signIn("mario.rossi@example.com");
        MenuActivity a = promotions("103", menuIntent());

        assertEquals("No Item Found", text(a.getWindow().getDecorView(), R.id.no_data));
        assertEquals(View.GONE, a.findViewById(R.id.rv_product).getVisibility());
        assertEquals("No item found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFromPromotionsReopensTheDetailsWithTheirFrom() {
        language("eng");
        signIn("mario.rossi@example.com");
        ItemDetailsActivityNew details = DetailsTest.details("101", "home");
        details.findViewById(R.id.bt_product).performClick();
        Intent toMenu = shadowOf(details).getNextStartedActivity();
        // The bt_product button passes its own "from" on to the promotions list.
        assertEquals("home", toMenu.getStringExtra("from"));

        MenuActivity menu = promotions("101", toMenu);
        menu.findViewById(R.id.back).performClick();
        Intent back = shadowOf(menu).getNextStartedActivity();
        // Back from the list keeps "home", so the item details screen can rebuild as it was.
        assertEquals("home", back.getStringExtra("from"));
        DetailsTest.loaded(Robolectric.buildActivity(ItemDetailsActivityNew.class, back).setup().get());

        // Opened from the appointment's details screen, which hands on no "from".
        MenuActivity plain = promotions("101", menuIntent());
        // Even without a "from", pressing back still opens the item details screen.
        plain.onBackPressed();
        back = shadowOf(plain).getNextStartedActivity();
        assertEquals(ItemDetailsActivityNew.class.getName(), back.getComponent().getClassName());
        DetailsTest.loaded(Robolectric.buildActivity(ItemDetailsActivityNew.class, back).setup().get());
    }

    @Test
    public void aSuccessWithoutTheItemShowsTheMessageAndItsLinksOpenNothing() {
        language("eng");
        // A guest flag replaces sign-in for this test.
        prefs("guestuser").edit().putBoolean("guestornot", true).commit();
        // The server reports success but sends no item, only a message.
        server.answer("/Item_ios/itemdetails", Map.of("status", "Success", "message", "Item not available"));
        // With checkActivities on, starting an intent that no activity handles fails. The links
        // must therefore start nothing at all.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MenuProductDetails d = Robolectric.buildActivity(MenuProductDetails.class, new Intent().putExtra("item_id", "1002")).setup().get();
        // String.valueOf turns a missing toast into "null" instead of throwing while polling.
        waitFor(() -> "Item not available".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        d.findViewById(R.id.instagram).performClick();
        d.findViewById(R.id.facebook).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void aRecycledExpiredRowOpensAValidItemAndTheLastRowBoundAgainAsksForOnePage() {
        language("eng");
        signIn("mario.rossi@example.com");
        MenuActivity a = promotions("101", menuIntent());
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_product);
        RecyclerView.Adapter rows = rv.getAdapter();
        // One holder is bound to several positions by hand, the way RecyclerView reuses a row.
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(rv, 0);
        rows.onBindViewHolder(row, 3);
        // Binding position 3 (expired) and then 2 (valid) checks that binding a valid row turns
        // enabled and clickable back on.
        rows.onBindViewHolder(row, 2);
        assertTrue(row.itemView.isEnabled() && row.itemView.isClickable());

        rows.onBindViewHolder(row, 9);
        // Binding position 9, the last row of the first page, twice must raise page only to 2, so
        // one page is requested rather than two.
        rows.onBindViewHolder(row, 9);
        assertEquals(2, a.page);
    }
}
