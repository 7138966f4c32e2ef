/*
 * Runs the settings screen: a privacy link, a feedback email, a language picker and a search
 * radius chosen on a seek bar. Values come from preference files opened in onViewCreated, where
 * every listener is wired. Each onResume relabels the controls from the saved language and checks
 * that the account is still active, sending an inactive user to the login screen with the task
 * cleared. Confirming a language saves it, relabels, tells the host LandingPage and posts the new
 * code through languagechange. Saving the radius checks connectivity and account status first,
 * then Distance posts it and stores the server's value on success.
 */
package solvaro.su.esolz.com.solvaro.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.LandingPage;
import solvaro.su.esolz.com.solvaro.LoginNewPage;
import solvaro.su.esolz.com.solvaro.PrivacySettings;
import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.volley.ActiveStatus;
import solvaro.su.esolz.com.solvaro.volley.AppData;
import solvaro.su.esolz.com.solvaro.volley.CallInter;

public class SettingsFrag extends Fragment {
    RelativeLayout bt_language, privacy_block, block2;
    TextView tv_notification, tv_mile, tv_nearby, tv_language;
    TextView bt_setRedius, bt_setFeedback, bt_save, bt_cancel;
    TextView text_mile, txt_language;
    ImageView cur_location;
    SeekBar seek_bar;
    /**
     * distance holds the radius as text, seeded from "logindetails" and changed by the seek bar;
     * selectLang and LMode hold the language dialog's pending choice, where LMode is "1" for
     * English and "2" for Italian.
     */
    String distance = "", selectLang = "", LMode = "", noti_status;
    /**
     * sharedPreferences is "logindetails", holding distance, user_id and devicetoken;
     * sharedPreferences2 is "save_lang", holding lang and mode.
     */
    SharedPreferences sharedPreferences, sharedPreferences2, shreadprefgust;
    SharedPreferences.Editor editor2;
    ConnectionDetector connectionDetector;
    ProgressBar pBar;

