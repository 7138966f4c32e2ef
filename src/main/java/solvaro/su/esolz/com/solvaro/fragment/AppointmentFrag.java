/*
 * Shows the signed-in user's appointment history as a list loaded from the backend. onViewCreated
 * wires up the views and two preference files. Each onResume drops the adapter and calls apiCall,
 * which checks connectivity and then asks ActiveStatus for an active flag. When the account is
 * active, AppointmentData posts the auth token, paging values and mode to
 * Appointmenthistory_control and parses the reply into AppointSetGet rows on a background thread.
 * On the main thread it then builds or updates Appointment_Adapter. When the account is inactive,
 * the stored login is cleared and the task is restarted at Login.
 */
package solvaro.su.esolz.com.solvaro.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ProgressBar;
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

import solvaro.su.esolz.com.solvaro.Adapter.Appointment_Adapter;
import solvaro.su.esolz.com.solvaro.Login;
import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.setget.AppointSetGet;
import solvaro.su.esolz.com.solvaro.volley.ActiveStatus;
import solvaro.su.esolz.com.solvaro.volley.AppData;
import solvaro.su.esolz.com.solvaro.volley.CallInter;

public class AppointmentFrag extends Fragment {

    /**
     * sharedPreferences supplies the auth token. sharedPreferences2 supplies the mode sent with
     * each request and the language, where only "eng" and "ita" are recognised.
     */
    SharedPreferences sharedPreferences,sharedPreferences2;
    RecyclerView rv_appointment;
    TextView no_data;
    ArrayList<AppointSetGet> list;
    Appointment_Adapter adapter;
    ProgressBar pBar;
    ConnectionDetector connectionDetector;
    /**
     * Page size and page number for the request body. This class only reads them, so with these
     * defaults every request asks for page 1 with 10 rows.
     */
    public int limit=10,page=1;
    SharedPreferences.Editor editor2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.appointment_layout,container,false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Later steps in apiCall and AppointmentData use these view references, so apiCall must
        // not run before onViewCreated has set them.
        pBar=view.findViewById(R.id.pbar);
        rv_appointment=view.findViewById(R.id.rv_appointment);
        no_data=view.findViewById(R.id.no_data);
        rv_appointment.setLayoutManager(new LinearLayoutManager(getActivity()));
        connectionDetector=new ConnectionDetector(getActivity());
        // Every key is read with a single-space default. A missing language key therefore matches
        // neither "eng" nor "ita", and no toast or no-data text is shown.
        sharedPreferences=getActivity().getSharedPreferences("logindetails",Context.MODE_PRIVATE);
        sharedPreferences2=getActivity().getSharedPreferences("save_lang", Context.MODE_PRIVATE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // With the adapter cleared, the next successful load builds a fresh Appointment_Adapter
        // instead of calling updatelist, so each return to this screen rebuilds the list.
        adapter=null;
       apiCall();
    }

    public void apiCall(){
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
                    // Only an active account fetches data; otherwise, unless the screen was left
                    // before the answer, the stored login is wiped and the user is sent to Login.
                    if(isActive){
                        new AppointmentData().execute();
                    }
                    else if (getActivity() != null){

                        if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                            Toast.makeText(getActivity(), "User not found!", Toast.LENGTH_SHORT).show();
                        } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                            Toast.makeText(getActivity(), "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                        }
                        // Only the loginPrefs file is cleared; logindetails and save_lang stay as
                        // they are. commit writes synchronously, so the clear is done before Login
                        // starts.
                        SharedPreferences loginPrefs = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
                        editor2 = loginPrefs.edit();
                        editor2.clear();
                        editor2.commit();

                        Intent i = new Intent(getActivity(), Login.class);
                        startActivity(i);
                        // finishAffinity closes this activity and those below it in the task, so
                        // Back from Login does not lead here.
                        getActivity().finishAffinity();
                    }
                }
            });
        }else{
            // Without a connection, the only feedback is a toast in the stored language, and the
            // list keeps whatever it showed before.
            if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                Toast.makeText(getActivity(), "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads one page of appointments. doInBackground runs the blocking request and parsing and
     * fills the outer list, status and msg. onPostExecute then applies the result on the UI
     * thread.
     */
    public class AppointmentData extends AsyncTask<Void, Void, Void>
    {
        /**
         * result holds the raw reply body. status and msg copy the reply's status and message
         * fields for use in onPostExecute.
         */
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
                // Values are joined into the form body as they are, for example
                // authtoken=<token>&limit=10&page=1&mode=<mode>. A missing token or mode is sent
                // as a single space.
                RequestBody requestBody=RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),"authtoken="+sharedPreferences.getString("authtoken"," ")+"&limit="+limit+"&page="+page+"&mode="+sharedPreferences2.getString("mode"," "));
                Request request=new Request.Builder().url(AppData.url+"/Appointmenthistory_control").post(requestBody).addHeader("Content-Type","application/x-www-form-urlencoded").build();
                // This call blocks the worker thread until the reply arrives. A network error, or
                // a body that is not JSON, goes to the outer catch with status still null.
                Response response=client.newCall(request).execute();
                result=response.body().string();
                Log.d("Appointment Result : ", result);
                JSONObject res = new JSONObject(result);

                try {
                    // The outer list is replaced before status is read. Any failure from here on
                    // leaves an empty or partial list rather than the previous rows.
                    list =new ArrayList<>();
                    status = res.getString("status");
                    msg = res.getString("message");
                    // Only a success status reads details. Each element must carry all eight keys:
                    // a missing key makes getString throw, the inner catch ends the loop, and the
                    // rows parsed so far are kept with status already "success".
                    if (status.equals("success"))
                    {
                        arr = res.getJSONArray("details");
                        if (arr.length() > 0)
                        {
                            for (int i = 0; i < arr.length(); i++)
                            {
                                AppointSetGet setGet = new AppointSetGet();
                                JSONObject c = arr.getJSONObject(i);
                                setGet.setDate(c.getString("date"));
                                setGet.setMain_category_name(c.getString("main_category_name"));
                                setGet.setCategory_name(c.getString("category_name"));
                                setGet.setImage(c.getString("image"));
                                setGet.setText(c.getString("text"));
                                setGet.setBusiness_id(c.getString("business_id"));
                                setGet.setStatus(c.getString("status"));
                                setGet.setFood_status(c.getString("food_status"));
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

            // A null status means no usable reply arrived, so nothing changes except the hidden
            // spinner.
            if(status!=null) {
                if(status.equals("success")){

                        // A null adapter, as left by onResume, gets a new Appointment_Adapter over
                        // the fresh list. Otherwise the list goes to updatelist.
                        if(adapter==null) {
                            adapter = new Appointment_Adapter(AppointmentFrag.this, list,getActivity());
                            rv_appointment.setAdapter(adapter);
                        }
                        else {
                            adapter.updatelist(list);
                        }

                }
                else{

                    // A non-success status on page 1 shows the server's message and a localized
                    // no-data label. On any other page it is ignored, so the existing rows stay
                    // visible.
                    if(page==1) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        no_data.setVisibility(View.VISIBLE);
                        if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                            no_data.setText("No Appointment Found");
                        } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                            no_data.setText("Nessun Appuntamento Trovato");
                        }
                    }
                }
            }
       }
    }
}
