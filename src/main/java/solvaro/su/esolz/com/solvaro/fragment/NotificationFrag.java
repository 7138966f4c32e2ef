/*
 * Shows the user's notifications and keeps them current while the screen is in the foreground.
 * onViewCreated hides two views of the host activity and reads the preference files. onResume sets
 * AppData's notification-check flag to YES, calls apiCall, registers MyReceiver for the push
 * service's Notification_Action broadcast, and resets the badge count. onPause, onStop and
 * onDestroy set the flag back to NO and remove the receiver. apiCall checks connectivity and the
 * active flag, then runs NotiAsyn, which posts to Notification_api and builds or updates
 * Notification_Adapter from the SetGetNoti rows. Each broadcast forces a rebuild and plays a
 * sound.
 */
package solvaro.su.esolz.com.solvaro.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.Adapter.Notification_Adapter;
import solvaro.su.esolz.com.solvaro.LoginNewPage;
import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.push.MyFirebaseMessagingService;
import solvaro.su.esolz.com.solvaro.setget.SetGetNoti;
import solvaro.su.esolz.com.solvaro.volley.ActiveStatus;
import solvaro.su.esolz.com.solvaro.volley.AppData;
import solvaro.su.esolz.com.solvaro.volley.CallInter;

public class NotificationFrag extends Fragment {

