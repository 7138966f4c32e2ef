/*
 * Shows a weekly opening-hours table in a RecyclerView, one row per day with two time slots, each
 * showing either its opening and closing times or a "Closed"/"Chiuso" label. The hours come from a
 * list of JSONArray-holding entries, read with Monday at index 0. Day labels come from a second
 * list at the same position. Each bind reloads the language preference and all seven day arrays,
 * resets the row's slots to the open state, then picks one day's array by position. A slot whose
 * opening and closing times are both "00:00" is drawn as closed.
 */
package solvaro.su.esolz.com.solvaro.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import solvaro.su.esolz.com.solvaro.ItemDetailsActivityNew;
import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.setget.JsonArrayWeekSetGet;
import solvaro.su.esolz.com.solvaro.setget.Weekname;

/**
 * Adapter whose rows each pair a day label with that day's two slots. Row count comes from the
 * hours list, so it and the label list must be the same length and in the same day order.
 */
public class TimingAdapternew extends RecyclerView.Adapter<TimingAdapternew.ViewHolder> {
LinearLayoutManager lln;
    Context con ;
    /**
     * Per-day slot arrays, reassigned from the hours list on every bind. They hold no state that
     * survives between binds, and the position picks which one a row reads.
     */
    JSONArray MON,TUE,WED,THU,FRI,SAT,SUN;
    /**
     * Holds the "save_lang" preferences, fetched again in each bind so a language change shows on
     * the next rebind.
     */
    SharedPreferences sharedPreferences2;
    /**
     * Hours source: entry i's getDAY() returns a JSONArray whose objects 0 and 1 are the two
     * slots, each with "opening_time" and "closing_time" strings. Index 0 is read as Monday and
     * index 6 as Sunday.
     */
    ArrayList<JsonArrayWeekSetGet> jsonArrayWeekSetGetArrayList=null;
    /**
     * Day labels, indexed by the same adapter position as the hours list.
     */
    ArrayList<Weekname> weeknameArrayList =null;
    public Opening_ClosingApater opening_closingApater=null;
    ItemDetailsActivityNew detailsActivity;


