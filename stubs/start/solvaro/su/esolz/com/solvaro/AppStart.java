// The start command of the README: runs the launcher under Robolectric against the server
// stand-in at the server_url setting (start the stand-in first) and prints what the screens show.
package solvaro.su.esolz.com.solvaro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import solvaro.su.esolz.com.solvaro.volley.AppData;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Server: " + AppData.url);
        Activity demo = Robolectric.buildActivity(DemoVideoActivity.class).setup().get();
        View cover = demo.findViewById(R.id.totalscreen);
        long end = System.currentTimeMillis() + 15000;
        while (cover.getVisibility() == View.VISIBLE && ShadowDialog.getLatestDialog() == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (ShadowDialog.getLatestDialog() != null) {
            System.out.println("DemoVideoActivity shows an error dialog: is the server stand-in running?");
        } else {
            VideoView video = (VideoView) demo.findViewById(R.id.videoview);
            System.out.println("DemoVideoActivity plays " + shadowOf(video).getVideoURIString());
        }
        print(demo);
        demo.findViewById(R.id.skip).performClick();
        Intent next = shadowOf(demo).getNextStartedActivity();
        System.out.println("Skip opens " + next.getComponent().getShortClassName());
        Activity language = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
        print(language);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
