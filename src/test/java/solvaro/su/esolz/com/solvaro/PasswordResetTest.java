/*
 * Tests the two-screen password reset. ActivityForgotEmail requests a code for an e-mail;
 * ActivityPasswordForgot takes that code plus the new password twice, with the account's e-mail
 * given in the "Email" extra. The helpers fill the fields and click, then return the activity so
 * the caller can fetch the next started intent through SignInTest.started. The success path reads
 * the code from the server's store. The refusal tests check that the stored password is still the
 * original.
 */
package solvaro.su.esolz.com.solvaro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static solvaro.su.esolz.com.solvaro.SignInTest.assertOpens;
import static solvaro.su.esolz.com.solvaro.SignInTest.assertOpensHome;
import static solvaro.su.esolz.com.solvaro.SignInTest.click;
import static solvaro.su.esolz.com.solvaro.SignInTest.logIn;
import static solvaro.su.esolz.com.solvaro.SignInTest.started;
import static solvaro.su.esolz.com.solvaro.SignInTest.type;

/** The password reset: a code sent to the e-mail, then the new password set with it. */
public class PasswordResetTest extends StandInCase {

    /**
     * The stored password for this account before any reset is "giulia123", which the refusal
     * tests check stays unchanged.
     */
    static final String GIULIA = "giulia.bianchi@example.com";

    @Before
    public void english() {
        language("eng");
        SignInTest.quietDevice();
    }

    /**
     * The intent may be null; the refusal test opens the screen this way, not from Login.
     */
    static Activity askCode(Intent intent, String email) {
        Activity forgot = Robolectric.buildActivity(ActivityForgotEmail.class, intent).setup().get();
        type(forgot, R.id.et_email, email);
        click(forgot, R.id.send);
        return forgot;
    }

    /**
     * The verification code is typed into the field with id et_email on this screen.
     */
    static Activity setPassword(Intent intent, String code, String password, String again) {
        Activity reset = Robolectric.buildActivity(ActivityPasswordForgot.class, intent).setup().get();
        type(reset, R.id.et_email, code);
        type(reset, R.id.pass, password);
        type(reset, R.id.re_pass, again);
        click(reset, R.id.chage_password);
        return reset;
    }

    static Intent resetScreen() {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityPasswordForgot.class).putExtra("Email", GIULIA);
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCodeAndThenLogsIn() {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.rl_forgot);
        Intent next = started(askCode(shadowOf(login).getNextStartedActivity(), GIULIA));
        assertOpens(ActivityPasswordForgot.class, next);
        assertEquals("A verification code has been sent to your e-mail", ShadowToast.getTextOfLatestToast());

        // The code is read from the server's store, so no mail has to be delivered.
        String code = server.store().resetCode(GIULIA);
        assertOpens(Login.class, started(setPassword(next, code, "newpass1", "newpass1")));
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password lands on the home screen, which shows the reset reached
        // the server.
        assertOpensHome(started(logIn(GIULIA, "newpass1")));
    }

    @Test
    public void resetFlagsAMissingCodeAndRefusesShortOrMismatchedPasswordsWithoutAsking() {
        Activity reset = setPassword(resetScreen(), "", "newpass1", "newpass1");
        // An empty code is only flagged by turning the field's hint red.
        assertEquals(Color.RED, ((EditText) reset.findViewById(R.id.et_email)).getCurrentHintTextColor());

        reset = setPassword(resetScreen(), "123456", "abcde", "abcde");
        assertEquals("Password must be 6 characters", ShadowToast.getTextOfLatestToast());
        // A five-character password gives a toast, and the pro progress view stays hidden, meaning
        // no request was made.
        assertEquals(View.GONE, reset.findViewById(R.id.pro).getVisibility());

        // The toast count is taken first, to prove that mismatched passwords show no toast at all.
        int toasts = ShadowToast.shownToastCount();
        reset = setPassword(resetScreen(), "123456", "newpass1", "newpass2");
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(View.GONE, reset.findViewById(R.id.pro).getVisibility());
        assertEquals("giulia123", server.store().userByEmail(GIULIA).password);
    }

    @Test
    public void resetShowsTheServersRefusals() {
        final Activity unknown = askCode(null, "nobody@example.com");
        // The toast is read only after the progress bar is hidden, once the server's answer has
        // been handled.
        waitFor(() -> unknown.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        assertEquals("No account uses this e-mail", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unknown).getNextStartedActivity());

        // A code is requested for the real account first, so "wrong" fails because it does not
        // match an issued code, not because none exists.
        started(askCode(null, GIULIA));
        final Activity reset = setPassword(resetScreen(), "wrong", "newpass1", "newpass1");
        waitFor(() -> reset.findViewById(R.id.pro).getVisibility() == View.GONE);
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reset).getNextStartedActivity());
        assertEquals("giulia123", server.store().userByEmail(GIULIA).password);
    }
}