    /**
     * Each NotiAsyn run replaces this with a new ArrayList and passes it to the adapter.
     */
    ArrayList<SetGetNoti> list=null;
    RecyclerView rv_notification;
    SharedPreferences sharedPreferences,sharedPreferences2;
    Notification_Adapter adapter;
    TextView no_data;
    ProgressBar pBar;
    ConnectionDetector connectionDetector;
    /**
     * Page size and page number for the request body. This class only reads them, so with these
     * defaults every request asks for page 1 with 10 rows.
     */
    public int limit=10,page=1;
    RelativeLayout Button_NotificationCounter;
    ImageView cur_location;
    SharedPreferences.Editor editor2;
    MyReceiver myReceiver;
    SharedPreferences shreadprefgust;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.notification_layout,container,false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification counter lives in the host activity's layout, not in this fragment's
        // view. The cast expects a RelativeLayout with that id, and nothing here shows the counter
        // again.
        Button_NotificationCounter = (RelativeLayout)getActivity().findViewById(R.id.rl_notification);
        Button_NotificationCounter.setVisibility(View.GONE);
        rv_notification=view.findViewById(R.id.rv_notification);
        rv_notification.setLayoutManager(new LinearLayoutManager(getActivity()));
        pBar=view.findViewById(R.id.pbar);
        no_data=view.findViewById(R.id.no_data);
        connectionDetector=new ConnectionDetector(getActivity());
        sharedPreferences=getActivity().getSharedPreferences("logindetails",Context.MODE_PRIVATE);
        sharedPreferences2=getActivity().getSharedPreferences("save_lang", Context.MODE_PRIVATE);
        Log.d("Mode",sharedPreferences2.getString("mode"," "));
        // This is also a view of the host activity, hidden while this screen is shown. Nothing in
        // this class makes it visible again.
        cur_location = (ImageView) getActivity().findViewById(R.id.cur_location);
        cur_location.setVisibility(View.GONE);
    }

    public void apiCall(){
        // The detector is rebuilt from the current activity on each call, including calls from
        // MyReceiver.
        connectionDetector=new ConnectionDetector(getActivity());
        if(connectionDetector.isConnectingToInternet()){
            no_data.setVisibility(View.GONE);
            // The spinner goes on before the active-status check, so it also covers that wait.
            // Only onPostExecute hides it.
            pBar.setVisibility(View.VISIBLE);
            ActiveStatus activeStatus=new ActiveStatus();
            activeStatus.check(new CallInter() {
                @Override
                public void Callback(boolean isActive) {
                    Log.d("Active status",":::"+isActive);
                    // An inactive account is logged out and sent to LoginNewPage instead of
                    // loading notifications, unless the screen was left before the answer.
                    if(isActive){
                        new NotiAsyn().execute();
                    }
                    else if (getActivity() != null){
                        if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                            Toast.makeText(getActivity(), "User not found!", Toast.LENGTH_SHORT).show();
                        } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                            Toast.makeText(getActivity(), "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                        }
                        // Only loginPrefs is cleared, and commit writes synchronously before the
                        // login screen starts. Unlike the appointment screen, an inactive account
                        // here goes to LoginNewPage.
                        SharedPreferences loginPrefs = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
                        editor2 = loginPrefs.edit();
                        editor2.clear();
                        editor2.commit();

                        Intent i = new Intent(getActivity(), LoginNewPage.class);
                        startActivity(i);
                        // finishAffinity closes this activity and those below it in the task, so
                        // Back from LoginNewPage does not lead here.
                        getActivity().finishAffinity();
                    }
                }
            });
        }else{
            if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                Toast.makeText(getActivity(), "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set to YES in onStart and onResume and to NO in onPause, onStop and
        // onDestroy. It is therefore YES only while this screen is started and in front.
        AppData.setPreferCheckNotification("YES");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppData.setPreferCheckNotification("YES");

        shreadprefgust = getActivity().getSharedPreferences("guestuser", Context.MODE_PRIVATE);


            // Loads the list and registers for push broadcasts on every resume; registration is
            // paired with unregistering in onPause.
            apiCall();
            myReceiver = new MyReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(MyFirebaseMessagingService.Notification_Action);
            getActivity().registerReceiver(myReceiver, intentFilter);
        // Resets the shared badge count to 0 on each resume, after the load has been requested.
        AppData.badgecount=0;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppData.setPreferCheckNotification("NO");
        // Unregisters the instance made in the matching onResume. Setting myReceiver to null
        // afterwards makes the null check in onStop skip a second unregister.
        getActivity().unregisterReceiver(myReceiver);
        myReceiver = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        AppData.setPreferCheckNotification("NO");
        // onStop follows onPause, where myReceiver has already been cleared, so this branch runs
        // only if a receiver is still set. Any exception from unregisterReceiver is swallowed.
        try {
            if (myReceiver != null) {
                getActivity().unregisterReceiver(myReceiver);
            }
        }
        catch (Exception e){

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppData.setPreferCheckNotification("NO");
    }

    /**
     * Handles each Notification_Action broadcast while it is registered, on the main thread.
     * Clearing the adapter makes the reload build a new Notification_Adapter. apiCall then repeats
     * the full path, including the connectivity and active-status checks, and the default
     * notification sound is played.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Notification_MYRece","----------------------");
            adapter = null;
            apiCall();
            try {
                // getRingtone can return null when no default sound can be loaded. The catch
                // covers that case as well as playback errors, so a failed sound never stops the
                // reload.
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getActivity(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Error:",e.toString());
            }

        }
    }

    /**
     * Loads one page of notifications. doInBackground runs the blocking request and parsing and
     * fills list, status and msg. onPostExecute then updates the views on the UI thread.
     */
    public class NotiAsyn extends AsyncTask<Void, Void, Void>
    {
        String result, msg;
        String status = null;
        JSONObject res;
        JSONArray arr;
        JSONObject response1;
        String url = null;
        private static final long READ_TIMEOUT_MILLIS = 90000;
        private static final long CONNECT_TIMEOUT_MILLIS = 90000;


        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... param) {
            try {
                OkHttpClient client=new OkHttpClient();
                // Sends the stored user id as loginid, together with paging, mode and the stored
                // device token, for example
                // loginid=<id>&limit=10&page=1&mode=<mode>&devicetoken=<token>. Missing values are
                // sent as a single space.
                RequestBody requestBody=RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),"loginid="+sharedPreferences.getString("user_id"," ")+"&limit="+limit+"&page="+page+"&mode="+sharedPreferences2.getString("mode"," ")+"&devicetoken="+sharedPreferences.getString("devicetoken"," "));
                Request request=new Request.Builder().url(AppData.url+"/Notification_api").post(requestBody).addHeader("Content-Type","application/x-www-form-urlencoded").build();
                // This call blocks the worker thread. A network error, or a body that is not JSON,
                // goes to the outer catch with status still null.
                Response response=client.newCall(request).execute();
                result=response.body().string();
                Log.d("Noti_Result:", result);
                Log.d("Login_id", sharedPreferences.getString("user_id"," "));
                JSONObject res = new JSONObject(result);

                try {
                    // The list is replaced before status is read, so any later failure leaves an
                    // empty or partial list rather than the previous rows.
                    list = new ArrayList<>();
                    status = res.getString("status");
                    msg = res.getString("message");
                    // Only a success status reads details. Each element needs all sixteen keys: a
                    // missing key makes getString throw, the inner catch ends the loop, and with
                    // status already "success" the rows read so far are still shown.
                    if (status.equals("success"))
                    {
                        arr = res.getJSONArray("details");
                        if (arr.length() > 0)
                        {
                            for (int i = 0; i < arr.length(); i++)
                            {
                                SetGetNoti setGet = new SetGetNoti();
                                JSONObject c = arr.getJSONObject(i);
                                setGet.setDate(c.getString("date"));
                                setGet.setType(c.getString("type"));
                                setGet.setUsername(c.getString("username"));
                                setGet.setImage(c.getString("image"));
                                setGet.setCatgeoryname(c.getString("catgeoryname"));
                                setGet.setComment(c.getString("comment"));
                                setGet.setCategoryimage(c.getString("categoryimage"));
                                setGet.setReview(c.getString("review"));
                                setGet.setCategory_id(c.getString("category_id"));
                                setGet.setNote(c.getString("note"));
                                setGet.setReason(c.getString("reason"));
                                setGet.setAppointment_date(c.getString("appointment_date"));
                                setGet.setAppointment_id(c.getString("appointment_id"));
                                setGet.setSub_category_id(c.getString("sub_category_id"));
                                setGet.setSub_category_name(c.getString("sub_category_name"));
                                setGet.setApp_status(c.getString("app_status"));

                                list.add(setGet);
                            }
                        }
                    }
                    Log.d("List Size",":::"+list.size());
                }
                catch (Exception e) {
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
            // The screen may have been left before the answer came, with no activity to show it.
            if (getActivity() == null) {
                return;
            }

            // status is null only when the request or the JSON parse failed. In that case nothing
            // changes except the hidden spinner.
            if(status!=null) {
                if (status.equals("success")) {

                    // Only MyReceiver clears the adapter. A push therefore builds a new
                    // Notification_Adapter, while a plain resume passes the new rows to updatelist
                    // on the existing one.
                    if (adapter == null) {
                        adapter = new Notification_Adapter(NotificationFrag.this, list, getActivity());
                        rv_notification.setAdapter(adapter);
                    } else {
                        adapter.updatelist(list);
                    }

                } else {

                    // A non-success status on page 1 shows the server's message and a localized
                    // no-data label. On any other page it is ignored, so the existing rows stay
                    // visible.
                    if (page == 1) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        no_data.setVisibility(View.VISIBLE);
                        if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                            no_data.setText("No Notification Found");
                        } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                            no_data.setText("Nessuna Notifica Trovata");
                        }
                    }
                }
            }
        }
    }

}
