/*
 * Builds ViewPager pages for best-rated companies. Each page shows a name, address, converted
 * distance, picture and a five-star rating. The page count comes from the size argument, not from
 * the list. Pages are inflated fresh in instantiateItem, added to the container and removed again
 * in destroyItem. Tapping a page fills the same AppData fields as the all-company rows: category
 * id, main category name and food status. It then opens ItemDetailsActivityNew with "from" set to
 * "landing".
 */
package solvaro.su.esolz.com.solvaro.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import solvaro.su.esolz.com.solvaro.ItemDetailsActivityNew;
import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.setget.BestRatedCompanySetGet;
import solvaro.su.esolz.com.solvaro.volley.AppData;

public class BestRatedAdapter extends PagerAdapter {
    ArrayList<BestRatedCompanySetGet> list;
    Activity activity;
    LayoutInflater inflate;
    /**
     * Page count reported to the pager. It must not exceed list.size(), or list.get(position)
     * throws for the extra pages.
     */
    int size;

    public BestRatedAdapter(FragmentActivity activity, ArrayList<BestRatedCompanySetGet> list, int size) {
        this.activity = activity;
        this.list = list;
        this.size = size;
        inflate = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned from instantiateItem, so a view matches
        // only its own page.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each page is inflated anew rather than recycled. Any star that no branch sets keeps the
        // drawable from the layout.
        View imageLayout = inflate.inflate(R.layout.content_company2, container, false);

        LinearLayout mainlayout = (LinearLayout) imageLayout.findViewById(R.id.mainlayout);


        ImageView image = (ImageView) imageLayout.findViewById(R.id.image);

        TextView txt1 = (TextView) imageLayout.findViewById(R.id.txt1);
        TextView txt2 = (TextView) imageLayout.findViewById(R.id.txt2);
        TextView txt_distance = (TextView) imageLayout.findViewById(R.id.txt_distance);

        ImageView star1 = (ImageView) imageLayout.findViewById(R.id.star1);
        ImageView star2 = (ImageView) imageLayout.findViewById(R.id.star2);
        ImageView star3 = (ImageView) imageLayout.findViewById(R.id.star3);
        ImageView star4 = (ImageView) imageLayout.findViewById(R.id.star4);
        ImageView star5 = (ImageView) imageLayout.findViewById(R.id.star5);

        // For each page, the rating and distance strings must parse as floats, or
        // NumberFormatException is thrown.
        String catname="<body style='color:#000000;'><b>"+list.get(position).getCategory_name()+"</b></body>";

        txt1.setText(Html.fromHtml(list.get(position).getCategory_name()));

        txt2.setText(list.get(position).getAddress());
        // The distance text is parsed, divided by 1000 and formatted to one decimal in the default
        // locale, then " K MI" is appended. For example, "2345" becomes 2.345 and shows as "2.3 K
        // MI".
        txt_distance.setText(String.format("%.1f",(Float.parseFloat(list.get(position).getDistance())/1000))+" K MI");

        // With a null picture no request is made, and the image keeps the layout's default
        // drawable.
        if (list.get(position).getPicture() != null) {
            Picasso.with(activity).load(list.get(position).getPicture()).fit().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(image);
        }


        // The rating is compared as a number, so any spelling of zero, or a negative value, shows
        // empty stars.
        if (Float.parseFloat(list.get(position).getRating()) <= 0) {
            star1.setImageResource(R.drawable.yellow_bordered_star);
            star2.setImageResource(R.drawable.yellow_bordered_star);
            star3.setImageResource(R.drawable.yellow_bordered_star);
            star4.setImageResource(R.drawable.yellow_bordered_star);
            star5.setImageResource(R.drawable.yellow_bordered_star);
        } else {
            // The ranges match the all-company rows. For example, 2.5 gives two full stars and a
            // half third, while 5 fills all five. A value above 5 matches no branch.
            if (Float.parseFloat(list.get(position).getRating()) <= 0.5 && Float.parseFloat(list.get(position).getRating()) > 0) {
                star1.setImageResource(R.drawable.half_yellow_star);

            } else if (Float.parseFloat(list.get(position).getRating()) > 0.5 && Float.parseFloat(list.get(position).getRating()) <= 1) {
                star1.setImageResource(R.drawable.yellow_star);

            } else if (Float.parseFloat(list.get(position).getRating()) <= 1.5) {
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.half_yellow_star);
            } else if (Float.parseFloat(list.get(position).getRating()) > 1.5 && Float.parseFloat(list.get(position).getRating()) <= 2) {
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.yellow_star);
            } else if (Float.parseFloat(list.get(position).getRating()) <= 2.5) {
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.yellow_star);
                star3.setImageResource(R.drawable.half_yellow_star);
            } else if (Float.parseFloat(list.get(position).getRating()) > 2.5 && Float.parseFloat(list.get(position).getRating()) <= 3) {
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.yellow_star);
                star3.setImageResource(R.drawable.yellow_star);
            } else if (Float.parseFloat(list.get(position).getRating()) <= 3.5) {
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.yellow_star);
                star3.setImageResource(R.drawable.yellow_star);
                star4.setImageResource(R.drawable.half_yellow_star);
            } else if (Float.parseFloat(list.get(position).getRating()) > 3.5 && Float.parseFloat(list.get(position).getRating()) <= 4) {
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.yellow_star);
                star3.setImageResource(R.drawable.yellow_star);
                star4.setImageResource(R.drawable.yellow_star);
            } else if (Float.parseFloat(list.get(position).getRating()) <= 4.5) {
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.yellow_star);
                star3.setImageResource(R.drawable.yellow_star);
                star4.setImageResource(R.drawable.yellow_star);
                star5.setImageResource(R.drawable.half_yellow_star);
            } else if (Float.parseFloat(list.get(position).getRating()) > 4.5 && Float.parseFloat(list.get(position).getRating()) <= 5) {
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.yellow_star);
                star3.setImageResource(R.drawable.yellow_star);
                star4.setImageResource(R.drawable.yellow_star);
                star5.setImageResource(R.drawable.yellow_star);
            }
        }



        mainlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {

                // Written before the activity starts, because the details screen gets its
                // selection from these static fields.
                AppData.catagory_id = list.get(position).getCategory_id();
                AppData.cat_name = list.get(position).getMain_category_name();
                AppData.food_status = list.get(position).getFood_status();


                Intent i = new Intent(v.getContext(), ItemDetailsActivityNew.class);
                i.putExtra("from","landing");
                v.getContext().startActivity(i);

            }
        });


        // The page must be in the container before it is returned, since the pager only positions
        // views already added.
        container.addView(imageLayout);

        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the page root inflated from content_company2 to be a LinearLayout;
        // otherwise it throws ClassCastException.
        container.removeView((LinearLayout) object);
    }
}
