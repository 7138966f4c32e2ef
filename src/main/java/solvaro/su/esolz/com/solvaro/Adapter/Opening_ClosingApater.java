/*
 * Shows opening and closing times in rows, one row for each entry of the Sunday array. Each bind
 * walks all seven day arrays in order from Sunday to Saturday. It writes every entry's
 * opening_time and closing_time into the same two TextViews, so the text left on a row comes from
 * the last entry read, whatever the row's position. Each day's loop has its own try, so a null
 * array or a missing key ends only that day's loop and keeps whatever text was already set.
 */
package solvaro.su.esolz.com.solvaro.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.setget.ClosingSetGet;
import solvaro.su.esolz.com.solvaro.setget.JsonArrayWeekSetGet;

public class Opening_ClosingApater extends RecyclerView.Adapter<Opening_ClosingApater.ViewHolder> {

    Context con;

    /**
     * Each array is read as JSON objects with the string keys opening_time and closing_time.
     */
    JSONArray SUN;
    JSONArray MON;
    JSONArray TUE;
    JSONArray WED;
    JSONArray THU;
    JSONArray FRI;
    JSONArray SAT;

    ArrayList<JsonArrayWeekSetGet> openingtimearraylist=null;
    ArrayList<ClosingSetGet> closingSetGetArrayList=null;

    /**
     * Stores all seven arrays by reference, and none of them is checked for null here.
     */
    public Opening_ClosingApater(Context con, JSONArray SUN, JSONArray MON, JSONArray TUE, JSONArray WED,
                                 JSONArray THU, JSONArray FRI, JSONArray SAT,ArrayList<JsonArrayWeekSetGet> openingtimearraylist) {


        this.con=con;
        this.SUN=SUN;
        this.MON=MON;
        this.TUE=TUE;
        this.WED=WED;
        this.THU=THU;
        this.FRI=FRI;
        this.SAT=SAT;
        this.openingtimearraylist=openingtimearraylist;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;

        view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.timing_textview,null);






        //view holder to cache the view
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * position is never used, so every row gets the same text. Example: if SAT holds one entry
     * with opening_time 09:00 and closing_time 18:00, every row ends up showing 09:00 and 18:00,
     * because Saturday's loop overwrites the earlier days.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        // Shows a short toast each time a row is bound.
        Toast.makeText(con,"Go to onBind view holder",Toast.LENGTH_SHORT).show();


        Log.d("SUN",String.valueOf(SUN));
        Log.d("SUN",String.valueOf(MON));
        Log.d("SUN",String.valueOf(TUE));
        Log.d("SUN",String.valueOf(WED));
        Log.d("SUN",String.valueOf(THU));
        Log.d("SUN",String.valueOf(FRI));
        Log.d("SUN",String.valueOf(SAT));


        try {

            // A null SUN throws a NullPointerException here. The catch below takes it, so Sunday
            // is skipped and the other days still run.
            for(int i=0;i<SUN.length();i++)
            {
                JSONObject sunjsonobject=SUN.getJSONObject(i);

                // getString throws a JSONException if a key is absent or null. The loop then
                // stops, and the entries written before it stay on the views.
                String opening_time=sunjsonobject.getString("opening_time");
                String closing_time=sunjsonobject.getString("closing_time");

                holder.txtopening.setText(opening_time);
                holder.txtclosing.setText(closing_time);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // Monday's entries overwrite whatever Sunday's loop wrote.
            for(int i=0;i<MON.length();i++)
            {
                JSONObject monjsonobject=MON.getJSONObject(i);

                String opening_time=monjsonobject.getString("opening_time");
                String closing_time=monjsonobject.getString("closing_time");

                holder.txtopening.setText(opening_time);
                holder.txtclosing.setText(closing_time);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Tuesday follows the same pattern, and any failure is only printed to the stack
            // trace.
            for(int i=0;i<TUE.length();i++)
            {
                JSONObject tuejsonobject=TUE.getJSONObject(i);

                String opening_time=tuejsonobject.getString("opening_time");
                String closing_time=tuejsonobject.getString("closing_time");

                holder.txtopening.setText(opening_time);
                holder.txtclosing.setText(closing_time);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Wednesday again writes over the same two views.
            for(int i=0;i<WED.length();i++)
            {
                JSONObject wedjsonobject=WED.getJSONObject(i);

                String opening_time=wedjsonobject.getString("opening_time");
                String closing_time=wedjsonobject.getString("closing_time");

                holder.txtopening.setText(opening_time);
                holder.txtclosing.setText(closing_time);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Thursday overwrites the texts from Wednesday.
            for(int i=0;i<THU.length();i++)
            {
                JSONObject thujsonobject=THU.getJSONObject(i);

                String opening_time=thujsonobject.getString("opening_time");
                String closing_time=thujsonobject.getString("closing_time");

                holder.txtopening.setText(opening_time);
                holder.txtclosing.setText(closing_time);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Friday's last readable entry is kept unless Saturday writes after it.
            for(int i=0;i<FRI.length();i++)
            {
                JSONObject frijsonobject=FRI.getJSONObject(i);

                String opening_time=frijsonobject.getString("opening_time");
                String closing_time=frijsonobject.getString("closing_time");

                holder.txtopening.setText(opening_time);
                holder.txtclosing.setText(closing_time);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Saturday runs last, so if it has at least one readable entry, the last of those is
            // what every row finally shows.
            for(int i=0;i<SAT.length();i++)
            {
                JSONObject satjsonobject=SAT.getJSONObject(i);

                String opening_time=satjsonobject.getString("opening_time");
                String closing_time=satjsonobject.getString("closing_time");

                holder.txtopening.setText(opening_time);
                holder.txtclosing.setText(closing_time);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }





    }



    @Override
    public int getItemCount() {

        // SUN alone sets the row count. This code is not inside a try, so a null SUN throws out of
        // the adapter.
        Log.d("Size:::",String.valueOf(SUN.length()));



        return SUN.length();
    }

    /**
     * Holds the opening and closing TextViews from timing_textview.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView txtopening,txtclosing;


        public ViewHolder(View view) {
            super(view);

            txtopening=view.findViewById(R.id.txtopening);
            txtclosing=view.findViewById(R.id.txtclosing);





        }
    }
}
