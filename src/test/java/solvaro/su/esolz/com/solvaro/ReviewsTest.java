package solvaro.su.esolz.com.solvaro;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import solvaro.su.esolz.com.solvaro.volley.AppData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static solvaro.su.esolz.com.solvaro.DetailsTest.shown;
import static solvaro.su.esolz.com.solvaro.DetailsTest.text;

/** The reviews of a business (ActivityShowReview, Review_Adapter) and writing one (ActivityGetReview). */
public class ReviewsTest extends StandInCase {

    /** Opens the reviews screen with this intent, once the first answer is in. */
    static ActivityShowReview reviews(Intent intent) {
        // setup() runs the activity through create, start and resume, so its request is already
        // out; the answer is handed over only while the main looper runs, hence the wait below.
        final ActivityShowReview a = Robolectric.buildActivity(ActivityShowReview.class, intent).setup().get();
        // Either outcome ends the wait: rows in the list or a visible no-data view. If neither
        // comes within waitFor's ten seconds, the test fails.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv_review)).getChildCount() > 0
                || a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        return a;
    }

    static Intent reviewsOf(String id, String from) {
        // The business id goes through this static, while the intent carries only "from", so the
        // id must be set before the screen is built.
        AppData.catagory_id = id;
        return new Intent(RuntimeEnvironment.getApplication(), ActivityShowReview.class).putExtra("from", from);
    }

    @Test
    public void reviewsAreListedAndARatedReviewIsStoredAndShownFirst() {
        language("eng");
        signIn("mario.rossi@example.com");
        ActivityShowReview list = reviews(reviewsOf("101", "landing"));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_review);
        assertEquals(2, rv.getChildCount());
        assertEquals("Giulia Bianchi", text(rv.getChildAt(0), R.id.reviewer_name));
        assertEquals("Good food, a bit noisy.", text(rv.getChildAt(0), R.id.review_text));
        assertEquals("Great pasta, friendly staff.", text(rv.getChildAt(1), R.id.review_text));

        // The started intent is taken from the shadow rather than launched, then built by hand
        // into the rating screen.
        list.findViewById(R.id.bt_review).performClick();
        Intent rate = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityGetReview.class.getName(), rate.getComponent().getClassName());
        final ActivityGetReview get = Robolectric.buildActivity(ActivityGetReview.class, rate).setup().get();
        // bt4 picks four stars, which the store later holds as the string "4".
        get.findViewById(R.id.bt4).performClick();
        ((EditText) get.findViewById(R.id.edt_feedback)).setText("Lovely evening.");
        get.findViewById(R.id.bt_done).performClick();
        // The review is sent in the background; once the screen finishes, the answer has been
        // handled and the toast and the reopened list can be checked.
        waitFor(get::isFinishing);

        assertEquals("Review added successfully", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(get).getNextStartedActivity();
        // The rating screen reopens the list with from set to "addreview" instead of the original
        // "landing".
        assertEquals("addreview", back.getStringExtra("from"));
        rv = (RecyclerView) reviews(back).findViewById(R.id.rv_review);
        // The two stored reviews plus the new one make 3, and the new one is first both in the
        // list and at index 0 of the store.
        assertEquals(3, rv.getChildCount());
        assertEquals("Mario Rossi", text(rv.getChildAt(0), R.id.reviewer_name));
        assertEquals("Lovely evening.", text(rv.getChildAt(0), R.id.review_text));
        assertEquals("4", server.store().reviews("101").get(0).rating);
    }

    @Test
    public void doneAsksForAStarAndThenForAText() {
        language("eng");
        signIn("mario.rossi@example.com");
        // This screen is built directly, without the list, so the business id is set by hand.
        AppData.catagory_id = "101";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGetReview.class).putExtra("from", "landing");
        ActivityGetReview get = Robolectric.buildActivity(ActivityGetReview.class, intent).setup().get();

        // Done with no star picked shows an alert and goes no further.
        get.findViewById(R.id.bt_done).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please select one Rating value", shadowOf(dialog).getMessage().toString());

        get.findViewById(R.id.bt2).performClick();
        ((EditText) get.findViewById(R.id.edt_feedback)).setText("   ");
        get.findViewById(R.id.bt_done).performClick();
        EditText feedback = (EditText) get.findViewById(R.id.edt_feedback);
        assertEquals("Enter a Review", feedback.getHint().toString());
        assertEquals(Color.RED, feedback.getCurrentHintTextColor());
        assertEquals(View.GONE, get.findViewById(R.id.progressBar).getVisibility());
        assertNull(shadowOf(get).getNextStartedActivity());
        assertEquals(2, server.store().reviews("101").size());
    }

    @Test
    public void guestSeesNoReviewFoundAndCannotRate() {
        language("eng");
        // The guest flag alone, without signIn, makes this a guest session.
        prefs("guestuser").edit().putBoolean("guestornot", true).commit();
        ActivityShowReview list = reviews(reviewsOf("103", "landing"));

        assertEquals("No Review Found", text(list.getWindow().getDecorView(), R.id.no_data));
        assertEquals("No review found", ShadowToast.getTextOfLatestToast());
        // A guest gets no rating button at all; it is GONE, not merely disabled.
        assertEquals(View.GONE, shown(list.getWindow().getDecorView(), R.id.bt_review));
    }

    @Test
    public void leavingTheReviewsReopensTheDetailsWithTheirFrom() {
        language("eng");
        signIn("mario.rossi@example.com");
        ItemDetailsActivityNew details = DetailsTest.details("101", "home");
        details.findViewById(R.id.bt_review).performClick();
        Intent toReviews = shadowOf(details).getNextStartedActivity();
        // The details screen opened with from "home" passes it on to the reviews.
        assertEquals("home", toReviews.getStringExtra("from"));

        ActivityShowReview list = reviews(toReviews);
        // Close and the back key each reopen the details with the same "from"; this first path is
        // also built and loaded to show that the intent works.
        list.findViewById(R.id.close).performClick();
        Intent back = shadowOf(list).getNextStartedActivity();
        assertEquals("home", back.getStringExtra("from"));
        DetailsTest.loaded(Robolectric.buildActivity(ItemDetailsActivityNew.class, back).setup().get());

        // A fresh list from the same intent, so the back key is tested on an activity that has
        // started nothing yet.
        list = reviews(toReviews);
        list.onBackPressed();
        back = shadowOf(list).getNextStartedActivity();
        assertEquals(ItemDetailsActivityNew.class.getName(), back.getComponent().getClassName());
        assertEquals("home", back.getStringExtra("from"));
    }

    @Test
    public void aSuccessWithoutReviewsSaysNoReviewFound() {
        language("eng");
        prefs("guestuser").edit().putBoolean("guestornot", true).commit();
        server.answer("/Review/allReviews", Map.of("status", "success", "status_code", 200, "message", "No review found"));
        ActivityShowReview list = reviews(reviewsOf("101", "landing"));

        assertEquals("No Review Found", text(list.getWindow().getDecorView(), R.id.no_data));
    }
}
