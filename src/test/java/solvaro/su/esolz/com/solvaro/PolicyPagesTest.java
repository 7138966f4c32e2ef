/*
 * Opens the privacy policy and service conditions pages from LoginNewPage and checks each page's
 * title and the HTML loaded into its WebView, first in English and then in Italian. open() clicks
 * the link, checks which activity was targeted, builds it from that intent and waits until the
 * WebView has loaded its content.
 */
package solvaro.su.esolz.com.solvaro;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solvaro.su.esolz.com.solvaro.SignInTest.assertOpens;
import static solvaro.su.esolz.com.solvaro.SignInTest.click;

/** The privacy policy and service conditions pages opened from the start screen. */
public class PolicyPagesTest extends StandInCase {

    @Before
    public void quiet() {
        SignInTest.quietDevice();
    }

    /** Opens the page the start screen starts for this link and returns the HTML it shows. */
    static String open(Class<? extends Activity> page, int link, String title) {
        Activity start = Robolectric.buildActivity(LoginNewPage.class).setup().get();
        click(start, link);
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertOpens(page, intent);
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.top_bar_name)).getText().toString());
        final WebView web = (WebView) activity.findViewById(R.id.tv_content);
        // getLastLoadData stays null until the page calls loadData, so the test polls for it.
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        return shadowOf(web).getLastLoadData().data;
    }

    @Test
    public void startScreenOpensThePolicyPagesInTheChosenLanguage() {
        language("eng");
        assertTrue(open(PrivacyPolicy.class, R.id.privacy, "Privacy Policy").startsWith("<h2>Privacy Policy</h2>"));
        assertTrue(open(ServicePolicy.class, R.id.service, "Service Conditions Policy").startsWith("<h2>Service Conditions</h2>"));

        language("ita");
        // In Italian the privacy link has the id privacy2, while the service link keeps the same
        // id.
        assertTrue(open(PrivacyPolicy.class, R.id.privacy2, "Politica Sulla Riservatezza").startsWith("<h2>Informativa sulla privacy</h2>"));
        // The title uses a typographic apostrophe and the HTML heading a plain one, so each string
        // matches its own source.
        assertTrue(open(ServicePolicy.class, R.id.service, "Condizioni Generali d’Uso").startsWith("<h2>Condizioni Generali d'Uso</h2>"));
    }
}
