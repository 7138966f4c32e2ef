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
import solvaro.su.esolz.com.solvaro.setget.SetGetProduct;
import solvaro.su.esolz.com.solvaro.volley.AppData;

/**
 * The businesses of the category shown by ProductListing: name, address, picture and rating. A tap
 * opens the business in ItemDetailsActivityNew.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    Context con;
    ArrayList<SetGetProduct> productList;

    /**
     * Holds the five star views in order, index 0 first, as setStars expects.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt1, txt_distance;
        LatoRegularTextView txt2;
        RelativeLayout mainlayout;
        ImageView image;
        ImageView[] stars;

        public ViewHolder(View itemView) {
            super(itemView);
            txt1 = (TextView) itemView.findViewById(R.id.txt1);
            txt2 = (LatoRegularTextView) itemView.findViewById(R.id.txt2);
            image = (ImageView) itemView.findViewById(R.id.image);
            mainlayout = (RelativeLayout) itemView.findViewById(R.id.mainlayout);
            txt_distance = (TextView) itemView.findViewById(R.id.txt_distance);
            stars = new ImageView[]{(ImageView) itemView.findViewById(R.id.star1), (ImageView) itemView.findViewById(R.id.star2),
                    (ImageView) itemView.findViewById(R.id.star3), (ImageView) itemView.findViewById(R.id.star4),
                    (ImageView) itemView.findViewById(R.id.star5)};
        }
    }

    public ProductAdapter(Context con, ArrayList<SetGetProduct> productList) {
        this.con = con;
        this.productList = productList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_company1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The name may carry HTML markup or entities, so it is rendered through Html.fromHtml.
        holder.txt1.setText(Html.fromHtml(productList.get(position).getCategory_name()));
        holder.txt2.setText(productList.get(position).getAddress());
        // The listing sends no distance, so the row's distance field is not shown.
        holder.txt_distance.setVisibility(View.GONE);

        // A failing load call is only logged, so the rest of the row still binds.
        try {
            Picasso.with(con).load(productList.get(position).getPicture()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).fit().into(holder.image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The rating must parse as a float. The parse in setStars is not guarded.
        setStars(holder.stars, productList.get(position).getRating());

        holder.mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppData.cat_name already holds the category being listed, which is what the
                // details screen shows in its top bar and what the listing shows on return. The
                // listing does not send food_status, so the value set with the category stays.
                AppData.catagory_id = productList.get(position).getCategory_id();

                Intent i = new Intent(v.getContext(), ItemDetailsActivityNew.class);
                // "from" tells the details screen it was opened from a listing.
                i.putExtra("from", "home");
                v.getContext().startActivity(i);
            }
        });
    }

    /**
     * Fills the stars the way the company lists do: a full star up to the rating, a half star for
     * a remainder of up to one half, e.g. 3.2 gives three full stars and a half fourth.
     */
    static void setStars(ImageView[] stars, String rating) {
        // Worked examples: 4.5 gives four full stars and a half fifth, since 4.5 is not above 4.5
        // but is above 4. A whole 3.0 gives three full and no half star. Anything above 5 fills
        // all five, and 0 or less leaves all five bordered.
        float value = Float.parseFloat(rating);
        // The loop follows the array length rather than a fixed five.
        for (int i = 0; i < stars.length; i++) {
            if (value > i + 0.5f) {
                stars[i].setImageResource(R.drawable.yellow_star);
            } else if (value > i) {
                stars[i].setImageResource(R.drawable.half_yellow_star);
            } else {
                stars[i].setImageResource(R.drawable.yellow_bordered_star);
            }
        }
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }
}
