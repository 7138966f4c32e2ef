/*
 * Runs the launcher and language screens under Robolectric against the base case's `server`. The
 * video test checks that the clip's address comes from that server and that skip opens the
 * language choice. The two failure tests, one with the server stopped and one with every request
 * refused with 401, must both end in the same server-error dialog. The last test checks that
 * choosing Italian is saved and opens the start screen.
 */
package solvaro.su.esolz.com.solvaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import solvaro.su.esolz.com.solvaro.volley.AppData;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's intro video and the language choice that follows it. */
public class StartTest extends StandInCase {

    @Test
    public void launcherPlaysTheVideoFromTheServerAndSkipLeadsToTheLanguageChoice() {
        final Activity demo = Robolectric.buildActivity(DemoVideoActivity.class).setup().get();
        // The checks below run only once `totalscreen` is gone, so they see the launcher's state
        // after that change rather than right after setup.
        waitFor(() -> demo.findViewById(R.id.totalscreen).getVisibility() == View.GONE);

        VideoView video = (VideoView) demo.findViewById(R.id.videoview);
        // The expected URI is built from `server.url()`, so this passes only when the clip's
        // address points at the test server.
        assertEquals(server.url() + "/media/intro.mp4", shadowOf(video).getVideoURIString());
        // The video keeps its 1125x2436 shape on this narrow screen.
        assertEquals(video.getMeasuredWidth() * 2436 / 1125, video.getMeasuredHeight());
        // `getNextStartedActivity` reads the intent Robolectric recorded; the language screen is
        // not actually launched here.
        demo.findViewById(R.id.skip).performClick();
        assertEquals(LanguageActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherShowsTheServerErrorWhenTheServerIsDown() {
        // With the server stopped the request fails at connection, unlike the next test, where the
        // server answers with 401; both must lead to the same dialog.
        server.stop();
        assertLauncherShowsServerError();
    }

    @Test
    public void launcherShowsTheServerErrorWhenTheServerRefuses() {
        server.refuseAll(401);
        assertLauncherShowsServerError();
    }

    /**
     * The language is set to `eng` before launching so that the dialog text can be compared with
     * the English message.
     */
    private static void assertLauncherShowsServerError() {
        language("eng");
        Robolectric.buildActivity(DemoVideoActivity.class).setup();
        // The dialog comes after the failed request rather than during setup, so the test waits
        // until Robolectric has recorded it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ServerError!!!!", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void languageChoiceIsSavedAndOpensTheStartScreen() {
        Activity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        activity.findViewById(R.id.lang_italian).performClick();

        // The choice is checked both in the `save_lang` preferences and in the in-memory
        // `AppData.language`.
        assertEquals("ita", prefs("save_lang").getString("lang", ""));
        assertEquals("2", prefs("save_lang").getString("mode", ""));
        assertEquals("ita", AppData.language);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginNewPage.class.getName(), next.getComponent().getClassName());
    }
}
