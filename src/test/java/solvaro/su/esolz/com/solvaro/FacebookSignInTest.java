package solvaro.su.esolz.com.solvaro;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solvaro.su.esolz.com.solvaro.SignInTest.assertOpensHome;
import static solvaro.su.esolz.com.solvaro.SignInTest.click;
import static solvaro.su.esolz.com.solvaro.SignInTest.started;

/** Signing in with the Facebook stand-in, and completing the details of a new account. */
public class FacebookSignInTest extends StandInCase {

    @Before
    public void english() {
        language("eng");
        SignInTest.quietDevice();
        // An installed app is signed; LoginNewPage logs the signature's key hash before Facebook sign-in.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo("solvaro.su.esolz.com.solvaro").signatures = new Signature[] {new Signature("0102")};
    }

    /** Opens the start screen, ticks both consents and signs in with this Facebook account. */
    static Activity facebook(String id, String name, String email) {
        LoginManager.setStandInAccount(id, name, email);
        Activity start = Robolectric.buildActivity(LoginNewPage.class).setup().get();
        // Both consents are ticked before the tap; the Italian test depends on the policy consent
        // given here.
        click(start, R.id.checkBox1);
        click(start, R.id.checkBox2);
        click(start, R.id.fb);
        return start;
    }

    static Dialog completionDialog() {
        // The latest dialog may be some other dialog for a while, so the wait holds until the
        // latest one contains the signup button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.signup) != null);
        return ShadowDialog.getLatestDialog();
    }

    static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    static void pickBirthDate(Dialog d, int year, int month, int day) {
        d.findViewById(R.id.dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void facebookWithAnExistingEmailLogsInAndAgainByItselfNextTime() {
        Activity start = facebook("2001", "Mario Rossi", "mario.rossi@example.com");
        assertOpensHome(started(start));
        assertEquals("Facebook Login Successfully", ShadowToast.getTextOfLatestToast());
        // The existing Mario account has id 1, and the Facebook sign-in writes that id and the
        // facebook_login flag and clears the guest flag.
        assertEquals("1", prefs("logindetails").getString("user_id", ""));
        assertEquals("true", prefs("logindetails").getString("facebook_login", ""));
        assertFalse(prefs("guestuser").getBoolean("guestornot", true));

        // Clearing logindetails alone does not stop the next start from signing in by itself, and
        // that sign-in writes user_id back.
        prefs("logindetails").edit().clear().commit();
        Activity again = Robolectric.buildActivity(LoginNewPage.class).setup().get();
        assertOpensHome(started(again));
        assertEquals("1", prefs("logindetails").getString("user_id", ""));
    }

    @Test
    public void facebookWithANewEmailCompletesTheDetailsAndCreatesTheAccount() {
        Activity start = facebook("2002", "Sara Conti", "sara.conti@example.com");
        Dialog details = completionDialog();
        type(details, R.id.address, "Via Po 7, Torino");
        type(details, R.id.ph, "3387654321");
        pickBirthDate(details, 1990, 4, 20);
        details.findViewById(R.id.malecheckBox).performClick();
        details.findViewById(R.id.signup).performClick();

        assertOpensHome(started(start));
        Store.User sara = server.store().userByEmail("sara.conti@example.com");
        assertEquals("Sara Conti", sara.name);
        assertEquals("2002", sara.facebookId);
        // The four fields are joined with | so one assertion covers them all; the birth date is
        // stored as month/day/year, with the picker's month 4 becoming 5.
        assertEquals("Via Po 7, Torino|3387654321|5/20/1990|M", sara.address + "|" + sara.phone + "|" + sara.dateOfBirth + "|" + sara.gender);
        assertEquals(sara.id, prefs("logindetails").getString("user_id", ""));
        // After a Facebook sign-up, saveLogin is set to "social".
        assertEquals("social", prefs("loginPrefs").getString("saveLogin", ""));
    }

    @Test
    public void italianCompletionTakesThePolicyConsentFromTheStartScreen() {
        // In Italian, the completion succeeds although the dialog ticks no policy box, so the
        // consent is taken from the start screen.
        language("ita");
        Activity start = facebook("2005", "Giulia Neri", "giulia.neri@example.com");
        Dialog details = completionDialog();
        type(details, R.id.address, "Via Roma 1, Milano");
        type(details, R.id.ph, "3331234567");
        pickBirthDate(details, 1992, 1, 14);
        details.findViewById(R.id.malecheckBox).performClick();
        details.findViewById(R.id.signup).performClick();

        assertOpensHome(started(start));
        assertEquals("M", server.store().userByEmail("giulia.neri@example.com").gender);
    }

    @Test
    public void completionDialogChecksEachDetailAndUntickingMaleMeansFemale() {
        Activity start = facebook("2003", "Alex Riva", "alex.riva@example.com");
        Dialog details = completionDialog();
        // Each tap on signup stops at the first missing detail, checked in order: address, phone,
        // phone length, birth date, gender.
        details.findViewById(R.id.signup).performClick();
        assertEquals(Color.RED, ((EditText) details.findViewById(R.id.address)).getCurrentHintTextColor());

        type(details, R.id.address, "Via Po 7, Torino");
        details.findViewById(R.id.signup).performClick();
        assertEquals(Color.RED, ((EditText) details.findViewById(R.id.ph)).getCurrentHintTextColor());

        // Six digits are one short of the seven-character minimum; the next step uses seven, which
        // passes.
        type(details, R.id.ph, "123456");
        details.findViewById(R.id.signup).performClick();
        assertEquals("Please enter at least 7 characters of phone number", ShadowToast.getTextOfLatestToast());

        type(details, R.id.ph, "1234567");
        details.findViewById(R.id.dob).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        details.findViewById(R.id.signup).performClick();
        assertEquals("Enter Date of Birth", ShadowToast.getTextOfLatestToast());

        pickBirthDate(details, 1988, 0, 3);
        details.findViewById(R.id.signup).performClick();
        assertEquals("Enter Gender", ShadowToast.getTextOfLatestToast());
        // No account is created while any detail is missing.
        assertNull(server.store().userByEmail("alex.riva@example.com"));

        CheckBox male = (CheckBox) details.findViewById(R.id.malecheckBox);
        // Two taps tick and then untick male, and the female box ends up ticked, so the account is
        // saved with gender F.
        male.performClick();
        male.performClick();
        assertFalse(male.isChecked());
        assertTrue(((CheckBox) details.findViewById(R.id.femalecheckBox)).isChecked());
        details.findViewById(R.id.signup).performClick();
        assertOpensHome(started(start));
        assertEquals("F", server.store().userByEmail("alex.riva@example.com").gender);
    }

    @Test
    public void facebookRefusesAnInactiveAccount() {
        Activity start = facebook("2004", "Luca Verdi", "luca.verdi@example.com");
        // Account 2004 is inactive in the store: an alert appears, no screen starts and saveLogin
        // stays empty.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Your account is not active, please contact admin",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals("", prefs("loginPrefs").getString("saveLogin", ""));
    }
}
