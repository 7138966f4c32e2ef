/*
 * Fills a RecyclerView with top-rated company cards, each showing a category name, an address and
 * a picture loaded by Picasso. Tapping a card copies that entry's category id, main category name
 * and food status into static AppData fields. It then opens ItemDetailsActivityNew with the extra
 * "from" set to "landing".
 */
package solvaro.su.esolz.com.solvaro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import solvaro.su.esolz.com.solvaro.ItemDetailsActivityNew;
import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.customviews.LatoBoldTextView;
import solvaro.su.esolz.com.solvaro.customviews.LatoRegularTextView;
import solvaro.su.esolz.com.solvaro.setget.BestRatedCompanySetGet;
import solvaro.su.esolz.com.solvaro.volley.AppData;

public class TopRatedCompanyAdapter extends RecyclerView.Adapter<TopRatedCompanyAdapter.ViewHolder> {
    Context con;
    public ArrayList<BestRatedCompanySetGet> bestRatedCompanySetGetArrayList=null;
    /**
     * The list is kept by reference, and getItemCount reads its current size.
     */
    public TopRatedCompanyAdapter(Context con,ArrayList<BestRatedCompanySetGet> bestRatedCompanySetGetArrayList) {
        this.con=con;
        this.bestRatedCompanySetGetArrayList=bestRatedCompanySetGetArrayList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // Passing the parent with false applies the root element's layout_* attributes but leaves
        // attaching the view to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_company2, viewGroup, false);
      ViewHolder mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // txt1 shows getCategory_name, while the tap handler below reads getMain_category_name.
        viewHolder.txt1.setText(bestRatedCompanySetGetArrayList.get(position).getCategory_name());
        viewHolder.txt2 .setText(bestRatedCompanySetGetArrayList.get(position).getAddress());

        try {
            // The image load is wrapped in a try because Picasso can throw on a bad path before
            // the request starts, for example on an empty one. A null path shows the placeholder.
            // Failed loads, and paths that throw, also fall back to the placeholder.
            Picasso.with(con).load(bestRatedCompanySetGetArrayList.get(position).getPicture())
                    .fit()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(viewHolder.image);
        } catch (Exception e) {
            e.printStackTrace();
            // Cancelling first stops a request still tied to this recycled view from later
            // replacing the placeholder that is set next.
            Picasso.with(con).cancelRequest(viewHolder.image);
            viewHolder.image.setImageResource(R.drawable.placeholder);
        }


      // Each bind sets a new listener that replaces the old one. It captures the position at bind
      // time, so after the list changes without a rebind, a tap reads whatever entry is at that
      // index, or throws if the index is past the end.
      viewHolder.mainlayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {


              // The three AppData fields are written before startActivity, so they already hold
              // this entry's values when the activity is launched.
              AppData.catagory_id=bestRatedCompanySetGetArrayList.get(position).getCategory_id();
              AppData.cat_name=bestRatedCompanySetGetArrayList.get(position).getMain_category_name();
              AppData.food_status=bestRatedCompanySetGetArrayList.get(position).getFood_status();



              // The Intent is built from the clicked view's context rather than from con.
              Intent in = new Intent(view.getContext(), ItemDetailsActivityNew.class);
              in.putExtra("from","landing");
              view.getContext().startActivity(in);
          }
      });

    }

    @Override
    public int getItemCount() {
        return bestRatedCompanySetGetArrayList.size();
    }

    /**
     * Being static, the holder keeps no reference to the adapter. Its four views are found once
     * per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LatoBoldTextView txt1 ;
        LatoRegularTextView  txt2;
        ImageView image;
        LinearLayout mainlayout;

        public ViewHolder(View itemView)
        {
            super(itemView);

            txt1=(LatoBoldTextView)itemView.findViewById(R.id.txt1) ;
            txt2=(LatoRegularTextView)itemView.findViewById(R.id.txt2) ;
            image=(ImageView)itemView.findViewById(R.id.image);
            mainlayout=(LinearLayout)itemView.findViewById(R.id.mainlayout);
        }
    }


}
