/*
 * Builds the registration screen, checks the five form fields in order and posts them to the
 * server on a background task. onResume loads the UI language into AppData.language and fetches
 * the device token before the user can tap; the click handler and SignupAsync then rely on both.
 * The click handler copies the trimmed field texts into the activity's String fields. SignupAsync
 * reads those fields off the UI thread, and its results drive the toast and the move to Login.
 */
package solvaro.su.esolz.com.solvaro;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.customviews.LatoLightEditText;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.volley.AppData;

/**
 * Registration with e-mail and password. On success the user goes on to the e-mail sign-in.
 */
public class Signup extends AppCompatActivity {
    /**
     * Form widgets, bound once in onCreate; the custom text type only changes the font.
     */
    LatoLightEditText et_name, et_email, et_pass, et_phone, et_address;
    TextView register, top_bar_name;
    LinearLayout back;
    ProgressBar progressBar;
    SharedPreferences sharedPreferences2;
    ConnectionDetector cd;
    /**
     * Written by the click handler just before SignupAsync starts and read by its doInBackground,
     * so they always hold the values that were validated.
     */
    String Name, Email, Password, Phone, Address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // Window.setStatusBarColor exists from API 21, so older devices keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }

        cd = new ConnectionDetector(this);
        // The "save_lang" preferences supply "lang" in onResume and "mode" in the request body.
        sharedPreferences2 = getSharedPreferences("save_lang", Context.MODE_PRIVATE);

        et_name = (LatoLightEditText) findViewById(R.id.et_name);
        et_email = (LatoLightEditText) findViewById(R.id.et_email);
        et_pass = (LatoLightEditText) findViewById(R.id.et_pass);
        et_phone = (LatoLightEditText) findViewById(R.id.et_phone);
        et_address = (LatoLightEditText) findViewById(R.id.et_address);
        register = (TextView) findViewById(R.id.register);
        top_bar_name = (TextView) findViewById(R.id.top_bar_name);
        back = (LinearLayout) findViewById(R.id.back);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Hidden until onPreExecute shows it, so it is visible only while a request runs.
        progressBar.setVisibility(View.INVISIBLE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before any validation. The warning only appears for
                // "eng" or "ita"; any other language value returns silently.
                if (!cd.isConnectingToInternet()) {
                    if (AppData.language.equals("eng")) {
                        Toast.makeText(Signup.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    } else if (AppData.language.equals("ita")) {
                        Toast.makeText(Signup.this, "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Trimming makes whitespace-only input count as empty: "   " becomes "" with
                // length 0, so that field gets the red hint.
                Name = et_name.getText().toString().trim();
                Email = et_email.getText().toString().trim();
                Password = et_pass.getText().toString().trim();
                Phone = et_phone.getText().toString().trim();
                Address = et_address.getText().toString().trim();

                // Only the first empty field is flagged, with a red hint, as on the sign-in screen.
                if (Name.length() == 0) {
                    redHint(et_name);
                } else if (Email.length() == 0) {
                    redHint(et_email);
                } else if (!AppData.isEmailValid(Email)) {
                    if (AppData.language.equals("eng")) {
                        Toast.makeText(Signup.this, "Invalid Email", Toast.LENGTH_SHORT).show();
                    } else if (AppData.language.equals("ita")) {
                        Toast.makeText(Signup.this, "E-mail non valido", Toast.LENGTH_SHORT).show();
                    }
                } else if (Password.length() == 0) {
                    redHint(et_pass);
                } else if (Phone.length() == 0) {
                    redHint(et_phone);
                } else if (Address.length() == 0) {
                    redHint(et_address);
                } else {
                    // A new task instance each time, because an AsyncTask can be executed only
                    // once.
                    new SignupAsync().execute();
                }
            }
        });
    }

    /**
     * Moves focus to the field and turns its hint red. The hint is only visible while the field is
     * empty, which is the case every time this is called. Nothing here turns the colour back.
     */
    void redHint(LatoLightEditText field) {
        field.requestFocus();
        field.setHintTextColor(Color.RED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language is re-read on every resume, so a change made on another screen applies when
        // the user comes back. The token is fetched only while it is still null, so a null result
        // is retried on the next resume.
        AppData.language = sharedPreferences2.getString("lang", "");
        if (AppData.devicetoken == null) {
            AppData.devicetoken = FirebaseInstanceId.getInstance().getToken();
        }
        // Only "eng" and "ita" set texts; for any other value the layout's own texts stay.
        if (AppData.language.equals("eng")) {
            top_bar_name.setText("REGISTER");
            et_name.setHint("Name");
            et_email.setHint("Email");
            et_pass.setHint("Password");
            et_phone.setHint("Phone Number");
            et_address.setHint("Address");
            register.setText("REGISTER");
        } else if (AppData.language.equals("ita")) {
            top_bar_name.setText("REGISTRAZIONE");
            et_name.setHint("Nome");
            et_email.setHint("E-mail");
            et_pass.setHint("Parola d'ordine");
            et_phone.setHint("Numero di telefono");
            et_address.setHint("Indirizzo");
            register.setText("ISCRIVITI");
        }
    }

    /**
     * Posts the new account as a multipart form. status stays null when the request fails.
     */
    private class SignupAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Assigned in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
         * thread after the background work finishes.
         */
        String result, status, msg;
        /**
         * 90000 ms is 90 seconds, for both connecting and waiting on the response.
         */
        private static final long CONNECT_TIMEOUT_MILLIS = 90000;
        private static final long READ_TIMEOUT_MILLIS = 90000;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A new client is built for each registration, with the timeouts above.
                OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                client.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                MultipartBuilder multipartBuilder = new MultipartBuilder();
                multipartBuilder.type(MultipartBuilder.FORM);
                multipartBuilder.addFormDataPart("name", Name);
                multipartBuilder.addFormDataPart("email", Email);
                multipartBuilder.addFormDataPart("password", Password);
                multipartBuilder.addFormDataPart("phone", Phone);
                multipartBuilder.addFormDataPart("address", Address);
                multipartBuilder.addFormDataPart("device_token", AppData.devicetoken);
                multipartBuilder.addFormDataPart("device_type", "1");
                // When "mode" has never been stored, a single space is sent rather than an empty
                // string.
                multipartBuilder.addFormDataPart("mode", sharedPreferences2.getString("mode", " "));
                RequestBody requestBody = multipartBuilder.build();
                Request request = new Request.Builder()
                        .url(AppData.url + "/Signup/usersignup")
                        .post(requestBody)
                        .build();
                // A blocking call, which is allowed here because doInBackground runs off the UI
                // thread.
                Response response = client.newCall(request).execute();
                result = response.body().string();
                Log.d("Signup Result", result);
                // The reply must be a JSON object with "status" and "message". Any failure along
                // the way jumps to the catch, and fields not yet assigned stay null; for example,
                // a reply without "message" leaves status set and msg null.
                JSONObject jobj = new JSONObject(result);
                status = jobj.getString("status");
                msg = jobj.getString("message");
            } catch (Exception e) {
                Log.d("OKHTTP_RESULT", "ERROR : " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The server's message is shown whatever the outcome. Calling equals on the literal
            // means a null status simply counts as not successful.
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(Signup.this, msg, Toast.LENGTH_SHORT).show();
            if ("success".equals(status)) {
                // Finishing afterwards removes this screen, so Back from Login does not return to
                // the filled form.
                Intent i = new Intent(Signup.this, Login.class);
                startActivity(i);
                finish();
            }
        }
    }
}
