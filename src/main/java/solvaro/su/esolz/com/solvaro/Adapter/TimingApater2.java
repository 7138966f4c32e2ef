/*
 * Fills a RecyclerView with one row per entry in a weekly hours list, showing a day name and the
 * start and end of two intervals in plain TextViews. onCreateViewHolder inflates
 * calender_timing_textview, and ViewHolder finds its five views once. On every bind,
 * onBindViewHolder loads entries 0 to 6 of the hours list into seven day fields. It then reads
 * opening_time and closing_time from the first two objects of the field whose index matches the
 * position. Rows carry no labels, and the four time views are set only when all four reads for the
 * day succeed.
 */
package solvaro.su.esolz.com.solvaro.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import solvaro.su.esolz.com.solvaro.ItemDetailsActivity;
import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.setget.JsonArrayWeekSetGet;
import solvaro.su.esolz.com.solvaro.setget.Weekname;

/**
 * The row count comes from the hours list, while the day name at each position comes from
 * weeknameArrayList.
 */
public class TimingApater2 extends RecyclerView.Adapter<TimingApater2.ViewHolder> {
    Context con;
    LinearLayoutManager lln;
    ArrayList<JsonArrayWeekSetGet> jsonArrayWeekSetGetArrayList=null;
    ArrayList<Weekname> weeknameArrayList=null;
    public Opening_ClosingApater opening_closingApater=null;
    ItemDetailsActivity detailsActivity;
    /**
     * These are reassigned on every bind, so they hold only the data of the latest
     * onBindViewHolder call.
     */
    JSONArray SUN,MON,TUE,WED,THU,FRI,SAT;


    /**
     * Both lists are kept by reference, so getItemCount reads their current size. Later changes
     * appear only after the adapter is notified.
     */
    public TimingApater2(Context con, ArrayList<JsonArrayWeekSetGet> jsonArrayWeekSetGetArrayList, ItemDetailsActivity detailsActivity, ArrayList<Weekname> weeknameArrayList) {
        this.con=con;
        this.jsonArrayWeekSetGetArrayList=jsonArrayWeekSetGetArrayList;
        this.detailsActivity=detailsActivity;
        this.weeknameArrayList=weeknameArrayList;
    }

    @Override
    public TimingApater2.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The null parent means the root element's layout_width and layout_height are ignored, and
        // RecyclerView supplies default layout params for the row.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.calender_timing_textview, null);
        TimingApater2.ViewHolder mViewHolder = new TimingApater2.ViewHolder(view);
        return mViewHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        SUN=new JSONArray();
        MON=new JSONArray();
        TUE=new JSONArray();
        WED=new JSONArray();
        THU=new JSONArray();
        FRI=new JSONArray();
        SAT=new JSONArray();
        // This get throws IndexOutOfBoundsException if weeknameArrayList has fewer entries than
        // the hours list.
        Log.d("WEEK_DAYS_NAME",weeknameArrayList.get(position).getWeekname());
        viewHolder.day.setText(weeknameArrayList.get(position).getWeekname());
        Log.d("openingtimearraylist",String.valueOf(jsonArrayWeekSetGetArrayList.get(position).getDAY()));

        // Indices 0 to 6 are read on every bind, whatever the position, so the hours list needs at
        // least seven entries. With fewer, get throws outside any try. Index 0 goes to MON and
        // index 6 to SUN, and each branch below reads the field loaded from the index equal to its
        // position.
        MON=jsonArrayWeekSetGetArrayList.get(0).getDAY();
        TUE=jsonArrayWeekSetGetArrayList.get(1).getDAY();

         WED=jsonArrayWeekSetGetArrayList.get(2).getDAY();
        THU=jsonArrayWeekSetGetArrayList.get(3).getDAY();

      FRI=jsonArrayWeekSetGetArrayList.get(4).getDAY();

       SAT=jsonArrayWeekSetGetArrayList.get(5).getDAY();
        SUN=jsonArrayWeekSetGetArrayList.get(6).getDAY();

        Log.d("SUN",String.valueOf(SUN));
        Log.d("MON",String.valueOf(MON));
        Log.d("TUE",String.valueOf(TUE));
        Log.d("WED",String.valueOf(WED));
        Log.d("THU",String.valueOf(THU));
        Log.d("FRI",String.valueOf(FRI));
        Log.d("SAT",String.valueOf(SAT));



        if(position== 0)
        {

            try {


                // All four values are read before any view is set. A day whose array holds fewer
                // than two objects, or lacks one of the keys, throws JSONException here, so none
                // of the four time views is touched.
                String opng_time = (String) MON.getJSONObject(0).get("opening_time");
                String  closing_time= (String)MON.getJSONObject(0).get("closing_time");
                // Example: with {opening_time "08:30", closing_time "12:30"} and {opening_time
                // "14:00", closing_time "18:00"}, startmrngday and endmrngday get 08:30 and 12:30,
                // and startevnday and endevnday get 14:00 and 18:00.
                String opng_time1 = (String) MON.getJSONObject(1).get("opening_time");
                String closing_time1= (String)MON.getJSONObject(1).get("closing_time");

                viewHolder.startmrngday.setText(opng_time);
                viewHolder.endmrngday.setText(closing_time);
                viewHolder.startevnday.setText(opng_time1);
                viewHolder.endevnday.setText(closing_time1);


            } catch (JSONException e) {

                // The failure is only printed. The day name set above stays on the row.
                e.printStackTrace();

            }




        }

