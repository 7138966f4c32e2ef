/*
 * Checks the notification list on the landing page, built from the server's answer: row texts,
 * what each row opens, the empty state, a push that refreshes the list, and receiver registration.
 * Rows are read by child position in the RecyclerView, so each expected text is tied to its
 * position. Screens are built with AccountCase helpers such as landing() and switchTo().
 */
package solvaro.su.esolz.com.solvaro;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import solvaro.su.esolz.com.solvaro.push.MyFirebaseMessagingService;
import solvaro.su.esolz.com.solvaro.volley.AppData;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The notification list (NotificationFrag) and what its rows open. */
public class NotificationsTest extends AccountCase {

    private static String text(View row, int id) {
        // A row without a TextView of this id throws here.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theListComesFromTheServerAndItsRowsOpenTheAppointmentOrTheReviews() {
        language("eng");
        signIn("mario.rossi@example.com");
        LandingPage landing = landing();
        RecyclerView rv = landing.findViewById(R.id.rv_notification);
        assertEquals(4, rv.getChildCount());
        assertEquals("Trattoria Da Mario", text(rv.getChildAt(0), R.id.noti_name));
        // An appointment row shows its date as the text; a review row shows the reviewer and the
        // review.
        assertEquals("2026-12-20", text(rv.getChildAt(0), R.id.noti_text));
        assertEquals("Fit Club Centrale", text(rv.getChildAt(1), R.id.noti_name));
        assertEquals("Mario Rossi: Clean and well equipped.", text(rv.getChildAt(1), R.id.noti_text));

        // The appointment row opens Appointment_Details and stores its id in AppData.catagory_id.
        // The review row opens ActivityShowReview with from "notification" and stores a different
        // id there.
        rv.getChildAt(0).performClick();
        assertEquals(Appointment_Details.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        assertEquals("501", AppData.catagory_id);
        rv.getChildAt(1).performClick();
        Intent reviews = shadowOf(landing).getNextStartedActivity();
        assertEquals(ActivityShowReview.class.getName(), reviews.getComponent().getClassName());
        assertEquals("notification", reviews.getStringExtra("from"));
        assertEquals("111", AppData.catagory_id);
    }

    @Test
    public void anEmptyListSaysSoUntilAPushBringsTheNewNotification() throws Exception {
        language("eng");
        // newAccount returns the token that book() uses below to create an appointment for this
        // account.
        String token = newAccount();
        LandingPage landing = landing();
        TextView noData = landing.findViewById(R.id.no_data);
        assertEquals("No Notification Found", noData.getText().toString());
        assertEquals("No notification found", toast());

        book(token, "105", "2027-03-01");
        // The push carries only a title, so the new row's business and date can only come from the
        // server. The page reloads the list when the message arrives.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("title", "Appointment")));
        RecyclerView rv = landing.findViewById(R.id.rv_notification);
        // The reload answers later, so the row count is polled.
        waitFor(() -> rv.getChildCount() == 1);
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals("Ristorante Navigli", text(rv.getChildAt(0), R.id.noti_name));
        assertEquals("2027-03-01", text(rv.getChildAt(0), R.id.noti_text));
    }

    @Test
    public void anEmptyListAnsweredAfterTheScreenIsLeftIsNoCrash() {
        language("eng");
        newAccount();
        LandingPage landing = landing();
        // The section is left before the empty answer arrives. The test passes if everything
        // settles without an exception.
        switchTo(landing, R.id.txtnotification);
        switchTo(landing, R.id.txtappointmemt);
        waitFor(StandInCase::settled);
    }

    @Test
    public void pausedAndResumedTheListListensForPushesOnce() {
        language("eng");
        signIn("mario.rossi@example.com");
        allowLocation();
        // One pause and resume cycle must leave a single receiver for Notification_Action:
        // resuming may not add a second registration on top of the first.
        Robolectric.buildActivity(LandingPage.class, new Intent().putExtra("from", "push")).setup().pause().resume();
        Intent push = new Intent(MyFirebaseMessagingService.Notification_Action);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(push).size());
    }
}
