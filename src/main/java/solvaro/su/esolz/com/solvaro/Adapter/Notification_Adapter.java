/*
 * Binds one notification per row from a list the adapter shares with its caller, choosing the
 * row's body and status icon by the notification's type. A tap stores an id in the static
 * AppData.catagory_id and then starts the matching screen. More rows arrive through updatelist,
 * which grows that same list, so getItemCount follows it.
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

import solvaro.su.esolz.com.solvaro.ActivityShowReview;
import solvaro.su.esolz.com.solvaro.Appointment_Details;
import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.fragment.NotificationFrag;
import solvaro.su.esolz.com.solvaro.setget.SetGetNoti;
import solvaro.su.esolz.com.solvaro.volley.AppData;

/**
 * The user's notifications: the business, what happened and when. A tap opens the appointment or
 * the business's reviews the notification is about.
 */
public class Notification_Adapter extends RecyclerView.Adapter<Notification_Adapter.ViewHolder> {

    /**
     * This is the caller's own list, not a copy, so updatelist and any change made by the caller
     * act on the same rows.
     */
    ArrayList<SetGetNoti> list;
    Activity activity;
    NotificationFrag notificationFrag;

    public Notification_Adapter(NotificationFrag notificationFrag, ArrayList<SetGetNoti> list, FragmentActivity activity) {
        this.notificationFrag = notificationFrag;
        this.list = list;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_adapter_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The value is final so that the click listener created below for this bind reads this
        // row's data.
        final SetGetNoti noti = list.get(position);
        holder.name.setText(noti.getCatgeoryname());
        holder.date.setText(noti.getDate());
        // An appointment notification shows the booked date and its status as the appointment
        // list does ("0" pending, "1" accepted, "2" cancelled); a review one who wrote what.
        if (noti.getType().equals("appointment")) {
            holder.text.setText(noti.getAppointment_date());
            holder.iv_status.setVisibility(View.VISIBLE);
            if (noti.getApp_status().equals("0")) {
                holder.iv_status.setImageResource(R.drawable.pending);
            } else if (noti.getApp_status().equals("1")) {
                holder.iv_status.setImageResource(R.drawable.accepted);
            } else if (noti.getApp_status().equals("2")) {
                holder.iv_status.setImageResource(R.drawable.cancel);
            }
        } else {
            // Every type other than "appointment" lands here. The status icon is hidden and the
            // text reads as "user: comment".
            holder.text.setText(noti.getUsername() + ": " + noti.getComment());
            holder.iv_status.setVisibility(View.GONE);
        }

        // An empty URL loads the placeholder drawable directly instead of a URL. equals is called
        // on getCategoryimage, so it must not be null.
        if (!noti.getCategoryimage().equals("")) {
            Picasso.with(activity).load(noti.getCategoryimage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).fit().into(holder.image);
        } else {
            Picasso.with(activity).load(R.drawable.placeholder).fit().into(holder.image);
        }

        // A new listener is set on each bind, replacing the one left from the row this holder
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appointment_Details sends AppData.catagory_id as the appointment id, while the
                // reviews screen sends it as the business id.
                if (noti.getType().equals("appointment")) {
                    AppData.catagory_id = noti.getAppointment_id();
                    Intent i = new Intent(activity, Appointment_Details.class);
                    activity.startActivity(i);
                } else if (noti.getType().equals("review")) {
                    AppData.catagory_id = noti.getCategory_id();
                    Intent i = new Intent(activity, ActivityShowReview.class);
                    i.putExtra("from", "notification");
                    activity.startActivity(i);
                }
            }
        });
    }

    /**
     * Appends to the rows already shown.
     */
    public void updatelist(ArrayList<SetGetNoti> list) {
        this.list.addAll(list);
        // notifyDataSetChanged redraws every row, not only the appended ones.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image, iv_status;
        TextView name, text, date;

        public ViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.noti_image);
            iv_status = (ImageView) v.findViewById(R.id.noti_status);
            name = (TextView) v.findViewById(R.id.noti_name);
            text = (TextView) v.findViewById(R.id.noti_text);
            date = (TextView) v.findViewById(R.id.noti_date);
        }
    }
}
