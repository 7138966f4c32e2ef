/*
 * Shows a rating screen on which the user picks a score of 1 to 5 and writes a review, then posts
 * both to the server's /Review endpoint. The five rating buttons set the shared fields rate and
 * touch, and the Done button reads them together with the trimmed review text. Done checks, in
 * order, connectivity, that a rating was picked and that the review is not empty. A guest posts at
 * once; other users first pass an ActiveStatus check, which sends an inactive user back to login.
 * AsyncTaskPost sends a multipart form built from login and language preferences, and on a
 * "success" status opens ActivityShowReview.
 */
package solvaro.su.esolz.com.solvaro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.customviews.LatoBoldTextView;
import solvaro.su.esolz.com.solvaro.customviews.LatoRegularTextView;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.volley.ActiveStatus;
import solvaro.su.esolz.com.solvaro.volley.AppData;
import solvaro.su.esolz.com.solvaro.volley.CallInter;

/**
 * Holds the state that the click handlers and AsyncTaskPost share: the chosen rate, the review
 * text and the preference stores read when the form is built.
 */
public class ActivityGetReview extends AppCompatActivity {

    EditText edt_feedback;
    LatoRegularTextView txt_star,ratenow,notereview;
    LatoBoldTextView top_bar_name;
    LatoBoldTextView bt_done;
    TextView bt_1,bt_2,bt_3,bt_4,bt_5;
    String Lmode;
    ImageView star_image;

    ProgressBar progressBar;
    /**
     * sharedPreferences ("logindetails") supplies user_id and devicetoken, sharedPreferences2
     * ("save_lang") supplies lang and mode, and shreadprefgust ("guestuser") supplies the
     * guestornot flag.
     */
    SharedPreferences sharedPreferences, sharedPreferences2,shreadprefgust;
    /**
     * Used only to wipe the "loginPrefs" store when ActiveStatus reports the user as inactive.
     */
    SharedPreferences.Editor editor2;

    /**
     * Holds "1" to "5" as a string and is sent as the form's "rate" field; it stays null until a
     * rating button is tapped.
     */
    String rate;
    /**
     * Stays false until any rating button is tapped, and Done refuses to submit while it is false,
     * so rate is never sent as null.
     */
    boolean touch=false;

    /**
     * from is passed on to ActivityShowReview by the close button; review is filled by Done just
     * before AsyncTaskPost runs, which reads it.
     */
    String from,review;



