/*
 * Runs a privacy settings screen that shows the system location state, a notification opt-in box,
 * a privacy agreement box, links to two policy screens and an account delete button. On each
 * resume, onResume sets the labels for the stored language and ticks the location box from the
 * system setting. Toggling the notification box first checks the account through ActiveStatus and
 * then runs NotiStatus. NotiStatus posts the noti_status field and saves the server's reply in the
 * "logindetails" preferences. Unticking the agreement box opens dialog(), whose confirm button
 * runs Logout, and the delete button's confirmation runs DeleteAc; all three tasks share pBar and
 * hand their parsed status from doInBackground to onPostExecute.
 */
package solvaro.su.esolz.com.solvaro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.volley.ActiveStatus;
import solvaro.su.esolz.com.solvaro.volley.AppData;
import solvaro.su.esolz.com.solvaro.volley.CallInter;

/**
 * Each inner AsyncTask posts a form-encoded body under AppData.url and then changes this
 * activity's views and preferences in onPostExecute, which runs on the main thread.
 */
public class PrivacySettings extends AppCompatActivity
{
    /**
     * Tappable rows that open the service conditions screen and the privacy policy screen.
     */
    RelativeLayout Service_Conditions_block,privacy_block;
    TextView button_delete,top_bar_name,tv_sevice_conditions,tv_agree,tv_position,tv_push,tv_privacy;
    CheckBox bt_position,bt_agree,bt_noti;
    LinearLayout back;
    ProgressBar pBar;
    /**
     * "logindetails" supplies user_id, devicetoken and notificationStatus. "save_lang" supplies
     * lang and mode, and "guestuser" is opened in onCreate.
     */
    SharedPreferences sharedPreferences,shreadprefgust,sharedPreferences2;
    /**
     * Editor for the "loginPrefs" file, which the logout and inactive-account paths clear; that
     * file is separate from "logindetails".
     */
    SharedPreferences.Editor editor2;
    AlertDialog.Builder alertreview;
    LocationManager manager;
    ConnectionDetector connectionDetector;
    /**
     * alert11 and wmlp are replaced each time dialog() runs, so they refer only to the latest
     * agreement dialog.
     */
    private AlertDialog alert11;
    android.view.WindowManager.LayoutParams wmlp;
    /**
     * Shared by the notification listener, which picks its branch from it, and by NotiStatus,
     * which sends it and rewrites it after a successful reply; it only ever holds "0" or "1".
     */
    String noti_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_settings);
        sharedPreferences = getSharedPreferences("logindetails", Context.MODE_PRIVATE);
        sharedPreferences2 = getSharedPreferences("save_lang", Context.MODE_PRIVATE);
        shreadprefgust = getSharedPreferences("guestuser",Context.MODE_PRIVATE);
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Checked before the notification and delete requests. The agreement-revoke path starts
        // Logout without it, and a failed request there shows a not-found toast.
        connectionDetector = new ConnectionDetector(PrivacySettings.this);

        pBar=(ProgressBar)findViewById(R.id.pbar);
        privacy_block=(RelativeLayout)findViewById(R.id.privacy_block);
        top_bar_name=(TextView)findViewById(R.id.top_bar_name);
        tv_position=(TextView)findViewById(R.id.tv_position);
        tv_push=(TextView)findViewById(R.id.tv_push);
        tv_privacy=(TextView)findViewById(R.id.tv_privacy);
        button_delete=(TextView)findViewById(R.id.button_delete);
        back=(LinearLayout)findViewById(R.id.back);
        tv_agree=(TextView)findViewById(R.id.tv_agree);
        tv_sevice_conditions=(TextView)findViewById(R.id.tv_sevice_conditions);
        Service_Conditions_block=(RelativeLayout)findViewById(R.id.Service_Conditions_block);

        // The back row only finishes this activity, so whatever started it is shown again.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }

        bt_position=(CheckBox)findViewById(R.id.bt_position);
        bt_noti=(CheckBox)findViewById(R.id.bt_push);
        bt_agree=(CheckBox)findViewById(R.id.bt_agree);

        // A missing key reads as " ", which counts as off. Stored "1" gives a ticked box and
        // noti_status "0", so the next request asks to turn it off. This runs before the listener
        // is attached, so this setChecked sends nothing.
        if (sharedPreferences.getString("notificationStatus", " ").equals("1"))
        {
            noti_status = "0";
            bt_noti.setChecked(true);
        }
        else {
            noti_status = "1";
            bt_noti.setChecked(false);
        }

        // No agreement state is stored, so the box starts ticked on every launch of this screen.
        bt_agree.setChecked(true);

        // A CheckBox flips its state before onClick runs, so isChecked already holds the new
        // state. Only an untick opens the dialog, and the dialog either reticks the box or logs
        // the user out.
        bt_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if(!bt_agree.isChecked())
                    {
                        dialog();
                    }
            }
        });

        privacy_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(PrivacySettings.this,PrivacyPolicy.class);
                startActivity(intent);
            }
        });

        Service_Conditions_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PrivacySettings.this,ServicePolicy.class);
                startActivity(i);
            }
        });

        // The tap flips the box on screen, but onResume resets it from the real system setting
        // when the user comes back from the location settings screen.
        bt_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        // Fires for user taps and also for the setChecked rollbacks below and in NotiStatus. The
        // guard that follows makes those rollbacks return without starting another request.
        bt_noti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                    // noti_status always holds the value to send next, the opposite of the stored
                    // state: stored "1" (on) gives "0", anything else gives "1". It is re-derived
                    // from the server reply only on success, so after a failed request the next
                    // toggle resends the same value.
                    // A box set back to the stored state after a failed request asks for nothing.
                    if (b != noti_status.equals("1"))
                    {
                        // For example, with noti_status "1" and no connection, the offline
                        // setChecked(false) calls back with b false, and false differs from true,
                        // so the call returns here.
                        return;
                    }
                    // noti_status "1" means the stored state is off and the user has just ticked
                    // the box to turn it on.
                    if(noti_status.equals("1"))
                    {
                        // The box already shows the value asked for; a failed request sets it back
                        // to the stored state.
                        bt_noti.setChecked(true);
                        // Nothing is sent offline; when online, ActiveStatus delivers its answer
                        // later through Callback.
                        if (connectionDetector.isConnectingToInternet())
                        {
                            // Check that the user's account is still active
                            new ActiveStatus().check(new CallInter() {
                                @Override
                                public void Callback(final boolean status) {
                                    Log.d("Active status", ":::" + status);
                                    // Only a confirmed active account reaches NotiStatus, which
                                    // sends noti_status as it stands when the task runs.
                                    if (status) {
                                        new NotiStatus().execute();
                                    }
                                    else
                                    {
                                        // Inactive account: a toast in the stored language, then a
                                        // forced return to login. With any lang other than eng or
                                        // ita, no toast appears.
                                        if (sharedPreferences2.getString("lang", " ").equals("eng"))
                                        {
                                            Toast.makeText(PrivacySettings.this, "User not found!", Toast.LENGTH_SHORT).show();
                                        }
                                        else if (sharedPreferences2.getString("lang", " ").equals("ita"))
                                        {
                                            Toast.makeText(PrivacySettings.this, "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                                        }
                                        // commit writes synchronously, so "loginPrefs" is empty
                                        // before the login screen starts.
                                        editor2 = getSharedPreferences("loginPrefs", MODE_PRIVATE).edit();
                                        editor2.clear();
                                        editor2.commit();

                                        Intent intent = new Intent(PrivacySettings.this, LoginNewPage.class);
                                        startActivity(intent);
                                        // finishAffinity closes this activity and those below it
                                        // in the task, so Back cannot return to this screen.
                                        finishAffinity();
                                    }
                                }
                            });
                        } else {
                            // Offline rollback to the stored, unticked state; the listener call
                            // this triggers returns at the guard.
                            bt_noti.setChecked(false);
                            if (sharedPreferences2.getString("lang", " ").equals("eng"))
                            {
                                Toast.makeText(PrivacySettings.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                            else if (sharedPreferences2.getString("lang", " ").equals("ita"))
                            {
                                Toast.makeText(PrivacySettings.this, "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else
                    {
                        // Mirror case: noti_status "0", so the stored state is on and the user has
                        // just unticked the box.
                        bt_noti.setChecked(false);
                        if (connectionDetector.isConnectingToInternet())
                        {
                            // The progress bar appears before the account check here; NotiStatus
                            // hides it in its onPostExecute.
                            pBar.setVisibility(View.VISIBLE);
                            // Check that the user's account is still active
                            new ActiveStatus().check(new CallInter() {
                                @Override
                                public void Callback(final boolean status) {
                                    Log.d("Active status", ":::" + status);
                                    if (status) {
                                        new NotiStatus().execute();
                                    }
                                    else
                                    {
                                        if (sharedPreferences2.getString("lang", " ").equals("eng"))
                                        {
                                            Toast.makeText(PrivacySettings.this, "User not found!", Toast.LENGTH_SHORT).show();
                                        }
                                        else if (sharedPreferences2.getString("lang", " ").equals("ita"))
                                        {
                                            Toast.makeText(PrivacySettings.this, "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                                        }
                                        editor2 = getSharedPreferences("loginPrefs", MODE_PRIVATE).edit();
                                        editor2.clear();
                                        editor2.commit();

                                        Intent intent = new Intent(PrivacySettings.this, LoginNewPage.class);
                                        startActivity(intent);
                                        finishAffinity();
                                    }
                                }
                            });
                        } else
                            {
                                // Offline rollback to the stored, ticked state; the call this
                                // triggers has b true against noti_status "0", so it returns at
                                // the guard.
                                bt_noti.setChecked(true);
                                if (sharedPreferences2.getString("lang", " ").equals("eng"))
                            {
                                Toast.makeText(PrivacySettings.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                                else if (sharedPreferences2.getString("lang", " ").equals("ita"))
                            {
                                Toast.makeText(PrivacySettings.this, "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            }
        });

        button_delete.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                // Confirmation is offered only when online; DeleteAc later runs without a second
                // connectivity check.
                if (connectionDetector.isConnectingToInternet()) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(PrivacySettings.this);

                    // Title, message and buttons are set only for eng or ita. For any other lang
                    // value, the builder is shown without them.
                    if (sharedPreferences2.getString("lang", " ").equals("eng")) {

                        builder.setTitle("Do you want to delete user account?");
                        builder.setMessage("Click yes to delete!");
                        // Not cancelable, so only Yes or No closes the eng or ita dialog.
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // The dialog is cancelled first, then the delete request
                                        // runs with the progress bar showing.
                                        new DeleteAc().execute();
                                    }
                                });

                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                    }
                    else if (sharedPreferences2.getString("lang", " ").equals("ita"))
                    {
                        builder.setTitle("Vuoi eliminare l'account utente?");
                        builder.setMessage("Fare clic su Sì per eliminare!");
                        builder.setCancelable(false);
                        builder.setPositiveButton("SÌ",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        new DeleteAc().execute();
                                    }
                                });

                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                    }
                    // Shown after whichever language branch applied, including neither.
                    builder.show();
                }
                else
                    {
                    // Offline: only a toast, and no dialog is shown.
                    if (sharedPreferences2.getString("lang", " ").equals("eng"))
                    {
                        Toast.makeText(PrivacySettings.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    else if (sharedPreferences2.getString("lang", " ").equals("ita"))
                    {
                        Toast.makeText(PrivacySettings.this, "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Runs after onCreate and again on every return, for example from location settings or either
     * policy screen, so labels and the location box are refreshed each time.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // The default here is "", where other reads use " ". Neither matches a language, so the
        // layout's own texts stay. The value is also stored in the static AppData.language.
        AppData.language = sharedPreferences2.getString("lang", "");
        Log.d("Language Type::", "" + AppData.language);

        if (AppData.language.equals("eng"))
        {
            top_bar_name.setText("Privacy Policy");
            tv_position.setText("Position");
            tv_push.setText("I agree to receive special offers and promotions");
            tv_privacy.setText("Privacy Policy");
            button_delete.setText("Delete User Profile");
            tv_agree.setText("I agree to this Privacy Policy and Service Conditions Policy");
            tv_sevice_conditions.setText("Service Conditions Policy");
        }
        else if (AppData.language.equals("ita"))
        {
            top_bar_name.setText("Politica Sulla Riservatezza");
            tv_position.setText("Posizione");
            tv_push.setText("Presto il consenso per ricevere offerte speciali e promozioni");
            tv_privacy.setText("Trattemento del dati Personali");
            // Only the Italian branch sets a text size, 16sp, on the two policy labels; the
            // English branch leaves sizes as the layout gives them.
            tv_privacy.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            button_delete.setText("Elimina profilo utente");
            tv_agree.setText("Presto il consenso per la Politica  sulla Privacy Policy e Condizioni Generali d'uso");
            tv_sevice_conditions.setText("Condizioni Generali d'uso");
            tv_sevice_conditions.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        }

        // The location box always reflects the system setting at resume time, not any earlier tap
        // on it.
        if(isLocationEnabled(PrivacySettings.this))
        {
            bt_position.setChecked(true);
        }
        else
        {
            bt_position.setChecked(false);
        }
    }

    /**
     * Started only from the agreement dialog's confirm button. Its fields are written in
     * doInBackground and read in onPostExecute, which runs after the background step ends.
     */
    public class Logout extends AsyncTask<Void, Void, Void> {
        private static final long CONNECT_TIMEOUT_MILLIS = 90 * 1000;
        private static final long READ_TIMEOUT_MILLIS = 90 * 1000;
        /**
         * status stays null until the reply's status key is parsed. Any network or JSON exception
         * leaves it null, which onPostExecute treats as failure.
         */
        String status = null, msg,result;
        String url = null;
        JSONArray arr;
        JSONObject res, response1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pBar is shared with DeleteAc and NotiStatus, so whichever task finishes first hides
            // it.
            pBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // A new client is built per request; the timeout constants above are not applied
                // to it.
                OkHttpClient client =  new OkHttpClient();

                // Form body with loginid and devicetoken from "logindetails". A missing key sends
                // " ", and values are concatenated without URL encoding.
                String data = "loginid=" + sharedPreferences.getString("user_id"," ") + "&devicetoken=" + sharedPreferences.getString("devicetoken"," ");

                MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
                RequestBody body = RequestBody.create(mediaType,data);
                Request request = new Request.Builder()
                        .url(AppData.url + "/Logout_control")
                        .post(body)

                        .addHeader("Content-Type", "application/x-www-form-urlencoded")

                        .build();
                // execute() blocks until the reply arrives, which is allowed because
                // doInBackground runs off the main thread.
                Response response = client.newCall(request).execute();

                // The whole body is read into a string; a body that is not a JSON object throws at
                // the JSONObject constructor and lands in the outer catch.
                result=response.body().string();

                Log.d("Logout:",result);

                JSONObject jobj=new JSONObject(result);
                // Inner catch: a missing status key leaves status null. A missing message after a
                // present status keeps status, so success still applies.
                try
                {
                    status = jobj.getString("status");
                    msg = jobj.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
             } catch (Exception e) {
                Log.v("logout Exception : ", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            pBar.setVisibility(View.GONE);

            // Writing the literal first makes a null status count as failure instead of throwing.
            if ("success".equals(status)) {

                if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                    Toast.makeText(PrivacySettings.this, "Log Out Successfully", Toast.LENGTH_SHORT).show();
                } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                    Toast.makeText(PrivacySettings.this, "Torna a trovarci!", Toast.LENGTH_SHORT).show();
                }
                    // Same sign-out as the inactive-account path: clear "loginPrefs", open login
                    // and finish the task's activities.
                    editor2 = getSharedPreferences("loginPrefs", MODE_PRIVATE).edit();
                    editor2.clear();
                    editor2.commit();

                    Intent intent = new Intent(PrivacySettings.this, LoginNewPage.class);
                    startActivity(intent);
                    finishAffinity();


            } else {
                // Failure keeps the user logged in, so the agreement box is ticked again to match.
                bt_agree.setChecked(true);
                if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                    Toast.makeText(PrivacySettings.this, "User not found", Toast.LENGTH_SHORT).show();
                } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                    Toast.makeText(PrivacySettings.this, "Utente non trovato", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Started only from the delete confirmation. It follows the same status-null-on-error rule as
     * Logout.
     */
    public class DeleteAc extends AsyncTask<Void, Void, Void> {
        private static final long CONNECT_TIMEOUT_MILLIS = 90 * 1000;
        private static final long READ_TIMEOUT_MILLIS = 90 * 1000;
        String status = null, msg,result;
        String url = null;
        JSONArray arr;
        JSONObject res, response1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                OkHttpClient client = new OkHttpClient();
                // The keys are devicetoken and loginid from "logindetails" and mode from
                // "save_lang", each defaulting to " " when missing.
                String data = "devicetoken=" + sharedPreferences.getString("devicetoken"," ") + "&mode=" + sharedPreferences2.getString("mode"," ") + "&loginid=" + sharedPreferences.getString("user_id"," ");

                MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
                RequestBody body = RequestBody.create(mediaType,data);

                // The request path ends with "?", but all parameters still travel in the POST
                // body.
                Request request = new Request.Builder()
                        .url(AppData.url + "/userdelete_control?")
                        .post(body)

                        .addHeader("Content-Type", "application/x-www-form-urlencoded")

                        .build();
                Response response = client.newCall(request).execute();

                result=response.body().string();
                Log.d("Delete-Result:",result);
                JSONObject jobj=new JSONObject(result);
                try
                {
                    status = jobj.getString("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
             } catch (Exception e) {
                Log.v("Login Exception : ", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            pBar.setVisibility(View.GONE);

            // Only success acts; on failure the progress bar hides and the user stays here with no
            // message.
            if ("success".equals(status))
            {
                // finishAffinity runs before startActivity here, and no preference file is cleared
                // on this path.
                finishAffinity();
                startActivity(new Intent(PrivacySettings.this, LoginNewPage.class));
            }
        }
    }

    /**
     * Started only after ActiveStatus reports an active account, from either branch of the
     * notification listener.
     */
    public class NotiStatus extends AsyncTask<Void, Void, Void> {
        private static final long CONNECT_TIMEOUT_MILLIS = 90 * 1000;
        private static final long READ_TIMEOUT_MILLIS = 90 * 1000;
        String status = null, msg,result;
        String url = null;
        JSONArray arr;
        JSONObject res, response1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                OkHttpClient client = new OkHttpClient();

                // Sends noti_status as read on the background thread, together with devicetoken,
                // mode and loginid.
                String data = "devicetoken=" + sharedPreferences.getString("devicetoken"," ") + "&notificationStatus=" + noti_status + "&mode=" + sharedPreferences2.getString("mode"," ") + "&loginid=" + sharedPreferences.getString("user_id"," ");

                MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
                RequestBody body = RequestBody.create(mediaType,data);

                Request request = new Request.Builder()
                        .url(AppData.url + "/Login_api_control/update_notificationStatus")
                        .post(body)

                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .build();
                Response response = client.newCall(request).execute();

                result=response.body().string();
                Log.d("NotiStatus_Result:",result);
                JSONObject jobj=new JSONObject(result);
                try
                {
                    status = jobj.getString("status");
                    msg=jobj.getString("message");

                    // status is non-null here because getString returned. The server's
                    // notificationStatus is kept in AppData for onPostExecute.
                    if (status.equals("success"))
                    {
                        AppData.notificationStatus = jobj.getString("notificationStatus");
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
              } catch (Exception e) {
                Log.v("Login Exception : ", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            pBar.setVisibility(View.GONE);

            // Example: stored "0", the user ticks, "1" is sent, and the reply carries
            // notificationStatus "1". It is then saved, noti_status becomes "0" and the box stays
            // ticked.
            if ("success".equals(status))
            {
                // commit writes the server's value synchronously, so onCreate reads it the next
                // time this screen opens.
                SharedPreferences.Editor editor = getSharedPreferences("logindetails", MODE_PRIVATE).edit();
                editor.putString("notificationStatus",AppData.notificationStatus);
                editor.commit();

                if (AppData.notificationStatus.equals("1")) {
                    noti_status = "0";
                }
                else
                {
                    noti_status = "1";
                }
            }
            else
            {
                // Failure leaves noti_status unchanged and returns the box to the stored state:
                // "1" unticks it and "0" ticks it. The listener call this triggers returns at the
                // guard.
                bt_noti.setChecked(noti_status.equals("0"));
            }
        }
    }

    /**
     * Agreement-revoke dialog built from the alert_dialog layout; it is called only when the
     * agreement box has just been unticked.
     */
    public void dialog()
    {
        LayoutInflater factory = LayoutInflater.from(PrivacySettings.this);
        final View dialogView = factory.inflate(R.layout.alert_dialog, null);
        alertreview = new AlertDialog.Builder(PrivacySettings.this);

        // Not cancelable, so only its two buttons close it: Cancel reticks bt_agree and the
        // confirm button starts Logout.
        alertreview.setCancelable(false);
        alertreview.setView(dialogView);

        alert11 = alertreview.create();

        // The window attributes are edited in place to centre the dialog at zero offset before it
        // is shown.
        wmlp = alert11.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        wmlp.x = 0;
        wmlp.y = 0;

        alert11.show();
        // The background is cleared after show(), so the inflated layout draws without the default
        // dialog frame.
        alert11.getWindow().setBackgroundDrawable(null);

        // The views are looked up in the inflated dialogView, not the activity, because they live
        // in the dialog layout.
        TextView buttoncancel = (TextView) dialogView.findViewById(R.id.buttoncancel);
        TextView buttonyess = (TextView) dialogView.findViewById(R.id.buttonLogout);
        TextView msz_upper=(TextView)dialogView.findViewById(R.id.top_bar_name);
        TextView msz_second=(TextView)dialogView.findViewById(R.id.sencod_txt_view);
        TextView msz_thrid=(TextView)dialogView.findViewById(R.id.third_txt_view);

        buttoncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert11.dismiss();
                bt_agree.setChecked(true);
            }
        });

        buttonyess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                alert11.dismiss();
                // Logout's result decides what happens next: success leaves for login, and failure
                // reticks the agreement box.
                new Logout().execute();
            }
        });

        // Texts are set after show(); for a lang other than eng or ita the layout's own texts
        // remain.
        if (sharedPreferences2.getString("lang", " ").equals("eng"))
        {
            msz_upper.setText("Revoking Privacy Policy agreement will log you out of My Moremon App.");
            msz_second.setText("Are you sure you want to remove this agreement?");
            msz_thrid.setText("*you will only be able to surf the app without receiving any kind of push notification.");
            buttoncancel.setText("Cancel");
            buttonyess.setText("Log OUT");
        }
        else if (sharedPreferences2.getString("lang", " ").equals("ita"))
        {
            msz_upper.setText("La revoca dell'Informativa sulla privacy ti disconnetterà dall'app My Moremon.");
            msz_second.setText("Sei sicuro di voler rimuovere questo accordo?");
            msz_thrid.setText("*sarai in grado di navigare l'app senza ricevere alcun tipo di notifica push.");
            buttoncancel.setText("Annulla");
            buttonyess.setText("Disconnettersi");
        }

    }

    /**
     * Static, so it needs only a Context to read the system setting; onResume uses it to set the
     * location box.
     */
    public static boolean isLocationEnabled(Context context)
    {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // This is a new method provided in API 19
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                // Any mode other than off counts as enabled, whether sensors only, battery saving
                // or high accuracy.
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                // A missing LOCATION_MODE setting counts as location disabled.
                return false;
            }
        }
        else
        {
            // This was deprecated in API 19
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // The setting holds the allowed providers. A null or empty string means none, and
            // TextUtils.isEmpty treats null as empty.
            return !TextUtils.isEmpty(locationProviders);
        }
    }



}
