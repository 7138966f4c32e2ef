/*
 * Shows a booking form for one business, fills in the user's name, email and phone from AppData,
 * and posts a reason, a note and a picked date to the server's book_appointment endpoint. A
 * confirm tap checks connectivity, then applies field rules that depend on AppData.food_status,
 * then asks ActiveStatus whether the account is still active before running AddAppointment. An
 * inactive answer clears the "loginPrefs" preferences and sends the user to Login instead. The
 * static date fields link the activity to the static DatePickerFragment: the fragment writes
 * display text into the date EditText and a yyyy-MM-dd value into appointment_date, which
 * AddAppointment then sends. A "200" status code leads to LandingPage; any other outcome only
 * shows the server message.
 */
package solvaro.su.esolz.com.solvaro;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.customviews.LatoRegularTextView;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.volley.ActiveStatus;
import solvaro.su.esolz.com.solvaro.volley.AppData;
import solvaro.su.esolz.com.solvaro.volley.CallInter;

public class BookAppointment extends AppCompatActivity {

    LinearLayout back;
    TextView bt_confirm;

    TextView name, email, phone_no;
    ConnectionDetector connectionDetector;

    LatoRegularTextView editprofile;

    SharedPreferences.Editor editor2;

    /**
     * Static so the static DatePickerFragment can write into it; it holds the view found by the
     * most recent onCreate.
     */
    static EditText date;
    ImageView date_picker;
    /**
     * True until the first date is set in the picker, then false; onCreate does not reset it, so a
     * later booking screen reopens the picker at the last picked date.
     */
    static boolean date_status = true;
    /**
     * Day, zero-based month and year of the last date set in the picker, as DatePicker reports
     * them.
     */
    static int d, m, y;

    String business_id;

    EditText reason, note;
    /**
     * Trimmed copies of the two text fields, taken on each confirm tap and read by AddAppointment
     * both for its log line and for the request body.
     */
    String st_rason = "", st_note = "";

    ProgressBar pBar;

    SharedPreferences sharedPreferences2, sharedPreferences;

    /**
     * Written by DatePickerFragment in yyyy-MM-dd form and read by AddAppointment; being static,
     * it outlives this activity, so onCreate empties it for each new booking screen.
     */
    static String appointment_date = "";

