package solvaro.su.esolz.com.solvaro;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The settings section (SettingsFrag): language, search radius and feedback. */
public class SettingsTest extends AccountCase {

    /**
     * Reads a text from any view, since the checks here look inside the settings view and the
     * drawer rather than an activity.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void languageRadiusAndFeedback() {
        language("eng");
        Store.User mario = signIn("mario.rossi@example.com");
        LandingPage landing = landing();
        View settings = open(landing, R.id.txtseetings);
        // The radius shown comes from the distance that signIn stored, with a KM suffix.
        assertEquals("50 KM", text(settings, R.id.text_mile));

        settings.findViewById(R.id.bt_language).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // Picking Italian and pressing Done relabels the section and the drawer at once, without
        // reopening anything.
        choice.findViewById(R.id.bt_ita).performClick();
        choice.findViewById(R.id.bt_done).performClick();
        assertEquals("Lingua", text(settings, R.id.tv_language));
        assertEquals("Italian", text(settings, R.id.txt_language));
        View drawer = landing.findViewById(R.id.drawer_layout);
        assertEquals("IMPOSTAZIONI", text(drawer, R.id.txtseetings));
        assertEquals("APPUNTAMENTI", text(drawer, R.id.txtappointmemt));
        waitFor(() -> mario.language.equals("2"));

        settings.findViewById(R.id.bt_setRedius).performClick();
        ((SeekBar) settings.findViewById(R.id.seek_bar)).setProgress(30);
        assertEquals("30 KM", text(settings, R.id.text_mile));
        settings.findViewById(R.id.bt_save).performClick();
        // The toast comes in Italian because the language change above is still in force.
        waitFor(() -> "Distanza salvata".equals(toast()));
        assertEquals("30", mario.distance);
        assertEquals("30", prefs("logindetails").getString("distance", ""));
        assertEquals(View.GONE, settings.findViewById(R.id.block2).getVisibility());

        settings.findViewById(R.id.bt_setFeedback).performClick();
        // The feedback button starts a SEND intent from the landing activity with a fixed address
        // and subject.
        Intent mail = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback Email", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void saveWithoutMovingTheBarSendsTheStoredRadius() {
        language("eng");
        Store.User mario = signIn("mario.rossi@example.com");
        // Overrides the distance that signIn stored, so a shown 80 must come from the prefs and
        // not from the server user.
        prefs("logindetails").edit().putString("distance", "80").commit();
        View settings = open(landing(), R.id.txtseetings);
        assertEquals("80 KM", text(settings, R.id.text_mile));

        settings.findViewById(R.id.bt_setRedius).performClick();
        // Saving without touching the bar still sends the value read from the prefs, here 80.
        settings.findViewById(R.id.bt_save).performClick();
        waitFor(() -> toast() != null);
        assertEquals("Distance saved", toast());
        assertEquals("80", mario.distance);
    }

    @Test
    public void doneWithoutAPickKeepsTheSavedLanguageMode() {
        language("eng");
        signIn("mario.rossi@example.com");
        View settings = open(landing(), R.id.txtseetings);
        settings.findViewById(R.id.bt_language).performClick();
        // Done with nothing picked leaves the mode "1" that language("eng") saved.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_done).performClick();
        assertEquals("1", prefs("save_lang").getString("mode", ""));
    }

    @Test
    public void aRadiusSavedAfterTheScreenIsLeftIsNoCrash() {
        language("eng");
        Store.User mario = signIn("mario.rossi@example.com");
        LandingPage landing = landing();
        View settings = open(landing, R.id.txtseetings);
        settings.findViewById(R.id.bt_setRedius).performClick();
        ((SeekBar) settings.findViewById(R.id.seek_bar)).setProgress(30);
        settings.findViewById(R.id.bt_save).performClick();
        waitFor(() -> mario.distance.equals("30"));
        // Switching to appointments right after the save; settled() waits for every task, request
        // and download, so any late callback runs now, and the test passes if nothing throws.
        switchTo(landing, R.id.txtappointmemt);
        waitFor(StandInCase::settled);
        assertEquals("30", prefs("logindetails").getString("distance", ""));
    }

    @Test
    public void anInactiveAccountFoundAfterTheScreenIsLeftIsNoCrash() {
        language("eng");
        signIn("mario.rossi@example.com");
        LandingPage landing = landing();
        // Mario turns inactive only after the landing screen has loaded, so the settings section
        // meets the refusal just as the user switches away.
        server.store().setActive("mario.rossi@example.com", false);
        switchTo(landing, R.id.txtseetings);
        switchTo(landing, R.id.txtappointmemt);
        waitFor(StandInCase::settled);
    }
}
