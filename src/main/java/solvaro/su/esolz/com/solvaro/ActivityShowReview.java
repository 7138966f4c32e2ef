/*
 * Lists the reviews of the item whose id is in AppData.catagory_id. Each onResume applies the
 * "lang" texts and checks connectivity. It then either calls apiCall directly for guests or first
 * asks ActiveStatus whether the account is active, and sends inactive users to LoginNewPage.
 * ReviewAsync posts the login id, item id, limit, page, mode and device token to AppData.url plus
 * "/Review/allReviews" and fills list with ReviewSetGet entries. Its onPostExecute either binds a
 * single-column adapter to that list or shows the no_data text. The "from" extra is passed on to
 * ActivityGetReview and back to ItemDetailsActivityNew.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.Adapter.Review_Adapter;
import solvaro.su.esolz.com.solvaro.customviews.LatoBoldTextView;
import solvaro.su.esolz.com.solvaro.customviews.LatoRegularTextView;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.setget.ReviewSetGet;
import solvaro.su.esolz.com.solvaro.volley.ActiveStatus;
import solvaro.su.esolz.com.solvaro.volley.AppData;
import solvaro.su.esolz.com.solvaro.volley.CallInter;

public class ActivityShowReview extends AppCompatActivity {
    RecyclerView rv_review;
    /**
     * logindetails supplies user_id and devicetoken, guestuser holds the "guestornot" flag, and
     * save_lang holds "lang" and "mode".
     */
    SharedPreferences sharedPreferences, shreadprefgust, sharedPreferences2;
    SharedPreferences.Editor editor2;
    ProgressBar pBar;
    Review_Adapter adapter;
    /**
     * Page size and page number are sent with every request; page also decides whether an empty or
     * failed result shows the no_data view, which happens only when it is 1.
     */
    public int limit = 5;
    public int page = 1;
    /**
     * Replaced with a new ArrayList in every doInBackground run and handed to the adapter in
     * onPostExecute.
     */
    ArrayList<ReviewSetGet> list = null;
    TextView no_data, bt_review;
    String catagory_id;
    ImageView back;
    LatoBoldTextView top_bar_name;
    String from = "";
    LatoRegularTextView note;
    ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_review);
        sharedPreferences2 = getSharedPreferences("save_lang", Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }

        top_bar_name = (LatoBoldTextView) findViewById(R.id.top_bar_name);




        shreadprefgust = getSharedPreferences("guestuser", Context.MODE_PRIVATE);

 


        sharedPreferences = getSharedPreferences("logindetails", Context.MODE_PRIVATE);
        rv_review = (RecyclerView) findViewById(R.id.rv_review);
        bt_review = (TextView) findViewById(R.id.bt_review);

        rv_review.setItemAnimator(new DefaultItemAnimator());
        pBar = (ProgressBar) findViewById(R.id.pbar);
        no_data = (TextView) findViewById(R.id.no_data);
        back=(ImageView)findViewById(R.id.close);

        // getExtras() returns null when the intent has no extras, and this line then throws; a
        // missing "from" key gives "" instead.
        from = getIntent().getExtras().getString("from", "");

        Log.d("From_value::",from);

        // The close icon and the system back key both open ItemDetailsActivityNew with the same
        // "from" value and finish this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    Intent i = new Intent(ActivityShowReview.this, ItemDetailsActivityNew.class);
                    i.putExtra("from", from);
                    startActivity(i);
                    finish();

            }
        });





        connectionDetector = new ConnectionDetector(ActivityShowReview.this);



        // Coming from a notification, the review button stays visible but is disabled and greyed
        // out.
        if (from.equals("notification")) {
            bt_review.setEnabled(false);
            bt_review.setBackgroundColor(Color.parseColor("#ACA8AA"));
        }



        // Guests never see the review button; both branches read the same flag with the same
        // default, so exactly one of them runs.
        if (!shreadprefgust.getBoolean("guestornot", false)) {

            bt_review.setVisibility(View.VISIBLE);
        } else if (shreadprefgust.getBoolean("guestornot", false)) {
            bt_review.setVisibility(View.GONE);
        }


        // Opens ActivityGetReview without finishing this screen, so coming back runs onResume and
        // reloads the list.
        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(ActivityShowReview.this, ActivityGetReview.class);
                i.putExtra("from", from);
                startActivity(i);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume; the language branches below match only "eng" or "ita".
        sharedPreferences2 = getSharedPreferences("save_lang", Context.MODE_PRIVATE);
        if (sharedPreferences2.getString("lang", "").equals("eng")) {
            bt_review.setText("RATE AND REVIEW");
            top_bar_name.setText("Reviews");

        } else if (sharedPreferences2.getString("lang", "").equals("ita")) {
            bt_review.setText("VOTA E RECENSISCI");
            top_bar_name.setText("Recensione");

        }


        // Offline, only a language toast is shown; no request runs, and whatever the list showed
        // before stays as it was.
        if (connectionDetector.isConnectingToInternet()){


            // Clearing adapter makes the next successful load create a fresh adapter and layout
            // manager instead of calling updatelist on the old one.
            adapter = null;

            if (!shreadprefgust.getBoolean("guestornot", false)) {
                no_data.setVisibility(View.GONE);
                pBar.setVisibility(View.VISIBLE);


                // The callback decides whether the list loads. For an inactive account it toasts,
                // clears the "loginPrefs" file, starts LoginNewPage, and finishAffinity() closes
                // this activity and the ones below it in the task.
                new ActiveStatus().check(new CallInter() {
                    @Override
                    public void Callback(boolean isActive) {
                        Log.d("Active status", ":::"+isActive);
                        if (isActive){
                            apiCall();
                        }
                        else {

                            if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                                Toast.makeText(ActivityShowReview.this, "User not found!", Toast.LENGTH_SHORT).show();
                            } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                                Toast.makeText(ActivityShowReview.this, "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                            }


                            editor2 = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit();
                            editor2.clear();
                            editor2.commit();

                            Intent i = new Intent(ActivityShowReview.this, LoginNewPage.class);
                            startActivity(i);
                            finishAffinity();
                        }
                    }
                });

            } else {
                // Guests skip the account check and load at once.
                apiCall();
            }


        }
        else if (sharedPreferences2.getString("lang", "").equals("eng")) {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        } else if (sharedPreferences2.getString("lang", "").equals("ita")) {
            Toast.makeText(this, "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call starts a new ReviewAsync using the current limit and page values.
     */
    public void apiCall() {
        new ReviewAsync().execute();

}

    /**
     * Loads one page of reviews; doInBackground leaves status, msg and arr in fields for
     * onPostExecute to read on the UI thread.
     */
    public class ReviewAsync extends AsyncTask<Void, Void, Void> {
        String result, msg, status;
        JSONObject res;
        int status_code;
        JSONObject response1;
        JSONArray arr;
        private static final long CONNECT_TIMEOUT_MILLIS = 90000;
        private static final long READ_TIMEOUT_MILLIS = 90000;
        String url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                OkHttpClient client = new OkHttpClient();

                // The body is built by joining key=value pairs with "&"; missing preference values
                // are sent as a single space.
                MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
                RequestBody body = RequestBody.create(mediaType,
                        "loginid=" + sharedPreferences.getString("user_id", " ") + "&itemId=" + AppData.catagory_id + "" +
                                "&limit=" + limit + "&page=" + page + "&mode=" + sharedPreferences2.getString("mode", " ")
                                + "&devicetoken=" + sharedPreferences.getString("devicetoken", " "));
                Request request = new Request.Builder()
                        .url(AppData.url + "/Review/allReviews")
                        .post(body)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .build();
                Log.d("bodyvalue::::::", "loginid=" + sharedPreferences.getString("user_id", " ") + "&itemId=" + AppData.catagory_id + "" +
                        "&mode=" + sharedPreferences2.getString("mode", " ")
                        + "&devicetoken=" + sharedPreferences.getString("devicetoken", " ")
                        + "&limit=" + limit + "&page=" + page);
                // Blocking call, allowed because doInBackground runs on a worker thread; a network
                // error or a non-JSON body goes to the outer catch and leaves status null.
                com.squareup.okhttp.Response okk = client.newCall(request).execute();

                result = okk.body().string();
                Log.d("Noti_Result:", result);


                JSONObject jsonObject = new JSONObject(result);
                try {


                    // list is replaced before status is read, so after a parse failure here it
                    // holds only the entries added before the failure.
                    list = new ArrayList<ReviewSetGet>();


                    status = jsonObject.getString("status");
                    status_code = jsonObject.getInt("status_code");
                    msg = jsonObject.getString("message");

                    // arr is assigned only on "success"; a reply without "details" throws into the
                    // inner catch and leaves arr null.
                    if (status.equals("success")) {
                        arr = jsonObject.getJSONArray("details");

                        if (arr.length() > 0) {

                            for (int i = 0; i < arr.length(); i++) {

                                // Every element must carry all seven keys; a missing key throws
                                // into the inner catch and stops the loop. Example: if the third
                                // element lacks "rating", list keeps the first two, and because
                                // status and arr are already set, onPostExecute shows those two.
                                JSONObject jsonobject = arr.getJSONObject(i);
                                ReviewSetGet pdto = new ReviewSetGet();

                                pdto.setId(jsonobject.getString("id"));
                                pdto.setReviewedby(jsonobject.getString("reviewedby"));
                                pdto.setReviewedbyName(jsonobject.getString("reviewedbyName"));
                                pdto.setReviewedbyImage(jsonobject.getString("reviewedbyImage"));
                                pdto.setReview(jsonobject.getString("review"));
                                pdto.setRating(jsonobject.getString("rating"));
                                pdto.setDate(jsonobject.getString("date"));


                                list.add(pdto);


                            }
                        }

                    }

                    Log.d("List Size", ":::" + list.size());


                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                Log.v("Login Exception : ", e.toString());
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pBar.setVisibility(View.GONE);
            // arr is set only on success, and stays null when a success reply has no details
            // array; that is shown as the failure below.
            if ("success".equals(status) && arr != null) {
                if (arr.length() > 0) {


                    // adapter is null on the first load after each onResume, so the RecyclerView
                    // then gets its layout manager and a new adapter over list; later loads pass
                    // the new list to updatelist.
                    if (adapter == null) {


                        rv_review.setHasFixedSize(true);

                        // A span count of 1 gives one review per row.
                        GridLayoutManager gridlayoutmanager = new GridLayoutManager(ActivityShowReview.this, 1);
                        rv_review.setLayoutManager(gridlayoutmanager);

                        adapter = new Review_Adapter(ActivityShowReview.this, list, ActivityShowReview.this);
                        rv_review.setAdapter(adapter);


                    } else {
                        adapter.updatelist(list);
                    }


                } else {
                    // This is a success with an empty details array: no_data is made visible only
                    // on page 1, its text is set on every page, and msg is toasted.
                    if (page == 1) {
                        no_data.setVisibility(View.VISIBLE);

                    }
                    if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                        no_data.setText("No Review Found");
                    } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                        no_data.setText("Nessuna recensione trovata");
                    }

                    Toast.makeText(ActivityShowReview.this, msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Failure or unusable reply: on page 1, no_data is shown with its text and msg is
                // toasted; on later pages nothing is shown.
                if (page == 1) {
                    no_data.setVisibility(View.VISIBLE);
                    Toast.makeText(ActivityShowReview.this, msg, Toast.LENGTH_SHORT).show();

                    if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                        no_data.setText("No Review Found");
                    } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                        no_data.setText("Nessuna recensione trovata");
                    }

                }

            }

        }
    }


    /**
     * Runs the default back handling, then goes to the same destination as the close icon.
     */
    @Override
    public void onBackPressed() {
       super.onBackPressed();
      
            Intent i = new Intent(ActivityShowReview.this,ItemDetailsActivityNew.class);
            i.putExtra("from", from);
            startActivity(i);
            finish();
       
    }

}
