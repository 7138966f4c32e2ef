/*
 * Collects an email address, checks the connection and the address format on the main thread, then
 * posts the address with the saved "mode" to the server's forgot-password endpoint on a background
 * task. The screen's texts and its toasts follow AppData.language, which onResume reloads from the
 * "save_lang" preferences that onCreate opens. The typed address is kept in the Email field, so
 * the background task and the next screen read the same value. A "success" status moves on to
 * ActivityPasswordForgot. Any other outcome leaves the user here with the server's message.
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
 * First step of a password reset: the server mails a verification code to the given address, and
 * ActivityPasswordForgot takes the code and the new password.
 */
public class ActivityForgotEmail extends AppCompatActivity {
    LatoLightEditText et_email;
    TextView send, top_bar_name, forgot_text;
    LinearLayout back;
    ProgressBar progressBar;
    /**
     * Holds "lang", which picks the texts, and "mode", which is sent with the request.
     */
    SharedPreferences sharedPreferences2;
    ConnectionDetector cd;
    /**
     * The trimmed address from the last tap on SEND. It is written on the main thread before the
     * task starts, so doInBackground and onPostExecute see it.
     */
    String Email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_email);

        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }

        cd = new ConnectionDetector(this);
        sharedPreferences2 = getSharedPreferences("save_lang", Context.MODE_PRIVATE);

        et_email = (LatoLightEditText) findViewById(R.id.et_email);
        send = (TextView) findViewById(R.id.send);
        top_bar_name = (TextView) findViewById(R.id.top_bar_name);
        forgot_text = (TextView) findViewById(R.id.forgot_text);
        back = (LinearLayout) findViewById(R.id.back);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // INVISIBLE keeps the bar's space in the layout, so nothing shifts when a request makes it
        // visible.
        progressBar.setVisibility(View.INVISIBLE);

        // Login finishes itself when it opens this screen, so going back opens it again.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection the tap ends here. A language other than "eng" or "ita" shows
                // no toast at all.
                if (!cd.isConnectingToInternet()) {
                    if (AppData.language.equals("eng")) {
                        Toast.makeText(ActivityForgotEmail.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    } else if (AppData.language.equals("ita")) {
                        Toast.makeText(ActivityForgotEmail.this, "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                Email = et_email.getText().toString().trim();
                // An empty or whitespace-only entry gets no toast. Instead, focus moves to the
                // field and its hint turns red.
                if (Email.length() == 0) {
                    et_email.requestFocus();
                    et_email.setHintTextColor(Color.RED);
                } else if (!AppData.isEmailValid(Email)) {
                    if (AppData.language.equals("eng")) {
                        Toast.makeText(ActivityForgotEmail.this, "Invalid Email", Toast.LENGTH_SHORT).show();
                    } else if (AppData.language.equals("ita")) {
                        Toast.makeText(ActivityForgotEmail.this, "E-mail non valido", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Each tap creates a new task instance, because an AsyncTask can run only
                    // once.
                    new ForgotEmailAsync().execute();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(ActivityForgotEmail.this, Login.class);
        startActivity(i);
        // finish() removes this screen, so the back stack holds only the new Login.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language is reread on every resume, so a change made on another screen applies when
        // the user returns. An unset key gives "", which matches neither branch and leaves the
        // layout's own texts.
        AppData.language = sharedPreferences2.getString("lang", "");
        if (AppData.language.equals("eng")) {
            top_bar_name.setText("FORGOT PASSWORD");
            forgot_text.setText("Enter the email used during registration\nto receive a verification code");
            et_email.setHint("Email");
            send.setText("SEND");
        } else if (AppData.language.equals("ita")) {
            top_bar_name.setText("PASSWORD DIMENTICATA");
            forgot_text.setText("Inserisci l'email usata durante la registrazione\nper ricevere un codice di verifica");
            et_email.setHint("E-mail");
            send.setText("INVIA");
        }
    }

    /**
     * Asks the server to mail a reset code. status stays null when the request fails.
     */
    private class ForgotEmailAsync extends AsyncTask<Void, Void, Void> {
        /**
         * These are written in doInBackground and read in onPostExecute, which the AsyncTask runs
         * in that order.
         */
        String result, status, msg;
        /**
         * 90 000 ms is 90 seconds for connecting, and the same again for each read.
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
                OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                client.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                MultipartBuilder multipartBuilder = new MultipartBuilder();
                multipartBuilder.type(MultipartBuilder.FORM);
                multipartBuilder.addFormDataPart("email", Email);
                // "mode" is "1" or "2", as saved with the language. An unset key sends a single
                // space.
                multipartBuilder.addFormDataPart("mode", sharedPreferences2.getString("mode", " "));
                RequestBody requestBody = multipartBuilder.build();
                Request request = new Request.Builder()
                        .url(AppData.url + "/Forgotpassword_control")
                        .post(requestBody)
                        .build();
                // execute() blocks this background thread until the reply arrives or a timeout
                // throws. The catch below logs that exception.
                Response response = client.newCall(request).execute();
                result = response.body().string();
                Log.d("Forgot Result", result);
                JSONObject jobj = new JSONObject(result);
                // status is assigned before message. A reply without a message key still keeps its
                // status, while msg stays null.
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
            progressBar.setVisibility(View.INVISIBLE);
            // The message is shown for every outcome, before the status is checked.
            Toast.makeText(ActivityForgotEmail.this, msg, Toast.LENGTH_SHORT).show();
            // The literal comes first, so a null status simply fails the test.
            if ("success".equals(status)) {
                Intent i = new Intent(ActivityForgotEmail.this, ActivityPasswordForgot.class);
                // The address is passed on as the "Email" extra. finish() then drops this step
                // from the back stack.
                i.putExtra("Email", Email);
                startActivity(i);
                finish();
            }
        }
    }
}