        else if(position== 1)
        {

            try {


                // Positions 1 to 6 repeat this read for the entry loaded from the same index, and
                // each catches any Exception, so a non-string value there only prints a trace.
                String opng_time = (String) TUE.getJSONObject(0).get("opening_time");
                String  closing_time= (String)TUE.getJSONObject(0).get("closing_time");
                String opng_time1 = (String) TUE.getJSONObject(1).get("opening_time");
                String closing_time1= (String)TUE.getJSONObject(1).get("closing_time");

                viewHolder.startmrngday.setText(opng_time);
                viewHolder.endmrngday.setText(closing_time);
                viewHolder.startevnday.setText(opng_time1);
                viewHolder.endevnday.setText(closing_time1);


            } catch (Exception e) {

                e.printStackTrace();

            }




        }

        else if(position== 2)
        {

            try {


                String opng_time = (String) WED.getJSONObject(0).get("opening_time");
                String  closing_time= (String)WED.getJSONObject(0).get("closing_time");
                String opng_time1 = (String) WED.getJSONObject(1).get("opening_time");
                String closing_time1= (String)WED.getJSONObject(1).get("closing_time");

                viewHolder.startmrngday.setText(opng_time);
                viewHolder.endmrngday.setText(closing_time);
                viewHolder.startevnday.setText(opng_time1);
                viewHolder.endevnday.setText(closing_time1);


            } catch (Exception e) {

                e.printStackTrace();

            }




        }

        else if(position== 3)
        {
            try {


                String opng_time = (String) THU.getJSONObject(0).get("opening_time");
                String  closing_time= (String)THU.getJSONObject(0).get("closing_time");
                String opng_time1 = (String) THU.getJSONObject(1).get("opening_time");
                String closing_time1= (String)THU.getJSONObject(1).get("closing_time");

                viewHolder.startmrngday.setText(opng_time);
                viewHolder.endmrngday.setText(closing_time);
                viewHolder.startevnday.setText(opng_time1);
                viewHolder.endevnday.setText(closing_time1);


            } catch (Exception e) {

                e.printStackTrace();

            }




        }

        else if(position== 4)
        {

            try {


                String opng_time = (String) FRI.getJSONObject(0).get("opening_time");
                String  closing_time= (String)FRI.getJSONObject(0).get("closing_time");
                String opng_time1 = (String) FRI.getJSONObject(1).get("opening_time");
                String closing_time1= (String)FRI.getJSONObject(1).get("closing_time");

                viewHolder.startmrngday.setText(opng_time);
                viewHolder.endmrngday.setText(closing_time);
                viewHolder.startevnday.setText(opng_time1);
                viewHolder.endevnday.setText(closing_time1);


            } catch (Exception e) {

                e.printStackTrace();

            }



        }
        else if(position== 5)
        {

            try {


                String opng_time = (String) SAT.getJSONObject(0).get("opening_time");
                String  closing_time= (String)SAT.getJSONObject(0).get("closing_time");
                String opng_time1 = (String) SAT.getJSONObject(1).get("opening_time");
                String closing_time1= (String)SAT.getJSONObject(1).get("closing_time");

                viewHolder.startmrngday.setText(opng_time);
                viewHolder.endmrngday.setText(closing_time);
                viewHolder.startevnday.setText(opng_time1);
                viewHolder.endevnday.setText(closing_time1);


            } catch (Exception e) {

                e.printStackTrace();

            }



        }
        else if(position== 6)
        {

            try {


                // Positions above 6 match no branch, so those rows get only a day name.
                String opng_time = (String) SUN.getJSONObject(0).get("opening_time");
                String  closing_time= (String)SUN.getJSONObject(0).get("closing_time");
                String opng_time1 = (String) SUN.getJSONObject(1).get("opening_time");
                String closing_time1= (String)SUN.getJSONObject(1).get("closing_time");

                viewHolder.startmrngday.setText(opng_time);
                viewHolder.endmrngday.setText(closing_time);
                viewHolder.startevnday.setText(opng_time1);
                viewHolder.endevnday.setText(closing_time1);


            } catch (Exception e) {

                e.printStackTrace();

            }



        }



    }



    @Override
    public int getItemCount() {
        // Every position below this size is bound. A size under seven makes every bind fail at the
        // reads of indices 0 to 6.
        Log.d("SIZE",String.valueOf(jsonArrayWeekSetGetArrayList.size()));
        return jsonArrayWeekSetGetArrayList.size();


    }
/**
 * This is a non-static inner class, so each holder keeps a reference to its adapter. The five
 * views are found once and reused on every bind.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    TextView  day,startmrngday,endmrngday,startevnday,endevnday;


    public ViewHolder(View itemView) {
        super(itemView);


       // The casts need only TextView or a subclass of it at each id in calender_timing_textview.
       day=(TextView)itemView.findViewById(R.id.day);
        startmrngday=(TextView)itemView.findViewById(R.id.startmrngday);
        endmrngday=(TextView)itemView.findViewById(R.id.endmrngday);
        startevnday=(TextView)itemView.findViewById(R.id.startevnday);
        endevnday=(TextView)itemView.findViewById(R.id.endevnday);


    }
}


}
