/*
 * Lists place names as rows. On a tap it tells SetLoctionActivity which position was picked and
 * opens LandingPage in product-listing mode. Each bind also copies the row's coordinates into the
 * static AppData.Lat and AppData.Long, so those fields hold the coordinates of whichever row was
 * bound most recently. It reuses the catagory_row layout with its catagory_name and mainlayout
 * views.
 */
package solvaro.su.esolz.com.solvaro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import solvaro.su.esolz.com.solvaro.LandingPage;
import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.SetLoctionActivity;
import solvaro.su.esolz.com.solvaro.setget.SetterGetter_Places;
import solvaro.su.esolz.com.solvaro.volley.AppData;

public class PlacesAdapter extends RecyclerView.Adapter<PlacesAdapter.ViewHolder> {

    public Context mContext;
    public ArrayList<SetterGetter_Places> mContextivitySetGetLinkedList = null;
    /**
     * This receives the tapped position through setText before LandingPage is started.
     */
    SetLoctionActivity loc;
    public PlacesAdapter(Context mContext,
                         ArrayList<SetterGetter_Places> _mcontetxtivityetGetLinkedList,
                         SetLoctionActivity loc
    ) {
        this.mContext = mContext;
        this.mContextivitySetGetLinkedList = _mcontetxtivityetGetLinkedList;
        this.loc=loc;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.catagory_row, null);

        //view holder to cache the view
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

                holder.catagory_name.setText(mContextivitySetGetLinkedList.get(position).getCityName());
        // This runs on every bind, including for rows that only scroll into view, and overwrites
        // the previous values each time.
        AppData.Lat=mContextivitySetGetLinkedList.get(position).getLat();
        AppData.Long=mContextivitySetGetLinkedList.get(position).getLong();
        Log.d("APTAPTER_LAT",AppData.Lat+" "+AppData.Long);

        holder.mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time, before the new screen starts.
                loc.setText(position);

                Intent i = new Intent(view.getContext(), LandingPage.class);
                i.putExtra("LandingPage","productlisting");
                // This adapter does not finish the current activity after starting LandingPage.
                view.getContext().startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        Log.d("Linklist", String.valueOf(mContextivitySetGetLinkedList.size()));

        return mContextivitySetGetLinkedList.size();
    }

    /**
     * Finds the same two views that the category adapter uses in catagory_row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView catagory_name;
        LinearLayout mainlayout;
        public ViewHolder(View view) {
            super(view);
            catagory_name=(TextView)view.findViewById(R.id.catagory_name);
            mainlayout=(LinearLayout) view.findViewById(R.id.mainlayout);

        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
