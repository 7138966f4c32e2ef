/*
 * Shows appointments as RecyclerView rows with a rounded image, a status icon, the category name,
 * the date and a text. Tapping a row stores the business id, food status and category name in
 * static AppData fields, then opens ItemDetailsActivity with "from" set to "appointment". Binding
 * the second-to-last row raises page on the AppointmentFrag and calls its apiCall(). updatelist
 * appends a fetched batch to the held list and redraws every row.
 */
package solvaro.su.esolz.com.solvaro.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import solvaro.su.esolz.com.solvaro.ItemDetailsActivity;
import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.fragment.AppointmentFrag;
import solvaro.su.esolz.com.solvaro.helper.RoundedTransformation;
import solvaro.su.esolz.com.solvaro.setget.AppointSetGet;
import solvaro.su.esolz.com.solvaro.volley.AppData;

public class Appointment_Adapter extends RecyclerView.Adapter<Appointment_Adapter.ViewHolder>
{

    ArrayList<AppointSetGet> list;
    Activity activity;
    AppointmentFrag appointmentFrag;
    // The list size at which the next page was last asked for, so binding the row again asks for
    // no further page until the list has grown.
    int askedAtSize = 0;
    public Appointment_Adapter(AppointmentFrag appointmentFrag, ArrayList<AppointSetGet> list, FragmentActivity activity) {
        this.list = list;
        this.activity = activity;
        this.appointmentFrag = appointmentFrag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_adapter_view,null);
        holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // An empty image string loads the placeholder resource through the same rounded transform,
        // so both cases are shaped alike. getImage() must not be null, or equals throws.
        if(!list.get(position).getImage().equals(""))
        {
            Picasso.with(activity).load(list.get(position).getImage()).placeholder(R.drawable.placeholder).fit().transform(new RoundedTransformation()).into(holder.image);
        }
        else
        {
            Picasso.with(activity).load(R.drawable.placeholder).placeholder(R.drawable.placeholder).fit().transform(new RoundedTransformation()).into(holder.image);
        }

        // Status codes "0", "1" and "2" map to the pending, accepted and cancel icons. Any other
        // code sets no icon during this bind.
        if(list.get(position).getStatus().equals("0"))
        {
            holder.iv_status.setImageResource(R.drawable.pending);
        }
        else if(list.get(position).getStatus().equals("1"))
        {
            holder.iv_status.setImageResource(R.drawable.accepted);
        }
        else if(list.get(position).getStatus().equals("2"))
        {
            holder.iv_status.setImageResource(R.drawable.cancel);

        }

        holder.category_name.setText(list.get(position).getCategory_name());
        // Only the first ten characters are shown. A shorter value throws
        // StringIndexOutOfBoundsException.
        holder.date.setText(list.get(position).getDate().toString().substring(0, 10));
        holder.text.setText(list.get(position).getText());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The business id is stored in catagory_id, the same field the company lists fill
                // with a category id.
                AppData.catagory_id = list.get(position).getBusiness_id();
                AppData.food_status = list.get(position).getFood_status();
                AppData.cat_name = list.get(position).getCategory_name();

                Intent i = new Intent(activity, ItemDetailsActivity.class);
                i.putExtra("from","appointment");
                activity.startActivity(i);
            }
        });
        // Request the next page shortly before the end of the list
        if(position == list.size()-2 && askedAtSize < list.size())
        {
            askedAtSize = list.size();
            appointmentFrag.page = appointmentFrag.page + 1;
            appointmentFrag.apiCall();
        }


    }

    /**
     * The batch is added to the held list, which may be the caller's own object. Once the list
     * grows past askedAtSize, a later bind near the end can ask for the next page again.
     */
    public void updatelist(ArrayList<AppointSetGet> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView image,iv_status;
        TextView category_name, date, text;
        public ViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.image);
            iv_status = (ImageView) v.findViewById(R.id.iv_status);
            category_name = (TextView) v.findViewById(R.id.category_name);
            text = (TextView) v.findViewById(R.id.text);
            date = (TextView) v.findViewById(R.id.date);
        }
    }
}
