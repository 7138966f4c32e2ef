/*
 * Binds company entries into RecyclerView rows that show the name, address, distance, picture and
 * a five-star rating. Each row is also a link to the details screen. Tapping a row writes the
 * entry's category id, main category name and food status into static fields on AppData, then
 * starts ItemDetailsActivityNew with "from" set to "landing". The next screen therefore gets its
 * selection from that shared state, not from intent extras. Binding the last row raises page_no on
 * the CatagoryFrag that was passed in and calls its allCompany(). getItemCount reads the list
 * given to the constructor on every call, so entries appended to that same list object are
 * counted.
 */
package solvaro.su.esolz.com.solvaro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import solvaro.su.esolz.com.solvaro.ItemDetailsActivityNew;
import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.customviews.LatoRegularTextView;
import solvaro.su.esolz.com.solvaro.fragment.CatagoryFrag;
import solvaro.su.esolz.com.solvaro.setget.AllCompanySetGet;
import solvaro.su.esolz.com.solvaro.volley.AppData;

public class AllCompanyAdapter extends RecyclerView.Adapter<AllCompanyAdapter.ViewHolder>  {



    /**
     * Supplies the page counter and the allCompany() call that the paging step in onBindViewHolder
     * drives.
     */
    CatagoryFrag catagoryFrag;
    /**
     * Held by reference, so the caller and this adapter share one list. Every bound position
     * indexes into it and must be below its size.
     */
    public ArrayList<AllCompanySetGet> allCompanySetGetArrayList = null;
    Context con;
    // The list size at which the next page was last asked for, so binding the last row again asks
    // for no further page until the list has grown.
    int askedAtSize = 0;


    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row only sets
     * values. star1 through star5 are filled in that order by the rating ranges.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView txt1;
        LatoRegularTextView txt2;
        RelativeLayout mainlayout;
        TextView txt_distance;

