/*
 * Lets a user set a new password using a code received by email. onCreate reads the "Email" extra
 * and wires the views. The change button checks the code, password and confirmation fields, and
 * then ForgotPasswordAsyn posts them, with the email and the stored "mode" value, as a multipart
 * form to AppData.url plus "/Verifypassword_control". The fields verifiaction_code, password and
 * Email are written on the UI thread before execute() and read in doInBackground. A "success"
 * status opens Login; any other outcome toasts msg, the reply's "message" value. The "lang"
 * preference picks English ("eng") or Italian ("ita") texts, and any other value leaves texts and
 * hints unchanged.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.customviews.LatoLightEditText;
import solvaro.su.esolz.com.solvaro.volley.AppData;

public class ActivityPasswordForgot extends AppCompatActivity {
    TextView signup, chage_password;
    LatoLightEditText et_email, pass, re_pass;
    LinearLayout back;
    /**
     * Filled from the trimmed inputs in the change button handler and from the intent;
     * ForgotPasswordAsyn reads them on its worker thread, so they must be set before execute().
     */
    String verifiaction_code, password, reenter_password, Email;
    RelativeLayout pro, rl_forgot;
    /**
     * The "save_lang" file: "lang" picks the UI language and "mode" is sent with the request; a
     * missing key defaults to " " in the click handler and the request, and to "" in onResume, and
     * neither default matches "eng" or "ita".
     */
    SharedPreferences sharedPreferences2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_forgot);
        pro = (RelativeLayout) findViewById(R.id.pro);
        // Progress overlay, kept hidden until ForgotPasswordAsyn.onPreExecute shows it;
        // onPostExecute hides it again.
        pro.setVisibility(View.GONE);

        // update the color of status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));

        }
        else
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));

        }

        sharedPreferences2 = getSharedPreferences("save_lang", Context.MODE_PRIVATE);



        // The activity must be launched with extras holding "Email": getExtras() returns null when
        // the intent has none, and this line then throws.
        Email = getIntent().getExtras().getString("Email");

        back = (LinearLayout) findViewById(R.id.menu);
        signup = (TextView) findViewById(R.id.signup);
        chage_password = (TextView) findViewById(R.id.chage_password);
        rl_forgot = (RelativeLayout) findViewById(R.id.rl_forgot);
        et_email = (LatoLightEditText) findViewById(R.id.et_email);
        pass = (LatoLightEditText) findViewById(R.id.pass);
        re_pass = (LatoLightEditText) findViewById(R.id.re_pass);


        // The back control, the rl_forgot view and the system back key all start
        // ActivityForgotEmail and finish this screen, so this activity does not stay on the stack.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityPasswordForgot.this, ActivityForgotEmail.class);
                startActivity(i);
                finish();

            }


        });

        chage_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order code, password, confirmation; the first empty
                // one after trim ("   " counts as empty) gets focus and a red hint, and nothing is
                // sent.
                verifiaction_code = et_email.getText().toString().trim();
                password = pass.getText().toString().trim();
                reenter_password = re_pass.getText().toString().trim();

                if (verifiaction_code.length() > 0) {
                    if (password.length() > 0) {
                        if (reenter_password.length() > 0) {

                            // The length rule runs before the match check, so a short password is
                            // rejected even when both entries agree; the request starts only when
                            // the password is long enough and both entries are equal.
                            if (!isValidPassword(password)) {
                                if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                                    Toast.makeText(getApplicationContext(), "Password must be 6 characters", Toast.LENGTH_SHORT).show();
                                } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                                    Toast.makeText(getApplicationContext(), "La password deve essere di 6 caratteri", Toast.LENGTH_SHORT).show();
                                }

                            } else if (password.equals(reenter_password)) {
                                try {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                                } catch (Exception e) {
                                    // nothing to hide when no view has focus
                                }
                                // Runs the request off the UI thread with the values just read
                                // from the inputs.
                                new ForgotPasswordAsyn().execute();
                            }


                        } else {
                            if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                                re_pass.requestFocus();
                                re_pass.setHint("Confirm Password");
                                re_pass.setHintTextColor(Color.RED);
                            } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                                re_pass.requestFocus();
                                re_pass.setHint("Conferma Password");
                                re_pass.setHintTextColor(Color.RED);
                            }

                        }

                    } else {
                        if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                            pass.requestFocus();
                            pass.setHint("Password");
                            pass.setHintTextColor(Color.RED);
                        } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                            pass.requestFocus();
                            pass.setHint("Password");
                            pass.setHintTextColor(Color.RED);
                        }

                    }
                } else {
                    if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                        et_email.requestFocus();
                        et_email.setHint("Verification Code");
                        et_email.setHintTextColor(Color.RED);
                    } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                        et_email.requestFocus();
                        et_email.setHint("Codice di verifica");
                        et_email.setHintTextColor(Color.RED);
                    }
                }
            }
        });








        rl_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityPasswordForgot.this, ActivityForgotEmail.class);
                startActivity(i);
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(ActivityPasswordForgot.this, ActivityForgotEmail.class);
        startActivity(i);
        finish();
    }
    /**
     * Hints and the instruction text are set here rather than in onCreate, so they are rebuilt
     * from the stored language each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Load the language
        AppData.language=sharedPreferences2.getString("lang","");
        Log.d("Language Type:" +
                ":",""+AppData.language);
        if(AppData.language.equals("eng")){
            et_email.setHint("Verification Code");
            pass.setHint("Password");
            re_pass.setHint("Confirm Password");
            signup.setText("Enter the verification code received in\nemail to change password");


        }else if(AppData.language.equals("ita")){
            et_email.setHint("Codice di verifica");
            pass.setHint("Password");
            re_pass.setHint("Conferma Password");
            signup.setText("Inserisci il codice di verifica ricevuto per\nmodificare la password");
        }
    }
    /**
     * Accepts only a non-null value longer than five characters: "abc12" (5) fails and "abc123"
     * (6) passes; the content itself is not checked.
     */
    private boolean isValidPassword(String pass) {
        if (pass != null && pass.length() > 5) {
            return true;
        }
        return false;
    }


    /**
     * Sends the reset request; doInBackground passes its result to onPostExecute through the
     * status and msg fields.
     */
    private class ForgotPasswordAsyn extends AsyncTask<Void, Void, Void> {

        JSONObject jobj, response1;
        String result, status, msg;

        /**
         * The connect and read limits are each 90 000 ms, which is 90 seconds per attempt.
         */
        private static final long CONNECT_TIMEOUT_MILLIS = 90000;
        private static final long READ_TIMEOUT_MILLIS = 90000;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pro.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                client.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                // Retries a response that is not successful (code outside 200–299) up to three
                // times: tryCount goes 0→1→2→3, so at most four attempts are made, and the last
                // response is returned whatever its code. An IOException thrown by proceed() is
                // not retried here.
                client.interceptors().add(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Response response = chain.proceed(request);
                        int tryCount = 0;
                        while (!response.isSuccessful() && tryCount < 3) {
                            Log.d("intercept", "Request is not successful - " + tryCount);
                            tryCount++;
                            // retry the request
                            response = chain.proceed(request);
                        }
                        return response;
                    }
                });
                // FORM gives multipart/form-data; a missing "mode" preference is sent as a single
                // space.
                MultipartBuilder multipartBuilder = new MultipartBuilder();
                multipartBuilder.type(MultipartBuilder.FORM);
                String url = AppData.url + "/Verifypassword_control";
                Log.d("Driver_Profile_PHP", url);
                multipartBuilder.addFormDataPart("email", Email);
                multipartBuilder.addFormDataPart("code", verifiaction_code);
                multipartBuilder.addFormDataPart("password", password);
                multipartBuilder.addFormDataPart("mode", sharedPreferences2.getString("mode"," "));
                RequestBody requestBody = multipartBuilder.build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .build();
                // execute() blocks until the reply arrives, which is allowed because
                // doInBackground runs on a worker thread.
                com.squareup.okhttp.Response response = client.newCall(request).execute();

                result = response.body().string();
                // A network error, a body that is not JSON or a missing key lands in the catch
                // below and is only logged; if that happens before "status" is read, status stays
                // null and onPostExecute takes the failure branch.
                jobj = new JSONObject(result);
                status = jobj.getString("status");
                msg = jobj.getString("message");
                Log.d("Result", result.toString());
            } catch (Exception e) {
                Log.d("OKHTTP_RESULT", "ERROR : " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pro.setVisibility(View.GONE);

            // "success".equals(status) is null-safe, so a failed request with no status falls into
            // the else branch instead of throwing.
            if ("success".equals(status)) {
                Toast.makeText(ActivityPasswordForgot.this, msg, Toast.LENGTH_SHORT).show();

                // On success this opens Login and finishes this screen, so back does not return to
                // the code form.
                Intent i = new Intent(ActivityPasswordForgot.this, Login.class);
                startActivity(i);
                finish();
            } else {
                Toast.makeText(ActivityPasswordForgot.this, msg, Toast.LENGTH_SHORT).show();
            }
        }

    }
}
