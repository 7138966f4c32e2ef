/*
 * Shows the service conditions. onCreate starts a background POST carrying the saved "mode" when a
 * connection is present, and onPostExecute loads the returned HTML into the WebView. The top-bar
 * title follows the language that onResume reloads from "save_lang" each time the screen comes
 * back. Without a connection nothing is fetched, and only a toast in the saved language appears,
 * or none for any other language.
 */
package solvaro.su.esolz.com.solvaro;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.volley.AppData;

/**
 * Loads the service conditions HTML from the server into a WebView, on the privacy policy's
 * layout.
 */
public class ServicePolicy extends AppCompatActivity {
    WebView tv_content;
    LinearLayout back;
    ProgressBar pBar;
    TextView top_bar_name;
    SharedPreferences sharedPreferences2;
    ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The privacy policy layout is reused, so the view ids below come from it.
        setContentView(R.layout.activity_privacy_policy);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }

        sharedPreferences2 = getSharedPreferences("save_lang", MODE_PRIVATE);
        connectionDetector = new ConnectionDetector(ServicePolicy.this);
        top_bar_name = (TextView) findViewById(R.id.top_bar_name);
        tv_content = (WebView) findViewById(R.id.tv_content);
        pBar = (ProgressBar) findViewById(R.id.pbar);
        back = (LinearLayout) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The fetch is tried once per onCreate. If the connection comes back later, the screen
        // must be reopened.
        if (connectionDetector.isConnectingToInternet()) {
            new GetServicePolicy().execute();
        } else if (sharedPreferences2.getString("lang", " ").equals("eng")) {
            Toast.makeText(ServicePolicy.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
            Toast.makeText(ServicePolicy.this, "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppData.language = sharedPreferences2.getString("lang", "");
        if (AppData.language.equals("eng")) {
            top_bar_name.setText("Service Conditions Policy");
        } else if (AppData.language.equals("ita")) {
            top_bar_name.setText("Condizioni Generali d’Uso");
        }
    }

    /**
     * Background fetch of the conditions text; content stays null when the request fails.
     */
    public class GetServicePolicy extends AsyncTask<Void, Void, Void> {
        /**
         * Both values are written in doInBackground and read afterwards in onPostExecute.
         */
        String status, content;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                OkHttpClient client = new OkHttpClient();
                // 90 000 ms is 90 seconds each for connecting and for reading.
                client.setConnectTimeout(90000, TimeUnit.MILLISECONDS);
                client.setReadTimeout(90000, TimeUnit.MILLISECONDS);
                MultipartBuilder builder = new MultipartBuilder();
                builder.type(MultipartBuilder.FORM);
                // "mode" goes as the only form field. An unset key sends a single space.
                builder.addFormDataPart("mode", sharedPreferences2.getString("mode", " "));
                Request request = new Request.Builder()
                        .url(AppData.url + "/Service_policy_api")
                        .post(builder.build())
                        .build();
                Response response = client.newCall(request).execute();
                JSONObject object = new JSONObject(response.body().string());
                status = object.getString("status");
                // The HTML sits under details.service_policy_content. A missing key throws into
                // the catch, leaving content null even when status was already set.
                content = object.getJSONObject("details").getString("service_policy_content");
            } catch (Exception e) {
                Log.v("Service Exception : ", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // GONE, unlike the VISIBLE set in onPreExecute, also frees the bar's space once
            // loading ends.
            pBar.setVisibility(View.GONE);
            // Both checks are needed because status is assigned before content is read.
            if ("success".equals(status) && content != null) {
                // loadData takes the HTML text itself rather than a URL, and the charset in the
                // MIME type says how to read its characters.
                tv_content.loadData(content, "text/html; charset=utf-8", "UTF-8");
            }
        }
    }
}