    /**
     * Stores the caller's list references as given, so later changes to those lists show up on the
     * next bind without a new adapter.
     */
    public TimingAdapternew(Context con, ArrayList<JsonArrayWeekSetGet> jsonArrayWeekSetGetArrayList, ItemDetailsActivityNew detailsActivity, ArrayList<Weekname> weeknameArrayList) {
        this.con = con;
        this.jsonArrayWeekSetGetArrayList = jsonArrayWeekSetGetArrayList;
        this.detailsActivity=detailsActivity;
        this.weeknameArrayList=weeknameArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates one row per holder from the row layout. The root is null, so the row is created
        // unattached and RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calender_timing_textview_new,null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Any stored "lang" value other than "eng", including a missing key, makes closed slots
        // read "Chiuso" further down.
        sharedPreferences2 = con.getSharedPreferences("save_lang", Context.MODE_PRIVATE);
        // These fresh arrays are replaced by the list lookups below before any branch reads them.
        SUN=new JSONArray();
        MON=new JSONArray();
        TUE=new JSONArray();
        WED=new JSONArray();
        THU=new JSONArray();
        FRI=new JSONArray();
        SAT=new JSONArray();




        // The label list is indexed directly by position, so it needs at least as many entries as
        // getItemCount reports.
        Log.d("WEEK_DAYS_NAME",weeknameArrayList.get(position).getWeekname());
        holder.day.setText(weeknameArrayList.get(position).getWeekname());
        // A recycled row may have shown a closed slot, so both slots start out open, as inflated.
        holder.startmrngday.setVisibility(View.VISIBLE);
        holder.endmrngday.setVisibility(View.VISIBLE);
        holder.dash1.setVisibility(View.VISIBLE);
        holder.rlclose1.setVisibility(View.GONE);
        holder.startevnday.setVisibility(View.VISIBLE);
        holder.endevnday.setVisibility(View.VISIBLE);
        holder.dash2.setVisibility(View.VISIBLE);
        holder.rlclose2.setVisibility(View.GONE);

        // Logs only the array for this row, although all seven are loaded next.
        Log.d("openingtimearraylist", String.valueOf(jsonArrayWeekSetGetArrayList.get(position).getDAY()));


        // All seven days are read from fixed indices 0 to 6 on every bind, whatever the position.
        // A list with fewer than seven entries throws IndexOutOfBoundsException here, before any
        // time is shown. Example: binding position 2 still reads indices 0 to 6 and then uses only
        // WED.
        MON=jsonArrayWeekSetGetArrayList.get(0).getDAY();
        TUE=jsonArrayWeekSetGetArrayList.get(1).getDAY();
        WED=jsonArrayWeekSetGetArrayList.get(2).getDAY();
        THU=jsonArrayWeekSetGetArrayList.get(3).getDAY();
        FRI=jsonArrayWeekSetGetArrayList.get(4).getDAY();
        SAT=jsonArrayWeekSetGetArrayList.get(5).getDAY();
        SUN=jsonArrayWeekSetGetArrayList.get(6).getDAY();

        Log.d("SUN", String.valueOf(SUN));
        Log.d("MON", String.valueOf(MON));
        Log.d("TUE", String.valueOf(TUE));
        Log.d("WED", String.valueOf(WED));
        Log.d("THU", String.valueOf(THU));
        Log.d("FRI", String.valueOf(FRI));
        Log.d("SAT", String.valueOf(SAT));


        // Position 0 uses MON, so the row's label must be Monday's for the times to match. Each
        // branch follows the same pattern: read slots 0 and 1, then decide open or closed for each
        // slot separately.
        if (position==0)
        {
            try {
                // getJSONObject and get throw JSONException if the array has fewer than two
                // objects or a key is absent. The String cast assumes the times are stored as
                // strings.
                String firstdayopening_time=(String) MON.getJSONObject(0).get("opening_time");
                String firstdayclosing_time=(String) MON.getJSONObject(0).get("closing_time");
                String seconddayopening_time=(String) MON.getJSONObject(1).get("opening_time");
                String seconddayclosing_time=(String) MON.getJSONObject(1).get("closing_time");

                // Both times must equal "00:00" for the slot to count as closed. A slot of "00:00"
                // to "13:00" has one non-matching value, so it takes the else path and shows both
                // times.
                if(firstdayopening_time.equals("00:00") && firstdayclosing_time.equals("00:00")){
                    // The closed label's language is the only difference between this branch and
                    // the next; the visibility changes are the same.
                    if(sharedPreferences2.getString("lang","").equals("eng"))
                    {

                        // INVISIBLE, not GONE, keeps the time and dash views taking their space in
                        // the row while the closed label is shown.
                        holder.startmrngday.setVisibility(View.INVISIBLE);
                        holder.endmrngday.setVisibility(View.INVISIBLE);
                        holder.dash1.setVisibility(View.INVISIBLE);
                        holder.rlclose1.setVisibility(View.VISIBLE);
                        holder.close1.setVisibility(View.VISIBLE);
                        holder.close1.setText("Closed");

                    }
                    else
                    {
                        // Same hiding as the English branch; only the label text below differs.
                        holder.startmrngday.setVisibility(View.INVISIBLE);
                        holder.endmrngday.setVisibility(View.INVISIBLE);
                        holder.dash1.setVisibility(View.INVISIBLE);
                        holder.rlclose1.setVisibility(View.VISIBLE);
                        holder.close1.setVisibility(View.VISIBLE);
                        holder.close1.setText("Chiuso");

                    }

                }
                else{
                    // The open path only sets text; the time views were made visible at the start
                    // of the bind.
                    holder.startmrngday.setText(firstdayopening_time);
                    holder.endmrngday.setText(firstdayclosing_time);
                }

                // The second slot is tested independently of the first. Example: slot 0
                // "09:00"-"12:30" and slot 1 "00:00"-"00:00" gives morning times plus a closed
                // evening label.
                if(seconddayopening_time.equals("00:00") && seconddayclosing_time.equals("00:00")){
                    if(sharedPreferences2.getString("lang","").equals("eng"))
                    {
                        holder.startevnday.setVisibility(View.INVISIBLE);
                        holder.endevnday.setVisibility(View.INVISIBLE);
                        holder.dash2.setVisibility(View.INVISIBLE);
                        holder.rlclose2.setVisibility(View.VISIBLE);
                        holder.close2.setVisibility(View.VISIBLE);
                        holder.close2.setText("Closed");
                    }
                    else{
                        holder.startevnday.setVisibility(View.INVISIBLE);
                        holder.endevnday.setVisibility(View.INVISIBLE);
                        holder.dash2.setVisibility(View.INVISIBLE);
                        holder.rlclose2.setVisibility(View.VISIBLE);
                        holder.close2.setVisibility(View.VISIBLE);
                        holder.close2.setText("Chiuso");
                    }

                }
                else{
                    // Only text is written here; visibility still comes from the reset at the top
                    // of the bind.
                    holder.startevnday.setText(seconddayopening_time);
                    holder.endevnday.setText(seconddayclosing_time);
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        else if (position==1)
        {
            try {
                // Same slot layout as Monday: object 0 is the first slot and object 1 the second.
                String firstdayopening_time=(String) TUE.getJSONObject(0).get("opening_time");
                String firstdayclosing_time=(String) TUE.getJSONObject(0).get("closing_time");
                String seconddayopening_time=(String) TUE.getJSONObject(1).get("opening_time");
                String seconddayclosing_time=(String) TUE.getJSONObject(1).get("closing_time");
                // The closed test needs both strings exactly "00:00", compared with equals. A
                // value such as "0:00" does not match.
                if(firstdayopening_time.equals("00:00") && firstdayclosing_time.equals("00:00")){
                    if(sharedPreferences2.getString("lang","").equals("eng"))
                    {
                        holder.startmrngday.setVisibility(View.INVISIBLE);
                        holder.endmrngday.setVisibility(View.INVISIBLE);
                        holder.dash1.setVisibility(View.INVISIBLE);
                        holder.rlclose1.setVisibility(View.VISIBLE);
                        holder.close1.setVisibility(View.VISIBLE);
                        holder.close1.setText("Closed");
                    }

                    else
                    {
                        holder.startmrngday.setVisibility(View.INVISIBLE);
                        holder.endmrngday.setVisibility(View.INVISIBLE);
                        holder.dash1.setVisibility(View.INVISIBLE);
                        holder.rlclose1.setVisibility(View.VISIBLE);
                        holder.close1.setVisibility(View.VISIBLE);
                        holder.close1.setText("Chiuso");
                    }


                }
                else{
                    // Times are shown exactly as stored; no parsing or reformatting is done.
                    holder.startmrngday.setText(firstdayopening_time);
                    holder.endmrngday.setText(firstdayclosing_time);

                }

                // Evaluated even when the first slot was closed, so a day can show any mix of open
                // and closed slots.
                if(seconddayopening_time.equals("00:00") && seconddayclosing_time.equals("00:00")){
                    if(sharedPreferences2.getString("lang","").equals("eng"))
                    {
                        holder.startevnday.setVisibility(View.INVISIBLE);
                        holder.endevnday.setVisibility(View.INVISIBLE);
                        holder.dash2.setVisibility(View.INVISIBLE);
                        holder.rlclose2.setVisibility(View.VISIBLE);
                        holder.close2.setVisibility(View.VISIBLE);
                        holder.close2.setText("Closed");
                    }

                    else
                    {
                        holder.startevnday.setVisibility(View.INVISIBLE);
                        holder.endevnday.setVisibility(View.INVISIBLE);
                        holder.dash2.setVisibility(View.INVISIBLE);
                        holder.rlclose2.setVisibility(View.VISIBLE);
                        holder.close2.setVisibility(View.VISIBLE);
                        holder.close2.setText("Chiuso");
                    }


                }
                else{
                    holder.startevnday.setText(seconddayopening_time);
                    holder.endevnday.setText(seconddayclosing_time);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (position==2)
        {
            try {
                String firstdayopening_time=(String) WED.getJSONObject(0).get("opening_time");
                String firstdayclosing_time=(String) WED.getJSONObject(0).get("closing_time");
                String seconddayopening_time=(String) WED.getJSONObject(1).get("opening_time");
                String seconddayclosing_time=(String) WED.getJSONObject(1).get("closing_time");

                // Closed first slot: hide the start time, end time and dash, then show the closed
                // container and its label.
                if(firstdayopening_time.equals("00:00") && firstdayclosing_time.equals("00:00")){
                    if(sharedPreferences2.getString("lang","").equals("eng"))
                    {
                        holder.startmrngday.setVisibility(View.INVISIBLE);
                        holder.endmrngday.setVisibility(View.INVISIBLE);
                        holder.dash1.setVisibility(View.INVISIBLE);
                        holder.rlclose1.setVisibility(View.VISIBLE);
                        holder.close1.setVisibility(View.VISIBLE);
                        holder.close1.setText("Closed");
                    }

                    else
                    {
                        holder.startmrngday.setVisibility(View.INVISIBLE);
                        holder.endmrngday.setVisibility(View.INVISIBLE);
                        holder.dash1.setVisibility(View.INVISIBLE);
                        holder.rlclose1.setVisibility(View.VISIBLE);
                        holder.close1.setVisibility(View.VISIBLE);
                        holder.close1.setText("Chiuso");
                    }


                }
                else{
                    holder.startmrngday.setText(firstdayopening_time);
                    holder.endmrngday.setText(firstdayclosing_time);
                }

                // Second slot uses the evening views, dash2, rlclose2 and close2. These are
                // separate from the first slot's views, so neither slot affects the other.
                if(seconddayopening_time.equals("00:00") && seconddayclosing_time.equals("00:00")){
                    if(sharedPreferences2.getString("lang","").equals("eng"))
                    {
                        holder.startevnday.setVisibility(View.INVISIBLE);
                        holder.endevnday.setVisibility(View.INVISIBLE);
                        holder.dash2.setVisibility(View.INVISIBLE);
                        holder.rlclose2.setVisibility(View.VISIBLE);
                        holder.close2.setVisibility(View.VISIBLE);
                        holder.close2.setText("Closed");
                    }

                    else
                    {  holder.startevnday.setVisibility(View.INVISIBLE);
                        holder.endevnday.setVisibility(View.INVISIBLE);
                        holder.dash2.setVisibility(View.INVISIBLE);
                        holder.rlclose2.setVisibility(View.VISIBLE);
                        holder.close2.setVisibility(View.VISIBLE);
                        holder.close2.setText("Chiuso");
                    }


                }
                else{
                    // Open second slot: the stored strings go straight into the evening start and
                    // end views.
                    holder.startevnday.setText(seconddayopening_time);
                    holder.endevnday.setText(seconddayclosing_time);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else if (position==3)
        {
            try {
                String firstdayopening_time=(String) THU.getJSONObject(0).get("opening_time");
                String firstdayclosing_time=(String) THU.getJSONObject(0).get("closing_time");
                String seconddayopening_time=(String) THU.getJSONObject(1).get("opening_time");
                String seconddayclosing_time=(String) THU.getJSONObject(1).get("closing_time");

                // Example: "00:00" and "00:00" here hides the morning views and shows close1 with
                // "Closed" when lang is "eng", or "Chiuso" otherwise.
                if(firstdayopening_time.equals("00:00") && firstdayclosing_time.equals("00:00")){
                    if(sharedPreferences2.getString("lang","").equals("eng"))
                    {
                        holder.startmrngday.setVisibility(View.INVISIBLE);
                        holder.endmrngday.setVisibility(View.INVISIBLE);
                        holder.dash1.setVisibility(View.INVISIBLE);
                        holder.rlclose1.setVisibility(View.VISIBLE);
                        holder.close1.setVisibility(View.VISIBLE);
                        holder.close1.setVisibility(View.VISIBLE);
                        holder.close1.setText("Closed");
                    }

                    else
                    {
                        holder.startmrngday.setVisibility(View.INVISIBLE);
                        holder.endmrngday.setVisibility(View.INVISIBLE);
                        holder.dash1.setVisibility(View.INVISIBLE);
                        holder.rlclose1.setVisibility(View.VISIBLE);
                        holder.close1.setVisibility(View.VISIBLE);
                        holder.close1.setVisibility(View.VISIBLE);
                        holder.close1.setText("Chiuso");
                    }


                }
                else{
                    holder.startmrngday.setText(firstdayopening_time);
                    holder.endmrngday.setText(firstdayclosing_time);
                }

                // The evening decision for Thursday follows the same rule, using slot object 1.
                if(seconddayopening_time.equals("00:00") && seconddayclosing_time.equals("00:00")){

                    if(sharedPreferences2.getString("lang","").equals("eng"))
                    {
                        holder.startevnday.setVisibility(View.INVISIBLE);
                        holder.endevnday.setVisibility(View.INVISIBLE);
                        holder.dash2.setVisibility(View.INVISIBLE);
                        holder.rlclose2.setVisibility(View.VISIBLE);
                        holder.close2.setVisibility(View.VISIBLE);
                        holder.close2.setText("Closed");
                    }

                    else
                    {
                        holder.startevnday.setVisibility(View.INVISIBLE);
                        holder.endevnday.setVisibility(View.INVISIBLE);
                        holder.dash2.setVisibility(View.INVISIBLE);
                        holder.rlclose2.setVisibility(View.VISIBLE);
                        holder.close2.setVisibility(View.VISIBLE);
                        holder.close2.setText("Chiuso");
                    }

                }
                else{
                    // The open evening slot shows the raw stored strings, e.g. "15:00" and
                    // "19:30".
                    holder.startevnday.setText(seconddayopening_time);
                    holder.endevnday.setText(seconddayclosing_time);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else if (position==4)
        {
            try {
                String firstdayopening_time=(String) FRI.getJSONObject(0).get("opening_time");
                String firstdayclosing_time=(String) FRI.getJSONObject(0).get("closing_time");
                String seconddayopening_time=(String) FRI.getJSONObject(1).get("opening_time");
                String seconddayclosing_time=(String) FRI.getJSONObject(1).get("closing_time");

                // If a slot's opening time is a non-string value, the String cast in the lines
                // above throws before this test runs, and the catch below handles it.
                if(firstdayopening_time.equals("00:00") && firstdayclosing_time.equals("00:00")){
                    if(sharedPreferences2.getString("lang","").equals("eng"))
                    {
                        holder.startmrngday.setVisibility(View.INVISIBLE);
                        holder.endmrngday.setVisibility(View.INVISIBLE);
                        holder.dash1.setVisibility(View.INVISIBLE);
                        holder.rlclose1.setVisibility(View.VISIBLE);
                        holder.close1.setVisibility(View.VISIBLE);
                        holder.close1.setText("Closed");
                    }

                    else
                    {
                        holder.startmrngday.setVisibility(View.INVISIBLE);
                        holder.endmrngday.setVisibility(View.INVISIBLE);
                        holder.dash1.setVisibility(View.INVISIBLE);
                        holder.rlclose1.setVisibility(View.VISIBLE);
                        holder.close1.setVisibility(View.VISIBLE);
                        holder.close1.setText("Chiuso");
                    }


                }
                else{
                    holder.startmrngday.setText(firstdayopening_time);
                    holder.endmrngday.setText(firstdayclosing_time);
                }

                // Each slot's language check re-reads the preference. Both slots read the same
                // value within one bind.
                if(seconddayopening_time.equals("00:00") && seconddayclosing_time.equals("00:00")){
                    if(sharedPreferences2.getString("lang","").equals("eng"))
                    {
                        holder.startevnday.setVisibility(View.INVISIBLE);
                        holder.endevnday.setVisibility(View.INVISIBLE);
                        holder.dash2.setVisibility(View.INVISIBLE);
                        holder.rlclose2.setVisibility(View.VISIBLE);
                        holder.close2.setVisibility(View.VISIBLE);
                        holder.close2.setText("Closed");
                    }

                    else
                    {
                        holder.startevnday.setVisibility(View.INVISIBLE);
                        holder.endevnday.setVisibility(View.INVISIBLE);
                        holder.dash2.setVisibility(View.INVISIBLE);
                        holder.rlclose2.setVisibility(View.VISIBLE);
                        holder.close2.setVisibility(View.VISIBLE);
                        holder.close2.setText("Chiuso");
                    }

                }
                else{
                    holder.startevnday.setText(seconddayopening_time);
                    holder.endevnday.setText(seconddayclosing_time);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else if (position==5)
        {
            try {
                String firstdayopening_time=(String) SAT.getJSONObject(0).get("opening_time");
                String firstdayclosing_time=(String) SAT.getJSONObject(0).get("closing_time");
                String seconddayopening_time=(String) SAT.getJSONObject(1).get("opening_time");
                String seconddayclosing_time=(String) SAT.getJSONObject(1).get("closing_time");

                // Same closed rule as the other days; the data alone decides whether a weekend
                // slot is closed.
                if(firstdayopening_time.equals("00:00") && firstdayclosing_time.equals("00:00")){

                    if(sharedPreferences2.getString("lang","").equals("eng"))
                    {
                        holder.startmrngday.setVisibility(View.INVISIBLE);
                        holder.endmrngday.setVisibility(View.INVISIBLE);
                        holder.dash1.setVisibility(View.INVISIBLE);
                        holder.rlclose1.setVisibility(View.VISIBLE);
                        holder.close1.setVisibility(View.VISIBLE);
                        holder.close1.setText("Closed");
                    }

                    else
                    {
                        holder.startmrngday.setVisibility(View.INVISIBLE);
                        holder.endmrngday.setVisibility(View.INVISIBLE);
                        holder.dash1.setVisibility(View.INVISIBLE);
                        holder.rlclose1.setVisibility(View.VISIBLE);
                        holder.close1.setVisibility(View.VISIBLE);
                        holder.close1.setText("Chiuso");
                    }


                }
                else{
                    holder.startmrngday.setText(firstdayopening_time);
                    holder.endmrngday.setText(firstdayclosing_time);
                }

                // Saturday's second slot is checked separately from the first.
                if(seconddayopening_time.equals("00:00") && seconddayclosing_time.equals("00:00")){
                    if(sharedPreferences2.getString("lang","").equals("eng"))
                    {
                        holder.startevnday.setVisibility(View.INVISIBLE);
                        holder.endevnday.setVisibility(View.INVISIBLE);
                        holder.dash2.setVisibility(View.INVISIBLE);
                        holder.rlclose2.setVisibility(View.VISIBLE);
                        holder.close2.setVisibility(View.VISIBLE);
                        holder.close2.setText("Closed");
                    }

                    else
                    {
                        holder.startevnday.setVisibility(View.INVISIBLE);
                        holder.endevnday.setVisibility(View.INVISIBLE);
                        holder.dash2.setVisibility(View.INVISIBLE);
                        holder.rlclose2.setVisibility(View.VISIBLE);
                        holder.close2.setVisibility(View.VISIBLE);
                        holder.close2.setText("Chiuso");
                    }

                }
                else{
                    holder.startevnday.setText(seconddayopening_time);
                    holder.endevnday.setText(seconddayclosing_time);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else if (position==6) {
            try {
                // Sunday's array must also hold at least two slot objects for either slot to be
                // filled.
                String firstdayopening_time=(String) SUN.getJSONObject(0).get("opening_time");
                String firstdayclosing_time=(String) SUN.getJSONObject(0).get("closing_time");
                String seconddayopening_time=(String) SUN.getJSONObject(1).get("opening_time");
                String seconddayclosing_time=(String) SUN.getJSONObject(1).get("closing_time");

                if(firstdayopening_time.equals("00:00") && firstdayclosing_time.equals("00:00")){
                    if(sharedPreferences2.getString("lang","").equals("eng"))
                    {
                        holder.startmrngday.setVisibility(View.INVISIBLE);
                        holder.endmrngday.setVisibility(View.INVISIBLE);
                        holder.dash1.setVisibility(View.INVISIBLE);
                        holder.rlclose1.setVisibility(View.VISIBLE);
                        holder.close1.setVisibility(View.VISIBLE);
                        holder.close1.setText("Closed");
                    }

                    else
                    {
                        holder.startmrngday.setVisibility(View.INVISIBLE);
                        holder.endmrngday.setVisibility(View.INVISIBLE);
                        holder.dash1.setVisibility(View.INVISIBLE);
                        holder.rlclose1.setVisibility(View.VISIBLE);
                        holder.close1.setVisibility(View.VISIBLE);
                        holder.close1.setText("Chiuso");
                    }


                }
                else{
                    holder.startmrngday.setText(firstdayopening_time);
                    holder.endmrngday.setText(firstdayclosing_time);
                }

                // The evening slot for Sunday uses the same closed rule as every other day.
                if(seconddayopening_time.equals("00:00") && seconddayclosing_time.equals("00:00")){
                    if(sharedPreferences2.getString("lang","").equals("eng"))
                    {
                        holder.startevnday.setVisibility(View.INVISIBLE);
                        holder.endevnday.setVisibility(View.INVISIBLE);
                        holder.dash2.setVisibility(View.INVISIBLE);
                        holder.rlclose2.setVisibility(View.VISIBLE);
                        holder.close2.setVisibility(View.VISIBLE);
                        holder.close2.setText("Closed");
                    }

                    else
                    {
                        holder.startevnday.setVisibility(View.INVISIBLE);
                        holder.endevnday.setVisibility(View.INVISIBLE);
                        holder.dash2.setVisibility(View.INVISIBLE);
                        holder.rlclose2.setVisibility(View.VISIBLE);
                        holder.close2.setVisibility(View.VISIBLE);
                        holder.close2.setText("Chiuso");
                    }

                }
                else{
                    holder.startevnday.setText(seconddayopening_time);
                    holder.endevnday.setText(seconddayclosing_time);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public int getItemCount() {
        // Row count comes from the hours list, not the label list. With more than seven entries,
        // the extra rows fall through every branch.
        Log.d("SIZE", String.valueOf(jsonArrayWeekSetGetArrayList.size()));
        return  jsonArrayWeekSetGetArrayList.size();
    }

    /**
     * Caches the row's views once per holder, so binds never look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView day,startmrngday,endmrngday,startevnday,endevnday,dash1,dash2,close1,close2;
        RelativeLayout rlclose1,rlclose2;

        public ViewHolder(View view) {
            super(view);

            // Each lookup expects its id in calender_timing_textview_new; a missing id leaves the
            // field null and the bind fails when it uses that view.
            day=view.findViewById(R.id.day);
            startmrngday=view.findViewById(R.id.startmrngday);
            endmrngday=view.findViewById(R.id.endmrngday);
            startevnday=view.findViewById(R.id.startevnday);
            endevnday=view.findViewById(R.id.endevnday);
            rlclose1=view.findViewById(R.id.rlclose1);
            rlclose2=view.findViewById(R.id.rlclose2);
            // The first dash is looked up by R.id.dash, while the second uses R.id.dash2.
            dash1=view.findViewById(R.id.dash);
            dash2=view.findViewById(R.id.dash2);
            // The closed labels sit apart from their rlclose containers, and closed slots set both
            // visible.
            close1=view.findViewById(R.id.close1);
            close2=view.findViewById(R.id.close2);

        }
    }


}
