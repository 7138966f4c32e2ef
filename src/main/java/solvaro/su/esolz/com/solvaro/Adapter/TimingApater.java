/*
 * Fills a RecyclerView with one row per entry in a weekly hours list, showing a day name, two
 * opening and closing intervals, and fixed labels. onCreateViewHolder inflates the row layout, and
 * ViewHolder looks up the row's text views once. onBindViewHolder then fills a row for each
 * position. On every bind it loads entries 0 to 6 of the hours list into seven day fields and
 * takes the field whose index matches the position. It copies the opening_time and closing_time
 * strings of that day's first two objects into the row. Last, it sets the labels in English or
 * Italian according to the static AppData.language.
 */
package solvaro.su.esolz.com.solvaro.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.json.JSONArray;

import solvaro.su.esolz.com.solvaro.CalenderActivity;
import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.customviews.LatoBoldTextView;
import solvaro.su.esolz.com.solvaro.customviews.LatoRegularTextView;
import solvaro.su.esolz.com.solvaro.setget.JsonArrayWeekSetGet;
import solvaro.su.esolz.com.solvaro.setget.Weekname;
import solvaro.su.esolz.com.solvaro.volley.AppData;

/**
 * The row count comes from the hours list, while day names come from weeknameArrayList at the same
 * position, so the two lists are read in step.
 */
public class TimingApater extends RecyclerView.Adapter<TimingApater.ViewHolder> {
    Context con;
    LinearLayoutManager lln;
    /**
     * One JsonArrayWeekSetGet per row; getDAY returns that day's JSONArray of interval objects.
     */
    ArrayList<JsonArrayWeekSetGet> jsonArrayWeekSetGetArrayList=null;
    ArrayList<Weekname> weeknameArrayList=null;
    public Opening_ClosingApater opening_closingApater=null;
    CalenderActivity calenderActivity;
    /**
     * These are reassigned on every bind, so they only ever hold the data loaded by the most
     * recent onBindViewHolder call.
     */
    JSONArray SUN,MON,TUE,WED,THU,FRI,SAT;


    /**
     * Both lists are stored by reference, so getItemCount always reads their current size. Changes
     * made to them show on screen only after the adapter is notified.
     */
    public TimingApater(Context con, ArrayList<JsonArrayWeekSetGet> jsonArrayWeekSetGetArrayList,CalenderActivity calenderActivity,ArrayList<Weekname> weeknameArrayList) {
        this.con=con;
        this.jsonArrayWeekSetGetArrayList=jsonArrayWeekSetGetArrayList;
        this.calenderActivity=calenderActivity;
        this.weeknameArrayList=weeknameArrayList;
    }

    @Override
    public TimingApater.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the root element's layout_width and layout_height are
        // not applied. RecyclerView gives the row its own default layout params instead.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.timing_textview, null);
        TimingApater.ViewHolder mViewHolder = new TimingApater.ViewHolder(view);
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
        // If weeknameArrayList is shorter than the hours list, this get throws
        // IndexOutOfBoundsException, because the row count is taken from the hours list.
        Log.d("WEEK_DAYS_NAME",weeknameArrayList.get(position).getWeekname());
        viewHolder.day.setText(weeknameArrayList.get(position).getWeekname());
        // Cleared first, so a recycled row whose day fails below shows no other day's hours.
        viewHolder.txtopening.setText("");
        viewHolder.txtclosing.setText("");
        viewHolder.txtopening2.setText("");
        viewHolder.txtclosin2.setText("");
        // Logs only this position's JSONArray, although all seven are loaded below.
        Log.d("openingtimearraylist",String.valueOf(jsonArrayWeekSetGetArrayList.get(position).getDAY()));

        // Indices 0 to 6 are read on every bind, whatever the position, so the hours list must
        // hold at least seven entries. With fewer, get throws IndexOutOfBoundsException outside
        // any try, and the bind fails. Index 0 goes to MON and index 6 to SUN, and each branch
        // below reads the field loaded from the index equal to its position, so row k shows entry
        // k.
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



        // Each day needs two entries, index 0 for the first interval and index 1 for the second. A
        // day with only one interval throws at getJSONObject(1), and no time is set for that row
        // at all. A non-string value makes the cast throw ClassCastException. Either is caught and
        // logged, as for every day.
        if(position== 0)
        {

            try {


                // Example: if MON holds {opening_time "09:00", closing_time "13:00"} and
                // {opening_time "15:00", closing_time "19:00"}, the first interval shows 09:00 and
                // 13:00 and the second shows 15:00 and 19:00. A missing key makes get throw
                // JSONException, which the catch below also handles.
                String opng_time = (String) MON.getJSONObject(0).get("opening_time");
                String  closing_time= (String)MON.getJSONObject(0).get("closing_time");
                String opng_time1 = (String) MON.getJSONObject(1).get("opening_time");
                String closing_time1= (String)MON.getJSONObject(1).get("closing_time");

                viewHolder.txtopening.setText(opng_time);
                viewHolder.txtclosing.setText(closing_time);
                viewHolder.txtopening2.setText(opng_time1);
                viewHolder.txtclosin2.setText(closing_time1);


            } catch (Exception e) {

                // Only a stack trace is written, and the bind goes on to set the labels below, so
                // the row still shows its day name and labels.
                e.printStackTrace();

            }




        }

