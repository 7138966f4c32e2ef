/*
 * Shows the privacy policy text fetched from the server. onCreate binds the views and, when
 * online, starts GetPrivacyPolicy; offline, it shows a connection toast for English or Italian
 * users. onResume sets the title and the shared AppData.language from the saved language. The task
 * posts the saved mode as multipart form data, parses status and details on the background thread,
 * and onPostExecute loads the policy HTML into the WebView only when status is "success".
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

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.volley.AppData;

public class PrivacyPolicy extends AppCompatActivity {
    WebView tv_content;
    LinearLayout back;
    ProgressBar pBar;
    TextView top_bar_name;
    SharedPreferences sharedPreferences, sharedPreferences2;
    ConnectionDetector connectionDetector;
    SharedPreferences.Editor editor2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        top_bar_name = (TextView)findViewById(R.id.top_bar_name);
        // Checked once in onCreate; the fetch does not restart when the connection returns.
        connectionDetector = new ConnectionDetector(PrivacyPolicy.this);

        /*********************Status bar color change************************/
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){

            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor( Color.parseColor("#A2D9DE"));
        }


        sharedPreferences = getSharedPreferences("logindetails", MODE_PRIVATE);

        sharedPreferences2 = getSharedPreferences("save_lang", MODE_PRIVATE);


        tv_content = (WebView) findViewById(R.id.tv_content);
        pBar = (ProgressBar) findViewById(R.id.pbar);
        back = (LinearLayout) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


        if (connectionDetector.isConnectingToInternet()) {

            new GetPrivacyPolicy().execute();

        }
        else{

            // Only "eng" and "ita" get a message; with any other language, being offline shows
            // nothing.
            if (sharedPreferences2.getString("lang"," ").equals("eng")){

                Toast.makeText(PrivacyPolicy.this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
            }else if (sharedPreferences2.getString("lang"," ").equals("ita")){

                Toast.makeText(PrivacyPolicy.this,"Per favore, verifica la tua connessione internet",Toast.LENGTH_SHORT).show();
            }

        }


    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a language changed elsewhere updates AppData.language and this
        // title when the user returns; other values leave the layout's title.
        String language = sharedPreferences2.getString("lang", "");
        AppData.language = language;
        Log.d("Language Type::", "" + language);

        if (language.equals("eng")) {
            top_bar_name.setText("Privacy Policy");

        }else if (language.equals("ita")) {
            top_bar_name.setText("Politica Sulla Riservatezza");

        }

    }
    /**
     * Fetches the policy. status stays null on any failure, and onPostExecute then only hides the
     * progress bar.
     */
    public class GetPrivacyPolicy extends AsyncTask<Void, Void, Void> {

        String status = null, msg;
        JSONArray arr;
        JSONObject details,response1,res;
        String url = null,result;

        private static final long CONNECT_TIMEOUT_MILLIS = 90000L;
        private static final long READ_TIMEOUT_MILLIS = 90000L;

        public GetPrivacyPolicy() {
            this.status = null;
            this.msg = null;
            this.arr = null;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Hidden again in onPostExecute whatever the outcome.
            pBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... voids) {


            try
            {

                OkHttpClient client = new OkHttpClient();
                // Both timeouts are 90 seconds.
                client.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                client.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

                // retry failed requests up to three more times
                client.interceptors().add(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {

                        Request request = chain.request();
                        Response response = chain.proceed(request);
                        int tryCount = 0;

                        // The first call happens before the loop, then repeats while the response
                        // is not successful (a non-2xx code). That makes at most four calls, and
                        // the last response is returned whatever its code.
                        while (!response.isSuccessful() && tryCount < 3) {

                            Log.d("intercept", "Request is not successful - " + tryCount);

                            tryCount++;

                            response = chain.proceed(request);

                        }

                        return response;
                    }
                });

                // Multipart form with a single field, mode; a missing mode preference is sent as a
                // single space.
                MultipartBuilder builder = new MultipartBuilder();
                builder.type(MultipartBuilder.FORM);


                String urlFields = AppData.url+"/Privacy_policy_api";
                Log.d("Privacy_policy_api", urlFields);

                builder.addFormDataPart("mode", sharedPreferences2.getString("mode"," "));

                Log.d("PrivacypolicyURL", AppData.url + "/Privacy_policy_api");

                RequestBody body1 = builder.build();


                Request request = new Request.Builder()
                        .url(urlFields)
                        .post(body1)
                        .build();

                Response response = client.newCall(request).execute();

                // A network error or unparsable body skips to the outer catch, leaving status
                // null.
                result = response.body().string();
                Log.d("Privacy Result", result);

                JSONObject object = new JSONObject(result);

                try {

                    status = object.getString("status");
                    details = object.getJSONObject("details");


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            catch (Exception e){
                Log.v("Login Exception : ",e.toString());
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            pBar.setVisibility(View.GONE);

            // Requires lowercase "success", matched case-sensitively; any other status shows
            // nothing beyond hiding the progress bar.
            if ("success".equals(status)) {

                try {

                    // A reply without privacy_policy_content is caught here and the WebView keeps
                    // its previous contents.
                    String totalstring = details.getString("privacy_policy_content");
                    Log.d("totalstring", totalstring);
                    tv_content.loadData(totalstring,"text/html; charset=utf-8", "UTF-8");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }

    }

}