    ConnectionDetector cd;
    ImageView close;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_review);

        // sharedPreferences2 must be assigned here because onResume, which runs after onCreate,
        // reads "lang" from it.
        sharedPreferences2=getSharedPreferences("save_lang", Context.MODE_PRIVATE);
        shreadprefgust=getSharedPreferences("guestuser", Context.MODE_PRIVATE);
        Lmode=sharedPreferences2.getString("mode"," ");

        top_bar_name=(LatoBoldTextView)findViewById(R.id.top_bar_name);
        ratenow=(LatoRegularTextView)findViewById(R.id.ratenow);
        notereview=(LatoRegularTextView)findViewById(R.id.notereview);



        // Read from the launching intent's extras with "" as the fallback when the key is absent.
        from=getIntent().getExtras().getString("from","");

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));

        }


        cd=new ConnectionDetector(ActivityGetReview.this);

        sharedPreferences = getSharedPreferences("logindetails", MODE_PRIVATE);

        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        edt_feedback=(EditText)findViewById(R.id.edt_feedback);
        close=(ImageView) findViewById(R.id.close);
        // Returns to ActivityShowReview with the same "from" value and finishes, so this screen is
        // not left on the back stack.
        close.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ActivityGetReview.this, ActivityShowReview.class);
                intent.putExtra("from", from);
                startActivity(intent);
                finish();
            }
        });



        star_image=(ImageView)findViewById(R.id.star_image);
        txt_star=(LatoRegularTextView)findViewById(R.id.txt_star);

        bt_1=(TextView)findViewById(R.id.bt1);
        bt_2=(TextView)findViewById(R.id.bt2);
        bt_3=(TextView)findViewById(R.id.bt3);
        bt_4=(TextView)findViewById(R.id.bt4);
        bt_5=(TextView)findViewById(R.id.bt5);



        // Each of the five buttons follows the same pattern: set touch and rate, show the star
        // image and label, highlight itself in yellow with white text, and reset the other four to
        // gray with black text. At most one button is highlighted at a time.
        bt_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                star_image.setVisibility(View.VISIBLE);
                txt_star.setVisibility(View.VISIBLE);

                // AppData.language is set in onResume; if it is neither "eng" nor "ita", the label
                // keeps whatever text the layout gave it.
                if(AppData.language.equals("eng")){
                    txt_star.setText("1 Star");
                }
                else if(AppData.language.equals("ita")){
                    txt_star.setText("1 Stella");
                }

                touch=true;
                rate="1";
                bt_1.setBackgroundResource(R.drawable.yellow_rectangle);
                bt_1.setTextColor(Color.parseColor("#FFFFFF"));

                bt_2.setBackgroundResource(R.drawable.gray_rectangle);
                bt_2.setTextColor(Color.parseColor("#000000"));

                bt_3.setBackgroundResource(R.drawable.gray_rectangle);
                bt_3.setTextColor(Color.parseColor("#000000"));

                bt_4.setBackgroundResource(R.drawable.gray_rectangle);
                bt_4.setTextColor(Color.parseColor("#000000"));

                bt_5.setBackgroundResource(R.drawable.gray_rectangle);
                bt_5.setTextColor(Color.parseColor("#000000"));

            }
        });

        bt_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                touch=true;
                rate="2";
                star_image.setVisibility(View.VISIBLE);
                txt_star.setVisibility(View.VISIBLE);

                if(AppData.language.equals("eng")){
                    txt_star.setText("2 Star");
                }
                else if(AppData.language.equals("ita")){
                    txt_star.setText("2 Stella");
                }

                bt_1.setBackgroundResource(R.drawable.gray_rectangle);
                bt_1.setTextColor(Color.parseColor("#000000"));

                bt_2.setBackgroundResource(R.drawable.yellow_rectangle);
                bt_2.setTextColor(Color.parseColor("#FFFFFF"));

                bt_3.setBackgroundResource(R.drawable.gray_rectangle);
                bt_3.setTextColor(Color.parseColor("#000000"));

                bt_4.setBackgroundResource(R.drawable.gray_rectangle);
                bt_4.setTextColor(Color.parseColor("#000000"));

                bt_5.setBackgroundResource(R.drawable.gray_rectangle);
                bt_5.setTextColor(Color.parseColor("#000000"));
            }
        });

        bt_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                touch=true;
                rate="3";
                star_image.setVisibility(View.VISIBLE);
                txt_star.setVisibility(View.VISIBLE);

                if(AppData.language.equals("eng")){
                    txt_star.setText("3 Star");
                }
                else if(AppData.language.equals("ita")){
                    txt_star.setText("3 Stella");
                }

                bt_1.setBackgroundResource(R.drawable.gray_rectangle);
                bt_1.setTextColor(Color.parseColor("#000000"));

                bt_2.setBackgroundResource(R.drawable.gray_rectangle);
                bt_2.setTextColor(Color.parseColor("#000000"));

                bt_3.setBackgroundResource(R.drawable.yellow_rectangle);
                bt_3.setTextColor(Color.parseColor("#FFFFFF"));

                bt_4.setBackgroundResource(R.drawable.gray_rectangle);
                bt_4.setTextColor(Color.parseColor("#000000"));

                bt_5.setBackgroundResource(R.drawable.gray_rectangle);
                bt_5.setTextColor(Color.parseColor("#000000"));
            }
        });

        bt_4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                touch=true;
                rate="4";
                star_image.setVisibility(View.VISIBLE);
                txt_star.setVisibility(View.VISIBLE);

                if(AppData.language.equals("eng")){
                    txt_star.setText("4 Star");
                }
                else if(AppData.language.equals("ita")){
                    txt_star.setText("4 Stella");
                }

                bt_1.setBackgroundResource(R.drawable.gray_rectangle);
                bt_1.setTextColor(Color.parseColor("#000000"));

                bt_2.setBackgroundResource(R.drawable.gray_rectangle);
                bt_2.setTextColor(Color.parseColor("#000000"));

                bt_3.setBackgroundResource(R.drawable.gray_rectangle);
                bt_3.setTextColor(Color.parseColor("#000000"));

                bt_4.setBackgroundResource(R.drawable.yellow_rectangle);
                bt_4.setTextColor(Color.parseColor("#FFFFFF"));

                bt_5.setBackgroundResource(R.drawable.gray_rectangle);
                bt_5.setTextColor(Color.parseColor("#000000"));
            }
        });

        bt_5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                touch=true;
                rate="5";
                star_image.setVisibility(View.VISIBLE);
                txt_star.setVisibility(View.VISIBLE);

                if(AppData.language.equals("eng")){
                    txt_star.setText("5 Star");
                }
                else if(AppData.language.equals("ita")){
                    txt_star.setText("5 Stella");
                }

                bt_1.setBackgroundResource(R.drawable.gray_rectangle);
                bt_1.setTextColor(Color.parseColor("#000000"));

                bt_2.setBackgroundResource(R.drawable.gray_rectangle);
                bt_2.setTextColor(Color.parseColor("#000000"));

                bt_3.setBackgroundResource(R.drawable.gray_rectangle);
                bt_3.setTextColor(Color.parseColor("#000000"));

                bt_4.setBackgroundResource(R.drawable.gray_rectangle);
                bt_4.setTextColor(Color.parseColor("#000000"));

                bt_5.setBackgroundResource(R.drawable.yellow_rectangle);
                bt_5.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });


        bt_done=(LatoBoldTextView)findViewById(R.id.bt_done);

        // Only the last failing check reports to the user; a network request is made only when all
        // three checks pass.
        bt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means input such as "   " becomes "" with length 0 and gets the red
                // hint instead of being posted.
                review=   edt_feedback.getText().toString().trim();
                if(cd.isConnectingToInternet()) {
                    if (touch) {
                        if (review.length() > 0) {

                        // A missing guestornot flag counts as false, so users without that
                        // preference take the ActiveStatus path.
                        if(!shreadprefgust.getBoolean("guestornot", false))
                        {
                            // The progress bar appears before the asynchronous status check so the
                            // wait is visible; AsyncTaskPost shows it again in onPreExecute.
                            progressBar.setVisibility(View.VISIBLE);
                            new ActiveStatus().check(new CallInter() {
                                @Override
                                public void Callback(boolean result) {
                                    Log.d("Active status",":::"+ result);
                                    if (result) {

                                        // The upload starts only from inside the callback, after
                                        // the server has reported the account as active.
                                        new AsyncTaskPost().execute();
                                    }
                                    else {
                                        // These toasts compare the stored "lang" directly, which
                                        // matches AppData.language once onResume has copied it.
                                        if(sharedPreferences2.getString("lang"," ").equals("eng")){
                                            Toast.makeText(ActivityGetReview.this, "User not found!", Toast.LENGTH_SHORT).show();
                                        }
                                        else if(sharedPreferences2.getString("lang"," ").equals("ita")){
                                            Toast.makeText(ActivityGetReview.this, "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                                        }

                                        // Clearing loginPrefs and calling finishAffinity removes
                                        // this task's activities, so the back button cannot return
                                        // here from LoginNewPage.
                                        editor2=getSharedPreferences("loginPrefs", MODE_PRIVATE).edit();
                                        editor2.clear();
                                        editor2.commit();
                                        Intent intent=new Intent(ActivityGetReview.this,LoginNewPage.class);
                                        startActivity(intent);
                                        finishAffinity();
                                    }
                                }
                            });
                        }


                        else if(shreadprefgust.getBoolean("guestornot", false))
                        {
                            // Guests skip the ActiveStatus check and post directly; the form still
                            // reads user_id from logindetails.
                            new AsyncTaskPost().execute();
                        }
                        }

                        else {
                            // An empty review is reported by turning the hint red instead of
                            // showing a dialog.
                            if(sharedPreferences2.getString("lang"," ").equals("eng")){
                                edt_feedback.requestFocus();
                                edt_feedback.setHint("Enter a Review");
                                edt_feedback.setHintTextColor(Color.RED);
                            }
                            else if(sharedPreferences2.getString("lang"," ").equals("ita")){
                                edt_feedback.requestFocus();
                                edt_feedback.setHint("Inserisci una recensione");
                                edt_feedback.setHintTextColor(Color.RED);
                            }

                        }
                    }
                    else
                    {
                        // Shown when no rating button has been tapped; tapping outside does not
                        // dismiss it, so the user has to press OK.
                        AlertDialog alertDialog=new AlertDialog.Builder(ActivityGetReview.this).create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        if(AppData.language.equals("eng")){
                            alertDialog.setMessage("Please select one Rating value");
                        }
                        else if(AppData.language.equals("ita")){
                            alertDialog.setMessage("Seleziona un valore per la votazione");
                        }
                        alertDialog.setButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });

                        alertDialog.show();
                    }

                }
                else
                {
                    // With no connection nothing else is checked and no request is sent.
                    if(AppData.language.equals("eng")){
                        Toast.makeText(ActivityGetReview.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    else if(AppData.language.equals("ita")){
                        Toast.makeText(ActivityGetReview.this, "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });


    }


    /**
     * Runs after onCreate and again on every return to this screen, so a language change made
     * elsewhere updates the labels here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Stores the language in AppData.language, which the rating buttons and Done handler read
        // later; if "lang" is missing, "" matches neither branch and the layout text stays.
        AppData.language=sharedPreferences2.getString("lang","");
        Log.d("Language Type::",""+AppData.language);

        if(AppData.language.equals("eng")){
            top_bar_name.setText("RATING");
            bt_done.setText("Done");
            ratenow.setText("Rate Now");
            notereview.setText("Note");
            edt_feedback.setHint("Enter a Review");
        }
        else if(AppData.language.equals("ita")){
            top_bar_name.setText("VOTO");
            bt_done.setText("Fatto");
            ratenow.setText("Vota Ora");
            notereview.setText("Informazioni");
            edt_feedback.setHint("Inserisci una recensione");
        }



    }

    /**
     * Runs the upload off the main thread: onPreExecute shows progress, doInBackground posts the
     * form and parses the reply into status and msg, and onPostExecute acts on status on the main
     * thread.
     */
    private class AsyncTaskPost extends AsyncTask<Void, Void, Void> {

        JSONObject jobj;
        String status, msg, result;

        /**
         * 90 * 1000 gives 90,000 ms, which is 90 seconds for both connecting and reading.
         */
        private static final long CONNECT_TIMEOUT_MILLIS = 90 * 1000; // 90 sec

        private static final long READ_TIMEOUT_MILLIS = 90 * 1000; // 90 sec

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);

            // Logs every value that doInBackground will put into the form, in the same order.
            Log.d("Data::::", " " + sharedPreferences.getString("devicetoken", " "));
            Log.d("Data::::", " " + AppData.catagory_id);
            Log.d("Data::::", " " + review);
            Log.d("Data::::", " " + rate);
            Log.d("Data::::", " " + sharedPreferences.getString("user_id", " "));
            Log.d("Data::::", " " + sharedPreferences2.getString("mode", " "));
        }

        JSONObject response1, res;

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // A new client is built for each upload, so the timeouts and interceptor apply to
                // this request only.
                OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                client.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                // The interceptor repeats the same request while the response is not 2xx; the last
                // response is returned even if it still failed.
                client.interceptors().add(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Response response = chain.proceed(request);
                        int tryCount = 0;
                        // With every attempt failing, tryCount goes 0, 1, 2 and then 3, giving one
                        // first call plus three retries, four attempts in all.
                        while (!response.isSuccessful() && tryCount < 3) {

                            Log.d("intercept", "Request is not successful - " + tryCount);

                            tryCount++;

                            // retry the request
                            response = chain.proceed(request);
                        }


                        // otherwise just pass the last response on

                        return response;
                    }
                });
                // The FORM type sends the fields as multipart/form-data parts.
                MultipartBuilder builder = new MultipartBuilder();
                builder.type(MultipartBuilder.FORM);

                String POST_URL = AppData.url + "/Review";
                Log.d("Driver_Profile_PHP", POST_URL);


                // The same stored user_id is sent as both loginid and reviewedBy; a missing value
                // is sent as a single space.
                builder.addFormDataPart("loginid", sharedPreferences.getString("user_id", " "));
                // AppData.catagory_id identifies the item under review and must be set by an
                // earlier screen before this one opens.
                builder.addFormDataPart("itemId", AppData.catagory_id);
                builder.addFormDataPart("review", review);
                builder.addFormDataPart("rate", rate);
                builder.addFormDataPart("reviewedBy", sharedPreferences.getString("user_id", " "));
                // "mode" comes from the language preferences, not from the login store.
                builder.addFormDataPart("mode", sharedPreferences2.getString("mode", " "));
                builder.addFormDataPart("devicetoken", sharedPreferences.getString("devicetoken", " "));
                RequestBody body = builder.build();

                Request request = new Request.Builder()
                        .url(POST_URL)
                        .post(body)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .build();

                com.squareup.okhttp.Response response = client.newCall(request).execute();


                // The body is expected to be a JSON object that has both "status" and "message";
                // if either key is missing, getString throws and the catch runs.
                result = response.body().string();
                jobj = new JSONObject(result);
                status = jobj.getString("status");
                msg = jobj.getString("message");

                Log.d("Result", result.toString());
            } catch (Exception e) {
                // Any network, I/O or JSON failure ends up here, leaving status null, so
                // onPostExecute takes no action beyond hiding the progress bar.
                Log.d("OKHTTP_RESULT", "ERROR : " + e.toString());

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            super.onPostExecute(res);

            // The progress bar is hidden whatever the outcome, including after a failed request.
            progressBar.setVisibility(View.INVISIBLE);

                // Calling equals on the literal handles a null status, which just skips the block
                // and leaves the user on this screen.
                if ("success".equals(status)) {
                    Toast.makeText(ActivityGetReview.this, msg, Toast.LENGTH_SHORT).show();

                    // Passes "addreview" instead of the incoming "from", so ActivityShowReview can
                    // tell it was opened after a new review was saved.
                    Intent intent=new Intent(ActivityGetReview.this, ActivityShowReview.class);
                    intent.putExtra("from","addreview");
                    startActivity(intent);
                    finish();
                }

        }
    }
}
