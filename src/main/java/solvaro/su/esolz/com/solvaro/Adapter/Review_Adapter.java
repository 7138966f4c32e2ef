/*
 * Binds the reviewer's name, text, date, star rating and rounded picture for each review, reusing
 * ProductAdapter.setStars for the stars. Paging is driven by binding. Showing the last row raises
 * the activity's page counter and calls its apiCall, and the next page comes back through
 * updatelist, which appends to the same list.
 */
package solvaro.su.esolz.com.solvaro.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import solvaro.su.esolz.com.solvaro.ActivityShowReview;
import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.helper.RoundedTransformation;
import solvaro.su.esolz.com.solvaro.setget.ReviewSetGet;

/**
 * Lists the reviews of a business and asks ActivityShowReview for the next page when the last row
 * is shown.
 */
public class Review_Adapter extends RecyclerView.Adapter<Review_Adapter.ViewHolder> {

    Context context;
    ArrayList<ReviewSetGet> list;
    /**
     * The field has the concrete type ActivityShowReview because the adapter writes its page field
     * and calls its apiCall.
     */
    ActivityShowReview activity;

    public Review_Adapter(Context context, ArrayList<ReviewSetGet> list, ActivityShowReview activity) {
        this.context = context;
        this.list = list;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_adapter_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(list.get(position).getReviewedbyName());
        holder.review.setText(list.get(position).getReview());
        holder.date.setText(list.get(position).getDate());
        // The rating is a numeric string. For example, "4.5" gives four full stars and a half
        // fifth, and "0" gives five bordered stars.
        ProductAdapter.setStars(holder.stars, list.get(position).getRating());

        // A reviewer without a picture gets the placeholder through the same rounded transform.
        if (!list.get(position).getReviewedbyImage().equals("")) {
            Picasso.with(context).load(list.get(position).getReviewedbyImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).fit().transform(new RoundedTransformation()).into(holder.image);
        } else {
            Picasso.with(context).load(R.drawable.placeholder).fit().transform(new RoundedTransformation()).into(holder.image);
        }

        // Load the next page once the last review is shown
        if (position == list.size() - 1) {
            // The page is raised before apiCall, so the field already holds the new value when
            // that call runs. An empty list binds no row, so nothing is requested from here.
            activity.page = activity.page + 1;
            activity.apiCall();
        }
    }

    /**
     * Appends the next page to the rows already shown.
     */
    public void updatelist(ArrayList<ReviewSetGet> list) {
        // This list is the one passed to the constructor, so the caller's list grows too.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, review, date;
        ImageView[] stars;

        public ViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.reviewer_image);
            name = (TextView) v.findViewById(R.id.reviewer_name);
            review = (TextView) v.findViewById(R.id.review_text);
            date = (TextView) v.findViewById(R.id.review_date);
            stars = new ImageView[]{(ImageView) v.findViewById(R.id.star1), (ImageView) v.findViewById(R.id.star2),
                    (ImageView) v.findViewById(R.id.star3), (ImageView) v.findViewById(R.id.star4),
                    (ImageView) v.findViewById(R.id.star5)};
        }
    }
}