    /**
     * Only ever set to true, by a tap on the picker icon; the confirm gate requires it together
     * with a non-empty appointment_date.
     */
    boolean date_picker_open = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_apointment);

        editprofile = (LatoRegularTextView) findViewById(R.id.editprofile);

        sharedPreferences2 = getSharedPreferences("save_lang", Context.MODE_PRIVATE);
        sharedPreferences = getSharedPreferences("logindetails", Context.MODE_PRIVATE);

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras with "business_id", since getExtras returns null
        // when there are none and the next call would then fail.
        business_id = bundle.getString("business_id");
        appointment_date = "";

        connectionDetector = new ConnectionDetector(BookAppointment.this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }

        bt_confirm = (TextView) findViewById(R.id.bt_confirm);
        name = (TextView) findViewById(R.id.name);
        email = (TextView) findViewById(R.id.email);
        phone_no = (TextView) findViewById(R.id.phone_no);
        date = (EditText) findViewById(R.id.date);
        date_picker = (ImageView) findViewById(R.id.date_picker);
        reason = (EditText) findViewById(R.id.reason);
        note = (EditText) findViewById(R.id.note);

        // Read-only contact details shown from AppData; they are not sent in the booking request,
        // which carries only the user id.
        name.setText(AppData.name);
        email.setText(AppData.email);
        phone_no.setText(AppData.phone);

        pBar = (ProgressBar) findViewById(R.id.pbar);

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is validated or sent while offline; only the toast below is shown.
                if (connectionDetector.isConnectingToInternet()) {

                    st_rason = reason.getText().toString().trim();

                    st_note = note.getText().toString().trim();

                    // An empty reason is allowed only when food_status is "1"; with "0" the reason
                    // hint turns red and nothing is sent, and with any other value the tap does
                    // nothing.
                    if (st_rason.length() == 0) {

                        if (AppData.food_status.equals("0")) {
                            reason.setHintTextColor(Color.RED);
                        } else if (AppData.food_status.equals("1")) {

                            // Blocks booking when the picker was never opened or was dismissed
                            // without a date, since appointment_date then stays "".
                            if (!date_picker_open || appointment_date.isEmpty()) {
                                date.setHintTextColor(Color.RED);
                            } else if (date_picker_open) {
                                // Shown here because the ActiveStatus check is asynchronous;
                                // AddAppointment sets it visible again and hides it when the
                                // request ends.
                                pBar.setVisibility(View.VISIBLE);
                                ActiveStatus activeStatus = new ActiveStatus();
                                // The callback decides the outcome: an active account starts the
                                // booking request, an inactive one shows a toast in the saved
                                // language, wipes the login preferences and restarts at Login.
                                activeStatus.check(new CallInter() {
                                    @Override
                                    public void Callback(boolean isActive) {
                                        Log.d("Active status", ":::"+isActive);
                                        if (isActive) {
                                            AddAppointment addAppointment = new AddAppointment();
                                            addAppointment.execute();
                                        } else {
                                            if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                                                Toast.makeText(BookAppointment.this, "User not found!", Toast.LENGTH_SHORT).show();
                                            } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                                                Toast.makeText(BookAppointment.this, "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                                            }
                                            // commit writes synchronously, so the cleared
                                            // preferences are on disk before Login starts.
                                            editor2 = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit();
                                            editor2.clear();
                                            editor2.commit();

                                            // finishAffinity closes this screen and the activities
                                            // below it in the task, so Back cannot return to the
                                            // booking form.
                                            Intent i = new Intent(BookAppointment.this, Login.class);
                                            startActivity(i);
                                            finishAffinity();
                                        }
                                    }
                                });
                            }
                        }
                    } else if (st_rason.length() > 0) {

                        // With a reason present, food_status no longer matters: only the date gate
                        // applies, and the same active check and booking flow follow.
                        if (!date_picker_open || appointment_date.isEmpty()) {
                            date.setHintTextColor(Color.RED);
                        } else if (date_picker_open) {
                            pBar.setVisibility(View.VISIBLE);
                            ActiveStatus activeStatus = new ActiveStatus();
                            activeStatus.check(new CallInter() {
                                @Override
                                public void Callback(boolean isActive) {
                                    Log.d("Active status", ":::"+isActive);
                                    if (isActive) {
                                        AddAppointment addAppointment = new AddAppointment();
                                        addAppointment.execute();
                                    } else {
                                        if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                                            Toast.makeText(BookAppointment.this, "User not found!", Toast.LENGTH_SHORT).show();
                                        } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                                            Toast.makeText(BookAppointment.this, "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                                        }
                                        editor2 = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit();
                                        editor2.clear();
                                        editor2.commit();

                                        Intent i = new Intent(BookAppointment.this, Login.class);
                                        startActivity(i);
                                        finishAffinity();
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // Any language other than "eng", including an unset one, gets the Italian
                    // message.
                    if (AppData.language.equals("eng")) {
                        Toast.makeText(BookAppointment.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BookAppointment.this, "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        date_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The booking gate also needs a date set in the picker: appointment_date stays ""
                // if the dialog is dismissed.
                date_picker_open = true;
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so a language change made elsewhere relabels this screen; if
        // "lang" is unset the value is "" and neither branch runs, leaving the layout's own texts.
        AppData.language = sharedPreferences2.getString("lang", "");
        Log.d("Language Type::", "" + AppData.language);

        if (AppData.language.equals("eng")) {

            // food_status "1" only changes the title; the hints and button text are the same for
            // both modes.
            if (AppData.food_status.equals("1")) {
                editprofile.setText("MAKE RESERVATION");
            } else {
                editprofile.setText("BOOK AN APPOINTMENT");
            }
            note.setHint("Note if any");
            reason.setHint("Reasons for booking");
            date.setHint("Booking Date");
            bt_confirm.setText("CONFIRM");

        } else if (AppData.language.equals("ita")) {

            if (AppData.food_status.equals("1")) {
                editprofile.setText("PRENOTA");
            } else {
                editprofile.setText("PRENOTA UN APPUNTAMENTO");
            }
            reason.setHint("Motivo per la prenotazione");
            note.setHint("Informazioni aggiuntive");
            date.setHint("Data Prenotazione");
            bt_confirm.setText("CONFERMA");

        }


    }


    /**
     * Sends the booking on a background thread and reports the result on the UI thread; it reads
     * the activity's fields directly, so it must be created after st_rason, st_note and
     * appointment_date are set.
     */
    public class AddAppointment extends AsyncTask<Void, Void, Void> {

        /**
         * status_code stays null whenever the request or parsing fails, which makes onPostExecute
         * take its non-success branch.
         */
        String status_code = null, result, msg;

        JSONObject response1;
        String url = null;
        JSONObject res;
        JSONArray arr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pBar.setVisibility(View.VISIBLE);

            // URLEncoder only throws here if UTF-8 is unsupported, which Java platforms do not
            // allow, so the catch only satisfies the checked exception.
            try {
                // The auth token is masked so it never reaches the log
                Log.d("Body", String.valueOf("authtoken=" + "***"
                                + "&userid=" + AppData.user_id + "&businessid=" + business_id
                                + "&reason=" + URLEncoder.encode(st_rason, "UTF-8") + "&note=" + URLEncoder.encode(st_note, "UTF-8") + "&appointment_date=" + appointment_date
                                + "&mode=" + sharedPreferences2.getString("mode", " ") + "&foodstatus=" + AppData.food_status
                )
                );
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                Log.d("business_id", ":::" + business_id);

                OkHttpClient client = new OkHttpClient();

                RequestBody body = null;
                // Reason and note are URL-encoded because they are free text that may contain '&'
                // or '='; the other values go in as they are, and appointment_date holds only
                // digits and hyphens.
                body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                        String.valueOf("authtoken=" + sharedPreferences.getString("authtoken", " ")
                                + "&userid=" + AppData.user_id + "&businessid=" + business_id
                                + "&reason=" + URLEncoder.encode(st_rason, "UTF-8") + "&note=" + URLEncoder.encode(st_note, "UTF-8") + "&appointment_date=" + appointment_date
                                + "&mode=" + sharedPreferences2.getString("mode", " ") + "&foodstatus=" + AppData.food_status
                        )
                );

                String urlAppend="/Appointment_api/book_appointment";
                // The endpoint is the shared base URL from AppData plus a fixed path; the header
                // repeats the media type already set on the body.
                Request request = new Request.Builder()
                        .url(AppData.url + urlAppend)
                        .post(body)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .build();

                Response responses = null;

                // execute blocks until the server answers, which is acceptable only because
                // doInBackground runs off the UI thread.
                responses = client.newCall(request).execute();

                result = responses.body().string();

                Log.d("Appointment Result : ", result);

                // The inner try lets a missing "message" keep an already read status_code; a
                // missing "status_code" also leaves msg unread.
                JSONObject json = new JSONObject(result);
                try {

                    status_code = json.getString("status_code");
                    msg = json.getString("message");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Network, HTTP body and JSON parse failures all end here and leave status_code
                // null.
                Log.v("Login Exception : ", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            pBar.setVisibility(View.GONE);
            // Comparing with the constant first handles a null status_code; Android's org.json
            // getString returns "200" whether the server sends the code as text or as a number.
            if ("200".equals(status_code)) {
                Toast.makeText(BookAppointment.this, msg, Toast.LENGTH_SHORT).show();

                // The "home" extra tells LandingPage which section to open, and finishAffinity
                // removes the booking flow from the back stack.
                Intent i = new Intent(BookAppointment.this, LandingPage.class);
                i.putExtra("LandingPage", "home");
                startActivity(i);
                finishAffinity();
            } else {
                Toast.makeText(BookAppointment.this, msg, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Static so the fragment manager can recreate it without an activity instance; it reaches the
     * form only through the static fields.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        DatePickerDialog datePickerDialog;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            int year;
            int month;
            int day;

            // The first opening starts at today; after a date has been set it starts at that date,
            // for example the stored d, m and y from the last onDateSet.
            if (date_status) {

                // Use the current date as the default date in the picker
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            } else {
                year = y;
                month = m;
                day = d;
            }

            // Create a new instance of DatePickerDialog and return it
            datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // The minimum is the current moment, so earlier days are disabled while today stays
            // selectable.
            datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
            return datePickerDialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day_of_month) {

            // Flipped so later openings of the picker start at this date instead of today.
            date_status = false;

            d = day_of_month;
            m = month;
            y = year;

            // The display format uses the device locale for the month name; for day 5 and month 2
            // it shows "05 Mar" plus the year in an English locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            Calendar myCalendar = Calendar.getInstance();
            // set changes only year, month and day and keeps the current time of day, which
            // neither format prints.
            myCalendar.set(year, month, day_of_month);
            String selectedDate = sdf.format(myCalendar.getTime());

            date.setText(selectedDate);

            // Pinned to Locale.US so the server always gets ASCII digits; month 2 from the picker
            // becomes "03" because Calendar months are zero-based and "MM" is one-based.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            appointment_date = sdf2.format(myCalendar.getTime());

        }
    }
}
