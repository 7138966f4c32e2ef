/*
 * Lists menu items with an image, two prices, a validity label and an overlay for expired promos,
 * and it drives paging for the host MenuActivity. When the last row is bound, it increments the
 * host's page counter and calls callurl. New results are expected back through updateList, which
 * appends them and redraws every row. The askedAtSize field ties these steps together so that each
 * list length triggers at most one page request. The label language comes from the "lang" value in
 * the "save_lang" preferences.
 */
package solvaro.su.esolz.com.solvaro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import solvaro.su.esolz.com.solvaro.MenuActivity;
import solvaro.su.esolz.com.solvaro.MenuProductDetails;
import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.setget.SetGetMenu;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder>  {
    Context con;
    MenuActivity activity;
    ArrayList<SetGetMenu>list;
    SharedPreferences sharedPreferences2;
    // The list size at which the next page was last asked for, so binding the last row again asks
    // for no further page until the list has grown.
    int askedAtSize = 0;
    /**
     * The list is kept by reference, so updateList also appends to the caller's list.
     */
    public MenuAdapter(MenuActivity activity, ArrayList<SetGetMenu> list){
        this.activity=activity;
        this.list=list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = null;
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menu_apapter_new, null);

        //view holder to cache the view
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        Log.d("ITEM_IMAGE", list.get(i).getItem_image());
        sharedPreferences2 = activity.getSharedPreferences("save_lang", Context.MODE_PRIVATE);
        // An empty image string loads the placeholder drawable itself. A null image string throws
        // at equals.
        if (list.get(i).getItem_image().equals("")) {
            Picasso.with(activity).load(R.drawable.placeholder).placeholder(R.drawable.placeholder).fit().into(viewHolder.image_view);
        } else {
            Picasso.with(activity).load(list.get(i).getItem_image()).placeholder(R.drawable.placeholder).fit().into(viewHolder.image_view);
        }
        viewHolder.name.setText(Html.fromHtml(list.get(i).getItem_name()));
        // The price view shows the old price and stripprice below shows the current item price,
        // each followed by a euro sign.
        viewHolder.price.setText(list.get(i).getItem_old_price() + "\u20ac");
        Log.d("GETITEMPRICE:::::::" ,list.get(i).getItem_price());
        // reaching the last row loads the next page
        if (i==list.size()-1 && askedAtSize<list.size()){
            // Example: with 10 items, binding index 9 sets askedAtSize to 10 and requests page +
            // 1. Binding index 9 again asks for nothing, and only after updateList grows the list
            // to 20 does index 19 ask again. An empty next page leaves the size at 10, so paging
            // stops there.
            askedAtSize=list.size();
            activity.page =activity.page+1;
            activity.callurl();
        }
        // The listener captures the bind-time index i and opens the item found at that index when
        // tapped.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MenuProductDetails.class);
                        intent.putExtra("item_id",list.get(i).getItem_id());

                Log.d("Item id", "::::" + list.get(i).getItem_id());
                        activity.startActivity(intent);
            }
        });

        // When getDateover is true outside_imageview is hidden. Both branches set the visibility,
        // so a recycled view never keeps its previous state.
        if(list.get(i).getDateover()){
            viewHolder.outside_imageview.setVisibility(View.GONE);
        }else {
            viewHolder.outside_imageview.setVisibility(View.VISIBLE);
        }

        viewHolder.stripprice.setText(list.get(i).getItem_price() + "\u20ac");
        // The strike-through flag is ORed into the existing paint flags, so flags already on the
        // view are kept.
        viewHolder.stripprice.setPaintFlags(viewHolder.stripprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Only the exact value "eng" takes this branch. A missing preference reads as "" and gets
        // the Italian labels.
        if (sharedPreferences2.getString("lang", "").equals("eng")) {


            // Expired promos disable the row and the other branch enables it again, so a recycled
            // view opens an item whose promo is still valid.
            if (list.get(i).isPromo_over()) {
                viewHolder.rlblurry.setVisibility(View.VISIBLE);
                // Expired rows show the bare date without the "Valid Until" prefix.
                viewHolder.validdate.setText(list.get(i).getValid_until());
                viewHolder.itemView.setEnabled(false);
                viewHolder.itemView.setClickable(false);
            } else {
                viewHolder.rlblurry.setVisibility(View.GONE);
                viewHolder.itemView.setEnabled(true);
                viewHolder.itemView.setClickable(true);
                viewHolder.validdate.setText("Valid Until\n" + list.get(i).getValid_until());
            }


        } else  {
            if (list.get(i).isPromo_over()) {
                viewHolder.rlblurry.setVisibility(View.VISIBLE);
                viewHolder.validdate.setText(list.get(i).getValid_until());
                viewHolder.itemView.setEnabled(false);
                viewHolder.itemView.setClickable(false);
            } else {
                viewHolder.rlblurry.setVisibility(View.GONE);
                viewHolder.itemView.setEnabled(true);
                viewHolder.itemView.setClickable(true);
                // The 13sp size is set only in this branch, and it stays on the view when the view
                // is later rebound in another branch.
                viewHolder.validdate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                viewHolder.validdate.setText("Valido fino a\n" + list.get(i).getValid_until());
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image_view;
        TextView name,price,stripprice,validdate;
        RelativeLayout rlblurry;
        ImageView outside_imageview;
        public ViewHolder(View view) {
            super(view);


        image_view=view.findViewById(R.id.image_view);
        name=view.findViewById(R.id.name);
        price=view.findViewById(R.id.price);
        rlblurry=view.findViewById(R.id.rlblurry);
          stripprice=view.findViewById(R.id.stripprice);
        validdate=view.findViewById(R.id.validdate);
            outside_imageview=view.findViewById(R.id.outside_imageview);

        }
    }

    /**
     * Appends rather than replaces, and notifyDataSetChanged rebinds every row. The larger size is
     * what lets the last-row check ask for another page.
     */
    public void updateList(ArrayList<SetGetMenu> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