        ImageView star1, star2, star3, star4, star5;


        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);

            txt1 = (TextView)itemView.findViewById(R.id.txt1);
            txt2 = (LatoRegularTextView) itemView.findViewById(R.id.txt2);
            image = (ImageView)itemView.findViewById(R.id.image);
            mainlayout = (RelativeLayout)itemView.findViewById(R.id.mainlayout);

            star1 = (ImageView) itemView.findViewById(R.id.star1);
            star2 = (ImageView) itemView.findViewById(R.id.star2);
            star3 = (ImageView) itemView.findViewById(R.id.star3);
            star4 = (ImageView) itemView.findViewById(R.id.star4);
            star5 = (ImageView) itemView.findViewById(R.id.star5);

            txt_distance=(TextView)itemView.findViewById(R.id.txt_distance);

        }
    }

    public AllCompanyAdapter(Context con, ArrayList<AllCompanySetGet> allCompanySetGetArrayList, CatagoryFrag catagoryFrag)
    {


        this.con = con;
        this.allCompanySetGetArrayList = allCompanySetGetArrayList;
        this.catagoryFrag=catagoryFrag;


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only so the row's layout params resolve. attachToRoot is false
        // because RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_company1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {

        String catname="<body style='color:#000000;'><b>"+allCompanySetGetArrayList.get(position).getCategory_name()+"</b></body>";

        // The name goes through Html.fromHtml, so tags or entities in it are rendered rather than
        // shown as raw text.
        holder.txt1.setText(Html.fromHtml(allCompanySetGetArrayList.get(position).getCategory_name()));



        holder.txt2.setText(allCompanySetGetArrayList.get(position).getAddress());
        // The distance string is shown exactly as supplied, with no unit conversion.
        holder.txt_distance.setText(allCompanySetGetArrayList.get(position).getDistance());

        // Clear stars left over from a recycled view
        holder.star1.setImageResource(R.drawable.yellow_bordered_star);
        holder.star2.setImageResource(R.drawable.yellow_bordered_star);
        holder.star3.setImageResource(R.drawable.yellow_bordered_star);
        holder.star4.setImageResource(R.drawable.yellow_bordered_star);
        holder.star5.setImageResource(R.drawable.yellow_bordered_star);

        // A failure while starting the image request is logged and the row still binds, showing
        // the placeholder instead of whatever image the recycled view had.
        try
        {
            // Picasso shows the placeholder while loading and again on a failed download. fit()
            // scales the image to the ImageView's measured size.
            Picasso.with(con).load(allCompanySetGetArrayList.get(position).getPicture()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).fit().into(holder.image);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Picasso.with(con).cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.placeholder);
        }



        // The rating arrives as text and is compared as a number, so "0", "0.00" or a negative
        // value all show empty stars.
        if(Float.parseFloat(allCompanySetGetArrayList.get(position).getRating()) <= 0)
        {
            holder.star1.setImageResource(R.drawable.yellow_bordered_star);
            holder.star2.setImageResource(R.drawable.yellow_bordered_star);
            holder.star3.setImageResource(R.drawable.yellow_bordered_star);
            holder.star4.setImageResource(R.drawable.yellow_bordered_star);
            holder.star5.setImageResource(R.drawable.yellow_bordered_star);
        }
        else
        {
            // Each range fills whole stars up to the value and a half star for the remainder, e.g.
            // 3.2 falls in (3, 3.5] and gives three full stars and a half fourth. Later branches
            // rely on earlier ones having ruled out lower values, which is why some checks give
            // only an upper bound. A non-numeric rating throws NumberFormatException above, and
            // values above 5 leave all five bordered stars set above.
            if (Float.parseFloat(allCompanySetGetArrayList.get(position).getRating()) <= 0.5 && Float.parseFloat(allCompanySetGetArrayList.get(position).getRating()) > 0) {
                holder.star1.setImageResource(R.drawable.half_yellow_star);

            } else if (Float.parseFloat(allCompanySetGetArrayList.get(position).getRating()) > 0.5 && Float.parseFloat(allCompanySetGetArrayList.get(position).getRating()) <= 1) {
                holder.star1.setImageResource(R.drawable.yellow_star);

            } else if (Float.parseFloat(allCompanySetGetArrayList.get(position).getRating()) <= 1.5) {
                holder.star1.setImageResource(R.drawable.yellow_star);
                holder.star2.setImageResource(R.drawable.half_yellow_star);
            } else if (Float.parseFloat(allCompanySetGetArrayList.get(position).getRating()) > 1.5 && Float.parseFloat(allCompanySetGetArrayList.get(position).getRating()) <= 2) {
                holder.star1.setImageResource(R.drawable.yellow_star);
                holder.star2.setImageResource(R.drawable.yellow_star);
            } else if (Float.parseFloat(allCompanySetGetArrayList.get(position).getRating()) <= 2.5) {
                holder.star1.setImageResource(R.drawable.yellow_star);
                holder.star2.setImageResource(R.drawable.yellow_star);
                holder.star3.setImageResource(R.drawable.half_yellow_star);
            } else if (Float.parseFloat(allCompanySetGetArrayList.get(position).getRating()) > 2.5 && Float.parseFloat(allCompanySetGetArrayList.get(position).getRating()) <= 3) {
                holder.star1.setImageResource(R.drawable.yellow_star);
                holder.star2.setImageResource(R.drawable.yellow_star);
                holder.star3.setImageResource(R.drawable.yellow_star);
            } else if (Float.parseFloat(allCompanySetGetArrayList.get(position).getRating()) <= 3.5) {
                holder.star1.setImageResource(R.drawable.yellow_star);
                holder.star2.setImageResource(R.drawable.yellow_star);
                holder.star3.setImageResource(R.drawable.yellow_star);
                holder.star4.setImageResource(R.drawable.half_yellow_star);
            } else if (Float.parseFloat(allCompanySetGetArrayList.get(position).getRating()) > 3.5 && Float.parseFloat(allCompanySetGetArrayList.get(position).getRating()) <= 4) {
                holder.star1.setImageResource(R.drawable.yellow_star);
                holder.star2.setImageResource(R.drawable.yellow_star);
                holder.star3.setImageResource(R.drawable.yellow_star);
                holder.star4.setImageResource(R.drawable.yellow_star);
            } else if (Float.parseFloat(allCompanySetGetArrayList.get(position).getRating()) <= 4.5) {
                holder.star1.setImageResource(R.drawable.yellow_star);
                holder.star2.setImageResource(R.drawable.yellow_star);
                holder.star3.setImageResource(R.drawable.yellow_star);
                holder.star4.setImageResource(R.drawable.yellow_star);
                holder.star5.setImageResource(R.drawable.half_yellow_star);
            } else if (Float.parseFloat(allCompanySetGetArrayList.get(position).getRating()) > 4.5 && Float.parseFloat(allCompanySetGetArrayList.get(position).getRating()) <= 5) {
                holder.star1.setImageResource(R.drawable.yellow_star);
                holder.star2.setImageResource(R.drawable.yellow_star);
                holder.star3.setImageResource(R.drawable.yellow_star);
                holder.star4.setImageResource(R.drawable.yellow_star);
                holder.star5.setImageResource(R.drawable.yellow_star);
            }
        }

        // A new listener is set on every bind, replacing the one a recycled view carried. position
        // is captured, so a tap reads whichever entry sits at that index when it happens.
        holder.mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // These static fields must be written before startActivity, because the opened
                // screen gets its selection from them.
                AppData.catagory_id = allCompanySetGetArrayList.get(position).getCategory_id();
                AppData.cat_name = allCompanySetGetArrayList.get(position).getMain_category_name();
                AppData.food_status = allCompanySetGetArrayList.get(position).getFood_status();

                // The view's own context starts the activity, so no stored Context is needed here.
                Intent i = new Intent(v.getContext(), ItemDetailsActivityNew.class);
                i.putExtra("from","landing");
                v.getContext().startActivity(i);
            }
        });






        // Load the next page once the last item is shown
        if(position == allCompanySetGetArrayList.size() - 1 && askedAtSize < allCompanySetGetArrayList.size())
        {
            // The size is recorded before allCompany() runs, so another bind of the last row
            // meanwhile cannot request a second page. For example, with 10 entries, binding index
            // 9 sets this to 10. Index 9 then asks for nothing more until the list holds over 10
            // entries.
            askedAtSize = allCompanySetGetArrayList.size();
            // The page number is advanced here, not by the fragment, so every allCompany() call
            // triggered from this adapter fetches the following page.
            catagoryFrag.page_no = catagoryFrag.page_no + 1;

            catagoryFrag.allCompany();
        }
    }



    @Override
    public int getItemCount() {
        // Zero for an empty list, so no rows bind and no page request fires from this adapter.
        return  allCompanySetGetArrayList.size();
    }


}
