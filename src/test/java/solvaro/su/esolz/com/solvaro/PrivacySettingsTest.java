/*
 * Opens PrivacySettings the way a user reaches it, from the landing page's settings section, and
 * checks its controls. The promotions checkbox is saved both to the "logindetails" preferences and
 * to the server's user. Revoking the agreement and deleting the account go through dialogs and end
 * on LoginNewPage. Server effects are checked on the Store.User that signIn returns, or by looking
 * the user up in the store.
 */
package solvaro.su.esolz.com.solvaro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PrivacySettings, opened from the settings section. */
public class PrivacySettingsTest extends AccountCase {

    private PrivacySettings privacy() {
        LandingPage landing = landing();
        // The landing page is switched to its settings section, and the privacy block there starts
        // PrivacySettings.
        open(landing, R.id.txtseetings).findViewById(R.id.privacy_block).performClick();
        Intent intent = shadowOf(landing).getNextStartedActivity();
        assertEquals(PrivacySettings.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacySettings.class, intent).setup().get();
    }

    private static String started(PrivacySettings privacy, int id) {
        privacy.findViewById(id).performClick();
        Intent next = shadowOf(privacy).getNextStartedActivity();
        // An implicit intent has no component, so its action is returned; this covers the
        // location-settings intent from bt_position.
        return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void promotionsChoiceIsStoredAndLocationAndPolicyPagesOpen() {
        language("eng");
        Store.User mario = signIn("mario.rossi@example.com");
        PrivacySettings privacy = privacy();
        CheckBox promotions = privacy.findViewById(R.id.bt_push);
        assertTrue(promotions.isChecked());
        promotions.performClick();
        // The preference is polled because the change is saved asynchronously. After that, the
        // server's user and the unchecked box must agree.
        waitFor(() -> "0".equals(prefs("logindetails").getString("notificationStatus", "")));
        assertEquals("0", mario.notificationStatus);
        assertFalse(promotions.isChecked());

        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(privacy, R.id.bt_position));
        assertEquals(PrivacyPolicy.class.getName(), started(privacy, R.id.privacy_block));
        assertEquals(ServicePolicy.class.getName(), started(privacy, R.id.Service_Conditions_block));
    }

    @Test
    public void aPromotionsChoiceTheServerMissesLeavesTheBoxAsStored() {
        language("eng");
        signIn("mario.rossi@example.com");
        CheckBox promotions = privacy().findViewById(R.id.bt_push);
        // With the server stopped, the change cannot be saved. The box goes back to checked and
        // the stored preference stays "1".
        server.stop();
        promotions.performClick();
        waitFor(promotions::isChecked);
        assertEquals("1", prefs("logindetails").getString("notificationStatus", ""));
    }

    @Test
    public void revokingTheAgreementAsksFirstAndThenLogsOut() {
        language("eng");
        Store.User mario = signIn("mario.rossi@example.com");
        // A device token is set so that clearing it on logout can be observed.
        mario.deviceToken = "test-device";
        PrivacySettings privacy = privacy();
        CheckBox agree = privacy.findViewById(R.id.bt_agree);
        agree.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel leaves the agreement checked and the server's device token untouched.
        ask.findViewById(R.id.buttoncancel).performClick();
        assertTrue(agree.isChecked());
        assertEquals("test-device", mario.deviceToken);

        agree.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonLogout).performClick();
        waitFor(() -> shadowOf(privacy).peekNextStartedActivity() != null);
        assertEquals("Log Out Successfully", toast());
        assertEquals(LoginNewPage.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        // Logging out through the dialog empties the device token on the server.
        assertEquals("", mario.deviceToken);
    }

    @Test
    public void deletingTheAccountRemovesItFromTheServer() {
        language("eng");
        signIn("mario.rossi@example.com");
        PrivacySettings privacy = privacy();
        privacy.findViewById(R.id.button_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete user account?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the positive button posted, before the test
        // waits for the next screen.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> shadowOf(privacy).peekNextStartedActivity() != null);

        assertEquals(LoginNewPage.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.store().userByEmail("mario.rossi@example.com"));
    }
}
