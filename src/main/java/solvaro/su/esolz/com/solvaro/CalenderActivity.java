/*
 * Shows a business's opening hours for each weekday in a single-column list. On creation it parses
 * a JSON object saved as the "businessTime" preference. Then, for Monday through Sunday in that
 * order, it looks up that day's JSON array under an English or an Italian key, chosen by the saved
 * "lang" preference. Each day found adds one entry to two lists, the day's array and its display
 * name, at the same index, and both lists go to TimingApater to draw the rows. A day whose key is
 * missing is skipped without affecting the others, and the close icon just finishes the activity.
 */
package solvaro.su.esolz.com.solvaro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.Adapter.TimingApater;
import solvaro.su.esolz.com.solvaro.customviews.LatoRegularTextView;
import solvaro.su.esolz.com.solvaro.setget.ClosingSetGet;
import solvaro.su.esolz.com.solvaro.setget.JsonArrayWeekSetGet;
import solvaro.su.esolz.com.solvaro.setget.Openingtimesetget;
import solvaro.su.esolz.com.solvaro.setget.Weekname;
import solvaro.su.esolz.com.solvaro.volley.AppData;

public class CalenderActivity extends Activity {

    Context context;

    ImageView close;

    String  opening_time;
    String  closing_time;

    TimingApater apapter = null;


    ArrayList<Openingtimesetget> openingtimearraylist = null;

    Openingtimesetget openingtimesetget;

    ClosingSetGet closingSetGet;


    ArrayList<ClosingSetGet> closingSetGetArrayList = null;

    /**
     * Starts as an empty object, so if the stored string fails to parse, every later getJSONArray
     * call throws JSONException. Each day's own catch absorbs that exception, so there is no
     * failure on a null reference.
     */
    JSONObject BUSINESS_TABLE = new JSONObject();


    RecyclerView weekrecycler;

    /**
     * Display names of the days that were found, kept index-aligned with
     * jsonArrayWeekSetGetArrayList; the adapter receives both, so entry i of each must describe
     * the same day.
     */
    ArrayList<Weekname> weeknameArrayList = null;

    Weekname weekname = null;


    JSONObject sunday = null;
    JSONObject monday = null;
    JSONObject tuesday = null;
    JSONObject wednessday = null;
    JSONObject friday = null;
    JSONObject saturday = null;
    JSONObject thrusday = null;

    JSONArray sundayarray ;
    JSONArray mondayarray ;
    JSONArray tuesdayarray;
    JSONArray wednessdayarray ;
    JSONArray fridayarray ;
    JSONArray saturdayarray;
    JSONArray thrusdayarray ;


    JsonArrayWeekSetGet jsonArrayWeekSetGet;
    /**
     * Holds one wrapper per found day around that day's JSON array, in Monday-to-Sunday order;
     * jsonArrayWeekSetGet and weekname are reassigned for each day before being added.
     */
    ArrayList<JsonArrayWeekSetGet> jsonArrayWeekSetGetArrayList = null;
    JSONObject nameValuePairs;

    LatoRegularTextView top_bar_name;




    SharedPreferences sharedPrefbustime;

