/*
 * Plays an intro video fetched from the server, then moves on to LanguageActivity. PlayVideo
 * requests a JSON reply from the "/video_get" endpoint. On a "success" status it hides the
 * full-screen overlay, loads the returned URL into the sized video view, starts playback once
 * prepared and opens LanguageActivity when playback ends. The skip label opens the same screen at
 * any time, and both paths finish this activity. The view size is derived from the screen width in
 * onCreate and again in onResume, which also resends the request.
 */
package solvaro.su.esolz.com.solvaro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tuyenmonkey.mkloader.MKLoader;

import org.json.JSONException;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.customviews.VideoViewCustom;
import solvaro.su.esolz.com.solvaro.volley.AppData;

public class DemoVideoActivity extends AppCompatActivity{
    private static String TAG = "DemoVideoActivity";
    VideoViewCustom videoview;
    MKLoader videoprogress;
    /**
     * Pixel size handed to the video view; width is the screen width, and height is derived from
     * it, not taken from the screen height.
     */
    int height, width;
    TextView skip;
    /**
     * Overlay made visible on creation and hidden only when the server answers with a success
     * status.
     */
    RelativeLayout totalscreen;
    String lang;
    RelativeLayout rl_skip;

    SharedPreferences sharedPreferences2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }else
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        setContentView(R.layout.activity_demo);

        // This language value drives both the skip label and the error message text.
        lang = AppData.getLang();
        Log.d("LANGUAGE:::", lang);

        videoview = (VideoViewCustom) findViewById(R.id.videoview);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        Log.d("Screen_height", String.valueOf(height));
        Log.d("Screen_width", String.valueOf(width));

        // scale the video to a 1125x2436 aspect ratio
        if(width>1125)
        {
            // For widths above 1125 the ratio is first taken as a whole percentage and truncated:
            // width 1440 gives 144000/1125 = 128, then 128*2436/100 = 3118; width 1200 gives
            // 120000/1125 = 106, then 106*2436/100 = 2582.
            height = (((width * 100)/1125)*2436)/100;
        }
        else {
            // Narrower screens use a direct product: width 1080 gives 1080*2436/1125 = 2338 after
            // truncation.
            height = (width * 2436)/1125;
        }

        videoview.setDimensions(width, height);

        rl_skip = (RelativeLayout) findViewById(R.id.rl_skip);
        totalscreen = (RelativeLayout) findViewById(R.id.totalscreen);
        totalscreen.setVisibility(View.VISIBLE);

        videoprogress=(MKLoader)findViewById(R.id.videoprogress);

        skip = (TextView) findViewById(R.id.skip);
        skip.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting LanguageActivity removes this screen from the back
                // stack, so Back does not return to the video.
                Intent intent=new Intent(DemoVideoActivity.this, LanguageActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Only "ita" gives the Italian label. Every other language value shows the English text.
        if(lang.equals("ita"))
        {
            skip.setText("...Salta VIDEO");
        }
        else {
            skip.setText("...Skip VIDEO");
        }


        PlayVideo();

    }

    /**
     * Sends one GET through the shared AppData request queue; the listeners run later on the main
     * thread and touch the views, so this must be called only after the views are looked up in
     * onCreate.
     */
    public void PlayVideo()
    {
        String url = AppData.url + "/video_get";

        Log.d("Video_url", url);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d(TAG, response.toString());
                try {
                    // Any status other than "success" does nothing, leaving the overlay visible
                    // and no video loaded.
                    if(response.getString("status").equals("success"))
                    {
                        totalscreen.setVisibility(View.GONE);

                        String videourl = response.getString("video_url");

                        videoview.setVideoURI(Uri.parse(videourl));


                        // Playback waits for preparation; the loader is hidden at that point, not
                        // when the response arrives.
                        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                videoprogress.setVisibility(View.GONE);
                                videoview.start();
                            }
                        });

                        // When playback finishes, the flow continues exactly as if skip had been
                        // pressed.
                        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                        {
                            @Override
                            public void onCompletion(MediaPlayer mp)
                            {
                                Intent intent=new Intent(DemoVideoActivity.this, LanguageActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                }

                catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d("ERROR:",error.toString());
                AlertDialog alertDialog = new AlertDialog.Builder(DemoVideoActivity.this).create();

                // Only "eng" and "ita" get a message; any other language shows a dialog with just
                // the OK button.
                if(lang.equals("eng"))
                {
                    alertDialog.setMessage("ServerError!!!!");
                }
                else if(lang.equals("ita"))
                {
                    alertDialog.setMessage("Errore del server!!!!");
                }
                // The OK handler is empty; pressing it just dismisses the dialog, and the user
                // stays on this screen.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();


            }
        });

        // Timeout is 50000 ms. retry() rethrows, so a failure is not retried and reaches the error
        // listener.
        request.setRetryPolicy(new RetryPolicy() {
            public int getCurrentTimeout()
            {
                return 50000;
            }

            public int getCurrentRetryCount()
            {
                return 50000;
            }

            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        AppData.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        Log.d("Screen_height", String.valueOf(height));
        Log.d("Screen_width", String.valueOf(width));

        if(width>1125)
        {
            height = (((width * 100)/1125)*2436)/100;
        }
        else {
            height = (width * 2436)/1125;
        }

        videoview.setDimensions(width, height);

        PlayVideo();

    }
}