    TextView topbartext, text_notificationcounter;
    RelativeLayout Button_NotificationCounter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; all lookups and listeners are set up in onViewCreated, which
        // runs after this returns the view.
        View v = inflater.inflate(R.layout.settings_layout, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences("logindetails", Context.MODE_PRIVATE);
        sharedPreferences2=getActivity().getSharedPreferences("save_lang",Context.MODE_PRIVATE);
        shreadprefgust=getActivity().getSharedPreferences("guestuser",Context.MODE_PRIVATE);
        pBar = (ProgressBar) view.findViewById(R.id.pbar);
        tv_notification = (TextView) view.findViewById(R.id.tv_notification);
        tv_mile = (TextView) view.findViewById(R.id.tv_mile);
        tv_nearby = (TextView) view.findViewById(R.id.tv_nearby);
        tv_language=(TextView) view.findViewById(R.id.tv_language);
        bt_setRedius = (TextView) view.findViewById(R.id.bt_setRedius);
        bt_setFeedback = (TextView) view.findViewById(R.id.bt_setFeedback);
        privacy_block = (RelativeLayout) view.findViewById(R.id.privacy_block);
        block2 = (RelativeLayout) view.findViewById(R.id.block2);
        // The radius panel starts hidden and becomes visible only through bt_setRedius.
        block2.setVisibility(View.GONE);
        bt_save = (TextView) view.findViewById(R.id.bt_save);
        bt_cancel = (TextView) view.findViewById(R.id.bt_cancel);
        text_mile = (TextView) view.findViewById(R.id.text_mile);
        seek_bar=(SeekBar)view.findViewById(R.id.seek_bar);
        // The stored radius is a string of whole kilometres, parsed for the seek bar and also
        // shown as text; a saved "25" puts the thumb at 25 and the label at "25 KM".
        seek_bar.setProgress(Integer.parseInt(sharedPreferences.getString("distance"," ")));
        text_mile.setText(sharedPreferences.getString("distance"," ")+" KM");
        distance = sharedPreferences.getString("distance", " ");
        txt_language=(TextView)view.findViewById(R.id.txt_language);
        bt_language=(RelativeLayout)view.findViewById(R.id.bt_language);
        connectionDetector=new ConnectionDetector(getActivity());
        // These views are looked up in the host activity's layout, not the fragment's, so the host
        // must contain them; the current-location button is hidden while settings are shown.
        cur_location=(ImageView)getActivity().findViewById(R.id.cur_location);
        cur_location.setVisibility(View.GONE);

        topbartext=(TextView)getActivity().findViewById(R.id.editprofile);
        Button_NotificationCounter=(RelativeLayout) getActivity().findViewById(R.id.rl_notification);
        text_notificationcounter=(TextView)getActivity().findViewById(R.id.text_notificationcounter);

        privacy_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PrivacySettings.class);
                startActivity(i);
            }
        });

        bt_setFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with text/plain matches any app that accepts plain text, and
                // queryIntentActivities lists those apps so one can be chosen explicitly.
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");

                PackageManager pm = getActivity().getPackageManager();
                List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);

                // Prefer the first Gmail activity, if one is installed
                ResolveInfo best = null;
                for (final ResolveInfo info : matches) {
                    // A match is a package ending in ".gm" or an activity name containing "gmail"
                    // in any case; the loop stops at the first such entry.
                    if (info.activityInfo.packageName.endsWith(".gm") ||
                            info.activityInfo.name.toLowerCase().contains("gmail")) {
                        best = info;
                        break;
                    }
                }
                // With no match the intent stays implicit and the system resolves it, which may
                // show a chooser of the listed apps.
                if (best != null) {
                    emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                }
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback Email");

                startActivity(emailIntent);
            }
        });

        Log.d("Current Notifi Status","::::"+sharedPreferences.getString("notificationStatus"," "));
        bt_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getActivity());
                View view1 = getActivity().getLayoutInflater().inflate(R.layout.language_dialog_view, null);
                final TextView bt_eng = (TextView) view1.findViewById(R.id.bt_eng);
                final TextView bt_ita = (TextView) view1.findViewById(R.id.bt_ita);
                final TextView btDone = (TextView) view1.findViewById(R.id.bt_done);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(view1);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Starting from the current language and its saved mode means pressing Done
                // without a tap keeps both.
                selectLang = AppData.language;
                LMode = sharedPreferences2.getString("mode", "");
                // Only the current language's button is bolded; any other saved value, ""
                // included, leaves both buttons plain and Done with the layout's text.
                if (AppData.language.equals("eng")) {
                    bt_eng.setTextColor(Color.BLACK);
                    bt_eng.setTypeface(Typeface.DEFAULT_BOLD);
                    btDone.setText("Done");
                } else if (AppData.language.equals("ita")) {
                    bt_eng.setText("Inglese");
                    bt_ita.setText("italiano");
                    bt_ita.setTextColor(Color.BLACK);
                    bt_ita.setTypeface(Typeface.DEFAULT_BOLD);
                    btDone.setText("Fatto");
                }
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                bt_eng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectLang = "eng";
                        LMode = "1";
                        bt_eng.setTextColor(Color.BLACK);
                        bt_eng.setTypeface(Typeface.DEFAULT_BOLD);
                        bt_ita.setTypeface(Typeface.DEFAULT);
                        bt_ita.setTextColor(Color.GRAY);
                        // The top bar title switches at tap time, before Done saves anything.
                        topbartext.setText("SETTINGS");

                    }
                });
                bt_ita.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectLang = "ita";
                        LMode = "2";
                        bt_ita.setTextColor(Color.BLACK);
                        bt_ita.setTypeface(Typeface.DEFAULT_BOLD);
                        bt_eng.setTextColor(Color.GRAY);
                        bt_eng.setTypeface(Typeface.DEFAULT);
                        topbartext.setText("IMPOSTAZIONI");
                    }
                });
                btDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectLang is "" only when AppData.language was "" and no button was
                        // tapped, as on a first run with nothing saved; the toast then shows and
                        // the dialog stays open.
                        if (selectLang.equals("")) {
                            Toast.makeText(getActivity(), "Select Language", Toast.LENGTH_SHORT).show();
                        } else {
                            if (selectLang.equals("eng")) {
                                txt_language.setText("English");

                            } else if (selectLang.equals("ita")) {
                                txt_language.setText("Italian");
                            }
                            SharedPreferences.Editor edit = getActivity().getSharedPreferences("save_lang", Context.MODE_PRIVATE).edit();
                            edit.putString("lang", selectLang);
                            edit.putString("mode", LMode);
                            // commit writes synchronously, so the onResume call below already
                            // reads the new "lang"; it sets AppData.language from it and relabels
                            // the screen.
                            edit.commit();
                            dialog.cancel();
                            onResume();
                            ((LandingPage)getActivity()).LanguageChange();
                            // languagechange reads AppData.language in onPreExecute, so it must
                            // start after onResume has refreshed it; choosing English sends
                            // language "1", Italian sends "2".
                            new languagechange().execute();
                        }
                    }
                });
            }
        });
        bt_setRedius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                block2.setVisibility(View.VISIBLE);
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the panel keeps the seek bar position and the distance field; only a
                // successful save writes the radius to preferences.
                block2.setVisibility(View.GONE);
            }
        });
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek_bar, int progress, boolean fromUser) {
                // Progress is whole kilometres: dragging to 40 shows "40 KM" and sets distance to
                // "40", the value Distance later sends.
                text_mile.setText(progress + " KM");
                distance = progress + "";
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek_bar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seek_bar) {

            }
        });
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connection nothing is sent; the toast text depends on the saved
                // "lang", so any value other than "eng" or "ita" shows no message.
                if (connectionDetector.isConnectingToInternet()) {
                pBar.setVisibility(View.VISIBLE);
                ActiveStatus activeStatus=new ActiveStatus();
                activeStatus.check(new CallInter() {
                    @Override
                    public void Callback(boolean status) {
                        Log.d("Active status",":::"+status);
                        // Distance is saved only when the account is still active; otherwise, if
                        // the screen is still shown, the login preferences are wiped and the task
                        // is cleared.
                        if(status){
                            new Distance().execute();
                        }else if (getActivity() != null){
                            if(sharedPreferences2.getString("lang"," ").equals("eng")){
                                Toast.makeText(getActivity(), "User not found!", Toast.LENGTH_SHORT).show();
                            }
                            else if(sharedPreferences2.getString("lang"," ").equals("ita")){
                                Toast.makeText(getActivity(), "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                            }


                            // Clearing "loginPrefs" and opening LoginNewPage logs the user out
                            // when the server reports the account inactive.
                            editor2 = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit();
                            editor2.clear();
                            editor2.commit();
                            Intent intent = new Intent(getActivity(), LoginNewPage.class);
                            startActivity(intent);
                            // finishAffinity closes this activity and those below it in the task,
                            // so Back does not lead back to settings.
                            getActivity().finishAffinity();

                        }

                    }
                });
                }
                else {
                    if(sharedPreferences2.getString("lang"," ").equals("eng")){
                        Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    else if(sharedPreferences2.getString("lang"," ").equals("ita")){
                        Toast.makeText(getActivity(), "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The guest preferences are reopened on each resume.
        shreadprefgust=getActivity().getSharedPreferences("guestuser",Context.MODE_PRIVATE);
        AppData.setIsHomePage("YES");
        Log.d("badgecount::::::::",""+String.valueOf(AppData.badgecount));
        // A negative count matches neither branch and leaves the badge as it was.
        if(AppData.badgecount>0)
        {
            text_notificationcounter.setVisibility(View.VISIBLE);
            text_notificationcounter.setText(String.valueOf(AppData.badgecount));
        }
        else if(AppData.badgecount==0)
        {
            text_notificationcounter.setVisibility(View.GONE);
        }

        // Reloading the saved language means the labels follow whatever Done last committed; an
        // empty value matches neither branch and leaves the layout's own text.
        AppData.language=sharedPreferences2.getString("lang","");
        Log.d("Language Type::",""+AppData.language);
        if(AppData.language.equals("eng"))
        {
            tv_notification.setText("Privacy Policy");
            bt_setRedius.setText("Set Radius");
            bt_setFeedback.setText("Feedback");
            tv_language.setText("Language");
            txt_language.setText("English");
            tv_mile.setText("Radius in KM");
            tv_nearby.setText("Nearby");
            bt_save.setText("SAVE");
            bt_cancel.setText("CANCEL");

        }
        else if(AppData.language.equals("ita"))
        {
            tv_notification.setText("Politica Sulla Riservatezza");
            bt_setRedius.setText("Imposta Raggio");
            bt_setFeedback.setText("Risposta");
            tv_language.setText("Lingua");
            txt_language.setText("Italian");
            tv_mile.setText("Raggio in KM");
            tv_nearby.setText("Nelle Vicinanze");
            bt_save.setText("SALVA");
            bt_cancel.setText("ANNULLA");
        }

        // The account is checked on every resume, so a deactivated user returning to this screen
        // is sent to the login page.
        ActiveStatus activeStatus=new ActiveStatus();
        // The callback may run after the fragment is detached; without an activity the logout is
        // left to the screen now shown.
        activeStatus.check(new CallInter() {
            @Override
            public void Callback(boolean status) {
                Log.d("Active status",":::"+status);
                if(!status && getActivity() != null){
                    if(sharedPreferences2.getString("lang"," ").equals("eng")){
                        Toast.makeText(getActivity(), "User not found!", Toast.LENGTH_SHORT).show();
                    }
                    else if(sharedPreferences2.getString("lang"," ").equals("ita")){
                        Toast.makeText(getActivity(), "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                    }


                    editor2 = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit();
                    editor2.clear();
                    editor2.commit();
                    Intent intent = new Intent(getActivity(), LoginNewPage.class);
                    startActivity(intent);
                    // As in the save path, the task is cleared so the login page is the only
                    // screen left.
                    getActivity().finishAffinity();

                }

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onResume set the flag to "YES" while onPause, onStop and onDestroy set it to
        // "NO", so from this fragment's side it reads "YES" only while the screen is started.
        AppData.setIsHomePage("YES");
    }

    @Override
    public void onPause() {
        super.onPause();

        AppData.setIsHomePage("NO");
    }

    @Override
    public void onStop() {
        super.onStop();

        AppData.setIsHomePage("NO");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppData.setIsHomePage("NO");
    }

    /**
     * Posts the chosen radius and, on success, stores the value the server echoes back rather than
     * the seek bar's, so the saved radius is always the server's answer.
     */
    public class Distance extends AsyncTask<Void, Void, Void> {
        /**
         * status stays null when the request or the JSON parse fails, which sends onPostExecute to
         * its failure branch.
         */
        String status = null, msg, url = null, result;
        JSONObject res, response1;
        JSONArray arr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String content_type = "application/x-www-form-urlencoded";
                OkHttpClient client = new OkHttpClient();
                MediaType mediaType = MediaType.parse(content_type);
                // The body is a hand-built form string of device token, radius, saved language
                // mode and user id, taken from the two preference files; a missing key sends " ".
                RequestBody body = RequestBody.create(mediaType, "devicetoken=" + sharedPreferences.getString("devicetoken", " ") +
                        "&distance=" + distance + "&mode=" + sharedPreferences2.getString("mode", " ") + "&loginid=" + sharedPreferences.getString("user_id", " "));

                Request request = new Request.Builder()
                        .url(AppData.url + "/Distancesave_control")
                        .post(body)
                        .addHeader("Content-Type", content_type)
                        .build();
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                result = response.body().string();
                Log.d("Distance_Result:", result);

                JSONObject jObj = new JSONObject(result);

                // Keys are read in order, and a missing one stops the reads there while keeping
                // whatever was read before it.
                try {
                    status = jObj.getString("status");
                    msg = jObj.getString("message");
                    if (status.equals("success")) {
                        distance = jObj.getString("distance");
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The bar shown by the save button and by onPreExecute is hidden here for both
            // outcomes.
            pBar.setVisibility(View.GONE);
            // Written as a literal compare so a null status does not throw. The screen may have
            // been left before the answer came: the radius is still stored, with no toast.
            if ("success".equals(status)) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("distance", distance);
                editor.commit();
                // The panel closes only on success, so after a failure it stays open with the
                // chosen value for another try.
                block2.setVisibility(View.GONE);
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the user id, device token and a language code as multipart form fields; the reply is
     * parsed and logged, and nothing on screen changes when it ends.
     */
    private class languagechange extends AsyncTask<Void, Void, Void> {

        String result, statusasyn, message, lang;
        JSONObject jobj, res, response1, userinfo;
        int statuscode;
        /**
         * Ninety seconds each for connecting and for reading the reply.
         */
        private static final long CONNECT_TIMEOUT_MILLIS = 90000;
        private static final long READ_TIMEOUT_MILLIS = 90000;

        protected void onPreExecute() {
            super.onPreExecute();

            // The code is "1" for "eng" and "2" for any other value, "" included.
            if (AppData.language.equals("eng"))
                lang = "1";
            else
                lang = "2";

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                client.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

                // Retry an unsuccessful response up to three more times
                client.interceptors().add(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();

                        Response response = chain.proceed(request);
                        int tryCount = 0;
                        // The request is sent at most four times, one first try and up to three
                        // retries, each only after a non-2xx response; three failures then a
                        // success return the fourth response, and four failures return the last
                        // failure.
                        while (!response.isSuccessful() && tryCount < 3) {

                            Log.d("intercept", "Request is not successful - " + tryCount);

                            tryCount++;

                            response = chain.proceed(request);
                        }

                        return response;
                    }
                });

                MultipartBuilder multipartBuilder = new MultipartBuilder();
                multipartBuilder.type(MultipartBuilder.FORM);

                String url = AppData.url + "/Language_change";

                Log.d("Driver_Profile_PHP", url);

                multipartBuilder.addFormDataPart("loginid",sharedPreferences.getString("user_id"," "));
                multipartBuilder.addFormDataPart("devicetoken",sharedPreferences.getString("devicetoken"," "));
                multipartBuilder.addFormDataPart("language", lang);

                RequestBody formBody = multipartBuilder.build();

                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();

                Response response = client.newCall(request).execute();
                result = response.body().string();
                jobj = new JSONObject(result);


                Log.d("Result", result.toString());

            } catch (Exception e) {
                // Network, timeout and JSON errors all end here with just a log line.
                Log.d("OKHTTP_RESULT", "ERROR : " + e.toString());
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            // The task has no follow-up work once the request finishes.
            super.onPostExecute(result);

        }
    }
}