    SharedPreferences sharedPreferences2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calender_layout);
        context = this;

        // The status bar colour is set only on API 21 and later, where setStatusBarColor exists;
        // older versions keep the theme's bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }
        // Preference file whose "lang" value picks the key set; each day block reads it again
        // instead of caching it.
        sharedPreferences2 = getSharedPreferences("save_lang",MODE_PRIVATE);




        weeknameArrayList = new ArrayList<>();
        jsonArrayWeekSetGetArrayList = new ArrayList<>();

        close = (ImageView) findViewById(R.id.close);



        weekrecycler = (RecyclerView)findViewById(R.id.weekrecycler);
        top_bar_name = (LatoRegularTextView)findViewById(R.id.top_bar_name);
        top_bar_name.setText(AppData.Opening_Hours);
        weekrecycler.setItemAnimator(new DefaultItemAnimator());

        // Closing only finishes this activity, returning to whichever screen started it.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The "businessTime" string is stored elsewhere under this preferences file. If nothing is
        // stored, the default "" is not valid JSON, the parse throws, and BUSINESS_TABLE stays
        // empty, so no weekday row is shown.
        sharedPrefbustime = getSharedPreferences("editorsharedPrefbusinesstime",MODE_PRIVATE);
        // Logs the raw stored string; the same preference is read again on the next line for
        // parsing.
        Log.d("BUSINESS_TABLE",sharedPrefbustime.getString("businessTime",""));

        try {
            BUSINESS_TABLE = new JSONObject(sharedPrefbustime.getString("businessTime",""));
            Log.d("BUSINESS_TABLE",BUSINESS_TABLE.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The default " " never equals "eng", so a missing "lang" value falls into the Italian
            // branch, as does any value other than exactly "eng".
            if(sharedPreferences2.getString("lang"," ").equals("eng"))
            {



                // getJSONArray throws before anything is added, so a missing or non-array "monday"
                // entry leaves both lists untouched and they stay aligned.
                JSONArray mondayarray = BUSINESS_TABLE.getJSONArray("monday");
                jsonArrayWeekSetGet = new JsonArrayWeekSetGet();
                weekname = new Weekname();
                jsonArrayWeekSetGet.setDAY(mondayarray);
                jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);
                weekname.setWeekname("Monday");
                weeknameArrayList.add(weekname);
            }
            else
            {

                // Italian keys must match the stored JSON exactly, and their spelling differs from
                // day to day: this one is capitalised without an accent, while Tuesday and
                // Wednesday use lowercase accented keys.
                JSONArray mondayarray = BUSINESS_TABLE.getJSONArray("Lunedi");
                jsonArrayWeekSetGet = new JsonArrayWeekSetGet();
                weekname = new Weekname();
                jsonArrayWeekSetGet.setDAY(mondayarray);
                jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);
                weekname.setWeekname("Lunedi");
                weeknameArrayList.add(weekname);


            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // TUESDAY


        try {
            if(sharedPreferences2.getString("lang"," ").equals("eng"))
            {



                JSONArray tuesdayarray = BUSINESS_TABLE.getJSONArray("tuesday");
                jsonArrayWeekSetGet = new JsonArrayWeekSetGet();
                weekname = new Weekname();
                jsonArrayWeekSetGet.setDAY(tuesdayarray);
                jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);
                weekname.setWeekname("Tuesday");
                weeknameArrayList.add(weekname);
            }
            else
            {

                // The lookup key "martedì" is lowercase, but the label shown is the capitalised
                // "Martedì".
                JSONArray tuesdayarray = BUSINESS_TABLE.getJSONArray("martedì");
                jsonArrayWeekSetGet = new JsonArrayWeekSetGet();
                weekname = new Weekname();
                jsonArrayWeekSetGet.setDAY(tuesdayarray);
                jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);
                weekname.setWeekname("Martedì");
                weeknameArrayList.add(weekname);


            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Wednessday


        try {
            if(sharedPreferences2.getString("lang"," ").equals("eng"))
            {



                JSONArray wednesdayarray = BUSINESS_TABLE.getJSONArray("wednesday");
                jsonArrayWeekSetGet = new JsonArrayWeekSetGet();
                weekname = new Weekname();
                jsonArrayWeekSetGet.setDAY(wednesdayarray);
                jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);
                weekname.setWeekname("Wednesday");
                weeknameArrayList.add(weekname);


            }
            else
            {

                JSONArray wednesdayarray = BUSINESS_TABLE.getJSONArray("mercoledì");
                jsonArrayWeekSetGet = new JsonArrayWeekSetGet();
                weekname = new Weekname();
                jsonArrayWeekSetGet.setDAY(wednesdayarray);
                jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);
                weekname.setWeekname("Mercoledì");
                weeknameArrayList.add(weekname);


            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Thrusday


        try {
            if(sharedPreferences2.getString("lang"," ").equals("eng"))
            {



                JSONArray thursdayarray = BUSINESS_TABLE.getJSONArray("thursday");
                jsonArrayWeekSetGet = new JsonArrayWeekSetGet();
                weekname = new Weekname();
                jsonArrayWeekSetGet.setDAY(thursdayarray);
                jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);
                weekname.setWeekname("Thursday");
                weeknameArrayList.add(weekname);
            }
            else
            {

                // Thursday's Italian key and label carry no accent, unlike Tuesday, Wednesday and
                // Friday.
                JSONArray thrusdayarray = BUSINESS_TABLE.getJSONArray("giovedi");
                jsonArrayWeekSetGet = new JsonArrayWeekSetGet();
                weekname = new Weekname();
                jsonArrayWeekSetGet.setDAY(thrusdayarray);
                jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);
                weekname.setWeekname("Giovedi");
                weeknameArrayList.add(weekname);


            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        //Friday


        try {
            if(sharedPreferences2.getString("lang"," ").equals("eng"))
            {



                JSONArray fridayarray = BUSINESS_TABLE.getJSONArray("friday");
                jsonArrayWeekSetGet = new JsonArrayWeekSetGet();
                weekname = new Weekname();
                jsonArrayWeekSetGet.setDAY(fridayarray);
                jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);
                weekname.setWeekname("Friday");
                weeknameArrayList.add(weekname);
            }
            else
            {

                // Friday's Italian key is capitalised and accented, matching its label exactly.
                JSONArray venerdìarray = BUSINESS_TABLE.getJSONArray("Venerdì");
                jsonArrayWeekSetGet = new JsonArrayWeekSetGet();
                weekname = new Weekname();
                jsonArrayWeekSetGet.setDAY(venerdìarray);
                jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);
                weekname.setWeekname("Venerdì");
                weeknameArrayList.add(weekname);


            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        //saturday


        try {
            if(sharedPreferences2.getString("lang"," ").equals("eng"))
            {
                JSONArray saturdayarray = BUSINESS_TABLE.getJSONArray("saturday");
                jsonArrayWeekSetGet = new JsonArrayWeekSetGet();
                weekname = new Weekname();
                jsonArrayWeekSetGet.setDAY(saturdayarray);
                jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);
                weekname.setWeekname("Saturday");
                weeknameArrayList.add(weekname);
            }
            else
            {

                JSONArray sabato = BUSINESS_TABLE.getJSONArray("Sabato");
                jsonArrayWeekSetGet = new JsonArrayWeekSetGet();
                weekname = new Weekname();
                jsonArrayWeekSetGet.setDAY(sabato);
                jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);
                weekname.setWeekname("Sabato");
                weeknameArrayList.add(weekname);


            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // sunday


        try {
            // Sunday is read last, so when every key is present the lists run Monday to Sunday
            // with Sunday at index 6.
            if(sharedPreferences2.getString("lang"," ").equals("eng"))
            {


                JSONArray sundayarray = BUSINESS_TABLE.getJSONArray("sunday");
                jsonArrayWeekSetGet = new JsonArrayWeekSetGet();
                weekname = new Weekname();
                jsonArrayWeekSetGet.setDAY(sundayarray);
                jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);
                weekname.setWeekname("Sunday");
                weeknameArrayList.add(weekname);
            }
            else
            {


                JSONArray domenicaarray = BUSINESS_TABLE.getJSONArray("Domenica");
                jsonArrayWeekSetGet = new JsonArrayWeekSetGet();
                weekname = new Weekname();
                jsonArrayWeekSetGet.setDAY(domenicaarray);
                jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);
                weekname.setWeekname("Domenica");
                weeknameArrayList.add(weekname);


            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }




        // Wires up the list once all seven lookups have run; apapter is still null here on each
        // creation, so this block always executes.
        if(apapter==null) {
            weekrecycler.setHasFixedSize(true);
            // A grid with one span per row makes this a plain vertical list of day rows.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this,1);
            weekrecycler.setLayoutManager(mLayoutManager);
            // Passes the activity both as context and as a second argument, followed by the day
            // arrays and names that the adapter pairs by position.
            apapter = new TimingApater(CalenderActivity.this, jsonArrayWeekSetGetArrayList,CalenderActivity.this,weeknameArrayList);
            weekrecycler.setAdapter(apapter);
        }


    }
}