        else if(position== 1)
        {

            try {


                // This repeats the position 0 read, for the entry loaded from index 1.
                String opng_time = (String) TUE.getJSONObject(0).get("opening_time");
                String  closing_time= (String)TUE.getJSONObject(0).get("closing_time");
                String opng_time1 = (String) TUE.getJSONObject(1).get("opening_time");
                String closing_time1= (String)TUE.getJSONObject(1).get("closing_time");

                viewHolder.txtopening.setText(opng_time);
                viewHolder.txtclosing.setText(closing_time);
                viewHolder.txtopening2.setText(opng_time1);
                viewHolder.txtclosin2.setText(closing_time1);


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

                viewHolder.txtopening.setText(opng_time);
                viewHolder.txtclosing.setText(closing_time);
                viewHolder.txtopening2.setText(opng_time1);
                viewHolder.txtclosin2.setText(closing_time1);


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

                viewHolder.txtopening.setText(opng_time);
                viewHolder.txtclosing.setText(closing_time);
                viewHolder.txtopening2.setText(opng_time1);
                viewHolder.txtclosin2.setText(closing_time1);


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

                viewHolder.txtopening.setText(opng_time);
                viewHolder.txtclosing.setText(closing_time);
                viewHolder.txtopening2.setText(opng_time1);
                viewHolder.txtclosin2.setText(closing_time1);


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

                viewHolder.txtopening.setText(opng_time);
                viewHolder.txtclosing.setText(closing_time);
                viewHolder.txtopening2.setText(opng_time1);
                viewHolder.txtclosin2.setText(closing_time1);


            } catch (Exception e) {

                e.printStackTrace();

            }



        }
        else if(position== 6)
        {

            try {


                // This is the last branch. Positions above 6 match no branch and get no times,
                // only the cleared views, the day name and the labels.
                String opng_time = (String) SUN.getJSONObject(0).get("opening_time");
                String  closing_time= (String)SUN.getJSONObject(0).get("closing_time");
                String opng_time1 = (String) SUN.getJSONObject(1).get("opening_time");
                String closing_time1= (String)SUN.getJSONObject(1).get("closing_time");

                viewHolder.txtopening.setText(opng_time);
                viewHolder.txtclosing.setText(closing_time);
                viewHolder.txtopening2.setText(opng_time1);
                viewHolder.txtclosin2.setText(closing_time1);


            } catch (Exception e) {

                e.printStackTrace();

            }



        }

        // equals is called on AppData.language, so that field must be non-null here. Any value
        // other than "eng" or "ita" sets no label, leaving the text that the layout gives these
        // views.
        if(AppData.language.equals("eng"))
        {
           viewHolder.firstto.setText("To");
           viewHolder.secondto.setText("To");
           viewHolder.open1.setText("Open Hrs");
           viewHolder.open2.setText("Open Hrs");
           viewHolder.close1.setText("Close Hrs");
           viewHolder.close2.setText("Close Hrs");
        }

        else if(AppData.language.equals("ita"))
        {
            // These are the Italian counterparts of the English labels above, set on the same six
            // views.
            viewHolder.firstto.setText("A");
            viewHolder.secondto.setText("A");
            viewHolder.open1.setText("Orario di Apertura");
            viewHolder.open2.setText("Orario di Apertura");
            viewHolder.close1.setText("Orario di Chiusura");
            viewHolder.close2.setText("Orario di Chiusura");
        }



    }



    @Override
    public int getItemCount() {
        // Every position from 0 to size minus 1 is bound. The size has to be at least seven for
        // the reads of indices 0 to 6 in onBindViewHolder to succeed.
        Log.d("SIZE",String.valueOf(jsonArrayWeekSetGetArrayList.size()));
        return jsonArrayWeekSetGetArrayList.size();


    }
/**
 * This is a non-static inner class, so each holder keeps a reference to its adapter. Views are
 * found once here and reused on every bind of the row.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    LatoBoldTextView  day,txtopening,txtclosing,txtopening2,txtclosin2,firstto,secondto;
    LatoRegularTextView open1,close1,open2,close2;


    public ViewHolder(View itemView) {
        super(itemView);


        // Each cast requires the view with that id in timing_textview to be of the cast type, or
        // building the holder throws ClassCastException.
        day=(LatoBoldTextView)itemView.findViewById(R.id.day);
        txtopening=(LatoBoldTextView)itemView.findViewById(R.id.txtopening);
        txtclosing=(LatoBoldTextView)itemView.findViewById(R.id.txtclosing);
        txtopening2=(LatoBoldTextView)itemView.findViewById(R.id.txtopening2);
        // The txtclosin2 field is bound to the id txtclosing2.
        txtclosin2=(LatoBoldTextView)itemView.findViewById(R.id.txtclosing2);
        firstto=(LatoBoldTextView)itemView.findViewById(R.id.firstto);
        secondto=(LatoBoldTextView)itemView.findViewById(R.id.secondto);

        open1 =(LatoRegularTextView)itemView. findViewById(R.id.open1);
        close1 =(LatoRegularTextView)itemView. findViewById(R.id.close1);
        open2 =(LatoRegularTextView)itemView. findViewById(R.id.open2);
        close2 =(LatoRegularTextView)itemView. findViewById(R.id.close2);

    }
}


}
