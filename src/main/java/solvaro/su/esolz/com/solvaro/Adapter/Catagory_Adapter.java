/*
 * Shows categories as tappable rows and, on a tap, records the chosen category in static AppData
 * fields and then opens the next screen. Each bind sets the row's name from HTML and resets its
 * colour to black. A tap turns the name orange, copies the row's id, main category name and type
 * into AppData, then picks the target screen from the type string and finishes the hosting
 * activity. The context passed in must be an Activity, because the tap casts it in order to finish
 * it.
 */
package solvaro.su.esolz.com.solvaro.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import solvaro.su.esolz.com.solvaro.ItemDetailsActivityNew;
import solvaro.su.esolz.com.solvaro.LandingPage;
import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.customviews.LatoBoldTextView;
import solvaro.su.esolz.com.solvaro.setget.CatagorySetGet;
import solvaro.su.esolz.com.solvaro.volley.AppData;

public class Catagory_Adapter extends RecyclerView.Adapter<Catagory_Adapter.ViewHolder> {

   public Context mContext;
    /**
     * This is the caller's list, held by reference and read on every bind and tap, so the caller's
     * changes appear once it calls a notify method.
     */
    public ArrayList<CatagorySetGet> mContextivitySetGetLinkedList = null;
    ViewPager vp_best_rated;
    RecyclerView mRecyclerView;
    LatoBoldTextView txt1,txt2;
    RecyclerView recyclerView2;
    public ArrayList<CatagorySetGet> arraylist;
    TextView nodata;



public Catagory_Adapter(Context mContext, ArrayList<CatagorySetGet> _mcontetxtivityetGetLinkedList,
RecyclerView mRecyclerView,RecyclerView recyclerView2,
ViewPager vp_best_rated,LatoBoldTextView txt1,LatoBoldTextView txt2) {
        this.mContext = mContext;
        this.mContextivitySetGetLinkedList = _mcontetxtivityetGetLinkedList;
        this.mRecyclerView=mRecyclerView;
        this.recyclerView2=recyclerView2;
        this.vp_best_rated=vp_best_rated;
        this.txt1=txt1;
        this.txt2=txt2;

        // A second list filled with the same elements at construction, so later adds or removes on
        // the caller's list do not reach it.
        arraylist = new ArrayList<CatagorySetGet>();
        arraylist.addAll(mContextivitySetGetLinkedList);


        }


@Override
public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Replaces the RecyclerView given to the constructor with the one this adapter is actually
        // attached to.
        mRecyclerView = recyclerView;
        }

@Override
public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Because the parent is null, the layout_ attributes on the root of catagory_row are not
        // applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.catagory_row, null);

        //view holder to cache the view
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
        }

@Override
public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Html.fromHtml renders markup and entities in the name, so a name such as A &amp; B shows
        // as A & B.
        holder.catagory_name.setText(Html.fromHtml(mContextivitySetGetLinkedList.get(position).getCategory_name()));
        // A recycled row may carry the highlight of an earlier tap, so the layout's colour is set again.
        holder.catagory_name.setTextColor(Color.parseColor("#000000"));
        holder.mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The highlight colour stays on this holder until it is bound again.
                holder.catagory_name.setTextColor(Color.parseColor("#F08E33"));

                // position is the index captured at bind time. The AppData fields are shared
                // static state that each tap overwrites.
                AppData.cat_id = mContextivitySetGetLinkedList.get(position).getId();

                // catagory_id mirrors cat_id, so after a tap both hold the same id.
                AppData.catagory_id=AppData.cat_id;
                // This stores the main category name, not the category_name shown on the row.
                AppData.cat_name=mContextivitySetGetLinkedList.get(position).getMain_category_name();
                AppData.Cat_type = mContextivitySetGetLinkedList.get(position).getCat_type();
                // Type "1" opens LandingPage in product-listing mode and type "0" opens item
                // details, each followed by finishing the host activity. Any other value only
                // updates AppData and leaves the row orange. A null type throws here.
                if(AppData.Cat_type.equals("1")) {
                    Intent i = new Intent(view.getContext(), LandingPage.class);
                    i.putExtra("LandingPage", "productlisting");
                    view.getContext().startActivity(i);

                    ((Activity)mContext).finish();
                }else if(AppData.Cat_type.equals("0")){
                    Intent i = new Intent(view.getContext(), ItemDetailsActivityNew.class);
                    i.putExtra("from","landing");
                    view.getContext().startActivity(i);
                    ((Activity)mContext).finish();
                }

            }
        });

}

@Override
public long getItemId(int position) {
        return super.getItemId(position);
        }


@Override
public int getItemCount() {
        // Logs the size on every call, and RecyclerView calls this often.
        Log.d("Linklist", String.valueOf(mContextivitySetGetLinkedList.size()));

        return mContextivitySetGetLinkedList.size();
        }

/**
 * Caches the name text and the clickable container from catagory_row.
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
}
