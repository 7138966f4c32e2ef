/*
 * Shows the products of the category held in AppData as a list fetched from the server, and lets
 * the user search that category through a search bar that fades in and out. onResume reloads the
 * listing each time the fragment comes back into view. Cancelling a search reloads it the same
 * way. For a signed-in user, ActiveStatus is asked first, and a negative answer wipes the login
 * preferences and sends the user to a login screen. Guests skip that check. Both AsyncTasks
 * replace the shared productList field in the background and build a new ProductAdapter on the UI
 * thread. The map button passes that same list on, and all visible text is picked from the stored
 * language, "eng" or "ita".
 */
package solvaro.su.esolz.com.solvaro.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.Adapter.ProductAdapter;
import solvaro.su.esolz.com.solvaro.Login;
import solvaro.su.esolz.com.solvaro.LoginNewPage;
import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.SetLoctionActivity;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.setget.SetGetProduct;
import solvaro.su.esolz.com.solvaro.volley.ActiveStatus;
import solvaro.su.esolz.com.solvaro.volley.AppData;
import solvaro.su.esolz.com.solvaro.volley.CallInter;

public class ProductListing extends Fragment {
            TextView no_data,canceltxt;
            EditText SearchText;
            RecyclerView rv_product;
            /**
             * Result of the most recent listing or search, replaced wholesale by each task. It
             * stays null until the first task has finished parsing, so the map button passes a
             * null extra if tapped earlier.
             */
            ArrayList<SetGetProduct> productList=null;
            ProgressBar pBar;
            /**
             * The "logindetails" file, which supplies user_id and devicetoken for both request
             * bodies.
             */
            SharedPreferences sharedPreferences;
            SharedPreferences.Editor editor2;
            ConnectionDetector connectionDetector;
            RelativeLayout ll_search,Layout_Search;
            boolean isSearch=false;
            /**
             * Trimmed search text, captured on the UI thread when the search key is pressed and
             * read later by Searchproduct on its background thread.
             */
            String search_string="";
            /**
             * One-second fades, built once in onViewCreated and reused every time the search bar
             * is shown or hidden.
             */
            AlphaAnimation fadeIn, fadeOut;
            AnimationSet animation, animation1;
            TextView searchedt;
            /**
             * The "save_lang" file, which holds "lang" (the text language) and "mode" (sent to the
             * server in every request).
             */
            SharedPreferences sharedPreferences2;
    /**
     * The "guestuser" file, whose "guestornot" flag decides three things: whether the ActiveStatus
     * check runs, and whether loginid is sent empty.
     */
    SharedPreferences shreadprefgust;
            /**
             * The notification button belongs to the host activity's layout, not to this
             * fragment's view.
             */
            RelativeLayout Button_NotificationCounter,Button_Back;
            ProductAdapter adapter;
    /**
     * Map shortcut, also found in the host activity's layout and shown only while this fragment is
     * set up.
     */
    ImageView cur_location;
            /**
             * Inflates without attaching to the container, because the fragment manager adds the
             * view itself; all wiring happens in onViewCreated.
             */
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
                // Inflate the layout for this fragment
                return inflater.inflate(
                        R.layout.fragment_product_listing, container, false);
            }

            /**
             * Finds views in two places: the fragment's own view and the host activity.
             * findViewById returns null when an id is absent, so the activity must contain
             * rl_notification and cur_location or the following setVisibility calls throw.
             */
            @Override
            public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
                super.onViewCreated(v, savedInstanceState);
                super.onViewCreated(v, savedInstanceState);

                // Hidden here so the activity's notification counter does not show over this
                // screen.
                Button_NotificationCounter =  (RelativeLayout) getActivity().findViewById(R.id.rl_notification);
                Button_NotificationCounter.setVisibility(View.GONE);
                sharedPreferences2=getActivity().getSharedPreferences("save_lang",Context.MODE_PRIVATE);

                shreadprefgust = getActivity().getSharedPreferences(
                        "guestuser", Context.MODE_PRIVATE);

                pBar=(ProgressBar)v.findViewById(R.id.pbar);
                rv_product=(RecyclerView)v.findViewById(R.id.rv_product);


                ll_search=(RelativeLayout)v.findViewById(R.id.rl1);


                Layout_Search=(RelativeLayout)v.findViewById(R.id.input);


                SearchText=(EditText)v.findViewById(R.id.inputSearch);
                canceltxt=(TextView)v.findViewById(R.id.canceltxt);
                searchedt=(TextView)v.findViewById(R.id.searchedt);

                no_data=(TextView)v.findViewById(R.id.no_data);


                no_data.setVisibility(View.GONE);

                fadeIn = new AlphaAnimation(0.0f, 1.0f );
                fadeIn.setInterpolator(new DecelerateInterpolator());
                fadeIn.setDuration(1000);


                fadeOut = new AlphaAnimation( 1.0f, 0.0f );
                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setDuration(1000);

                // Passing false to AnimationSet lets each child keep its own interpolator, so the
                // fade-in decelerates and the fade-out accelerates as configured above.
                animation = new AnimationSet( false );
                animation.addAnimation(fadeIn);

                animation1 = new AnimationSet( false );
                animation1.addAnimation(fadeOut);

                sharedPreferences=getActivity().getSharedPreferences("logindetails", Context.MODE_PRIVATE);
                connectionDetector=new ConnectionDetector(getActivity());
                // The map button sends whatever productList holds at tap time. After a search
                // those items have no latitude or longitude set, because Searchproduct does not
                // read them.
                cur_location=(ImageView)getActivity().findViewById(R.id.cur_location);
                cur_location.setVisibility(View.VISIBLE);
                cur_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), solvaro.su.esolz.com.solvaro.Map.class);
                        // i am usng serializable for pass arraylist in intent to another activity
                        intent.putExtra("mylist", productList);
                        startActivity(intent);
                    }
                });

                // Opens the location search for this category, which comes back to this listing.
                v.findViewById(R.id.set_location).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), SetLoctionActivity.class);
                        // The category comes from AppData's static fields, the same values this
                        // fragment sends as catid.
                        intent.putExtra("cat_name", AppData.cat_name);
                        intent.putExtra("cat_id", AppData.cat_id);
                        intent.putExtra("food_status", AppData.food_status);
                        startActivity(intent);
                    }
                });

                // Opens the search bar. Only "eng" and "ita" set the label and hint; any other
                // language value leaves the current text unchanged.
                ll_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(AppData.language.equals("eng")) {
                            searchedt.setText("Search");
                            SearchText.setHint("Search");
                        }
                        else if (AppData.language.equals("ita")) {
                            searchedt.setText("Ricerca");
                            SearchText.setHint("Ricerca");
                        }
                        Layout_Search.setVisibility(View.VISIBLE);
                        Layout_Search.startAnimation( animation );
                        // Focus is requested before the focus check below, so in the normal case
                        // the soft keyboard opens straight onto the search field.
                        SearchText.requestFocus();
                        if (getActivity().getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(SearchText, 0);
                        }

                    }
                });


                // Hides the keyboard and the search bar, clears the text, and then reloads the
                // full category listing through the same path onResume uses.
                canceltxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        View view2 = getActivity().getCurrentFocus();
                        if (view2 != null) {
                            InputMethodManager imm =
                                    (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                        }

                        Layout_Search.setVisibility(View.GONE);
                        Layout_Search.startAnimation( animation1);
                        SearchText.setText("");
                        isSearch=false;
                        // Only the field is cleared here; the RecyclerView keeps showing its old
                        // adapter until productData's onPostExecute sets a new one.
                        adapter=null;
                        if (connectionDetector.isConnectingToInternet()) {
                            // The progress bar is shown before the status check so there is
                            // feedback while ActiveStatus answers; productData shows it again in
                            // onPreExecute.
                            if (shreadprefgust.getBoolean("guestornot", false)==false) {
                                pBar.setVisibility(View.VISIBLE);
                                new ActiveStatus().check(new CallInter(){

                                    @Override
                                    public void Callback(boolean value) {
                                        Log.d("Active status", ":::"+value);
                                        // A true callback loads the listing. False means the
                                        // account is no longer active: a toast is shown, the
                                        // stored login is wiped, and the user is sent to the login
                                        // page.
                                        if (value) {
                                            new productData().execute();
                                        }
                                        else {
                                            if(sharedPreferences2.getString("lang", " ").equals("eng")) {
                                                Toast.makeText(getActivity(), "User not found!", Toast.LENGTH_SHORT).show();
                                            }
                                            else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                                                Toast.makeText(getActivity(), "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                                            }
                                            // commit writes synchronously, so the cleared
                                            // "loginPrefs" are on disk before finishAffinity
                                            // closes this task's activities. Because those
                                            // activities are closed, Back cannot return to this
                                            // screen.
                                            editor2 = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit();
                                        editor2.clear();
                                        editor2.commit();
                                        Intent intent2 = new Intent(getActivity(), LoginNewPage.class);
                                        startActivity(intent2);
                                        getActivity().finishAffinity();
                                        }
                                    }
                                });

                            }else if (shreadprefgust.getBoolean("guestornot", false)==true) {
                                new productData().execute();
                            }


                        }else {
                            // When offline, only a toast is shown, and the list keeps whatever it
                            // displayed before.
                            if(sharedPreferences2.getString("lang", " ").equals("eng")) {
                                Toast.makeText(getActivity(),"Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                            else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                                Toast.makeText(getActivity(),"Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                // Handles only the keyboard's search action; any other editor action returns false
                // so default handling still applies.
                SearchText.setOnEditorActionListener(new TextView.OnEditorActionListener()
                {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                    {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH)
                        {
                            if (connectionDetector.isConnectingToInternet()) {
                                View view = getActivity().getCurrentFocus();
                                if (view != null) {
                                    InputMethodManager imm =
                                            (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }

                                // Trimming makes input such as "   " count as empty, while "
                                // pizza " is sent as "pizza".
                                search_string = SearchText.getText().toString().trim();
                                // For signed-in users the empty-text check happens inside the
                                // callback, so an empty search still triggers an ActiveStatus
                                // round trip before the "enter some character" toast.
                                if (shreadprefgust.getBoolean("guestornot", false)==false) {
                                    new ActiveStatus().check(new CallInter() {

                                        @Override
                                        public void Callback(boolean value) {
                                            Log.d("Active status", ":::" + value);
                                            if (value) {
                                                if (search_string.length() > 0)
                                                    new Searchproduct().execute();
                                                else {
                                                    // In this branch every language other than "eng"
                                                    // gets the Italian toast, whereas the other messages
                                                    // match "ita" explicitly.
                                                    if(sharedPreferences2.getString("lang", " ").equals("eng")) {
                                                        Toast.makeText(getActivity(), "Please enter some character", Toast.LENGTH_SHORT).show();
                                                    }
                                                    else {
                                                        Toast.makeText(getActivity(), "Inserisci almeno un carattere", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            } else {
                                                if(sharedPreferences2.getString("lang", " ").equals("eng")) {
                                                    Toast.makeText(getActivity(), "User not found!", Toast.LENGTH_SHORT).show();
                                                }
                                                else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                                                    Toast.makeText(getActivity(), "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                                                }
                                                editor2 = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit();
                                                editor2.clear();
                                                editor2.commit();
                                                // This path and onResume's inactive path open Login,
                                                // while the cancel path opens LoginNewPage.
                                                Intent intent2 = new Intent(getActivity(), Login.class);
                                                startActivity(intent2);
                                                getActivity().finishAffinity();
                                            }
                                        }
                                    });
                                } else if (shreadprefgust.getBoolean("guestornot", false)==true) {
                                    if (search_string.length() > 0)
                                        new Searchproduct().execute();
                                    else {
                                        if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                                            Toast.makeText(getActivity(), "Please enter some character", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getActivity(), "Inserisci almeno un carattere", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }else {
                                if(sharedPreferences2.getString("lang", " ").equals("eng")) {
                                    Toast.makeText(getActivity(),"Please check your internet connection", Toast.LENGTH_SHORT).show();
                                }
                                else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                                    Toast.makeText(getActivity(),"Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The search action is always reported as consumed, even when nothing
                            // was sent because the device was offline.
                            return true;
                        }
                        return false;
                    }
                });

            }

            /**
             * Runs both on first display, after onViewCreated, and on every return from another
             * screen such as Map or SetLoctionActivity. The listing is therefore always re-fetched
             * with the current AppData category and coordinates.
             */
            @Override
            public void onResume() {
                super.onResume();
                // The guest flag and connection detector are refreshed here so a login or logout
                // done in another screen takes effect on return.
                shreadprefgust = getActivity().getSharedPreferences(
                        "guestuser", Context.MODE_PRIVATE);
                connectionDetector=new ConnectionDetector(getActivity());
                // The global AppData.language is reset from preferences, defaulting to "", so the
                // equals checks never see null. When "lang" is missing, neither branch matches and
                // the layout's own text stays. This relies on sharedPreferences2 having been set
                // in onViewCreated, which runs first.
                AppData.language=sharedPreferences2.getString("lang", "");
                Log.d("Language Type::", "" + AppData.language);
                if (AppData.language.equals("eng")) {
                    canceltxt.setText("Cancel");
                    searchedt.setText("Search");

                } else if (AppData.language.equals("ita")) {
                    canceltxt.setText("Annulla");
                    searchedt.setText("Ricerca");
                }

                if (connectionDetector.isConnectingToInternet()) {
                    adapter=null;
                    if (shreadprefgust.getBoolean("guestornot", false)==false) {
                        pBar.setVisibility(View.VISIBLE);
                        new ActiveStatus().check(new CallInter(){

                            @Override
                            public void Callback(boolean value) {
                                Log.d("Active status", ":::"+value);
                                if (value) {
                                    new productData().execute();
                                }
                                else {
                                    if(sharedPreferences2.getString("lang", " ").equals("eng")) {
                                        Toast.makeText(getActivity(), "User not found!", Toast.LENGTH_SHORT).show();
                                    }
                                    else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                                        Toast.makeText(getActivity(), "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                                    }
                                    editor2 = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit();
                                    editor2.clear();
                                    editor2.commit();
                                    Intent intent2 = new Intent(getActivity(), Login.class);
                                    startActivity(intent2);
                                    getActivity().finishAffinity();
                                }
                            }
                        });
                    }else if (shreadprefgust.getBoolean("guestornot", false)==true) {
                        new productData().execute();
                    }




                }else {
                    if(sharedPreferences2.getString("lang", " ").equals("eng")) {
                        Toast.makeText(getActivity(),"Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                        Toast.makeText(getActivity(),"Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            /**
             * Fetches the full listing for AppData.cat_id near AppData.lat/lon and shows either
             * the list or a no-data message.
             */
            public class productData extends AsyncTask<Void,Void,Void>
            {
                /**
                 * These fields are written in doInBackground and read in onPostExecute; AsyncTask
                 * makes the background writes visible to the UI-thread callback. status stays null
                 * if the request or parsing fails early, which sends onPostExecute to its no-data
                 * branch.
                 */
                String status=null,url=null,result,msg;
                RequestBody body;
                JSONArray arr ;
                JSONObject res,response1;
                private static final long READ_TIMEOUT_MILLIS = 90000L;
                private static final long CONNECT_TIMEOUT_MILLIS = 90000L;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // onPreExecute runs on the UI thread, so the progress bar is visible before
                    // the network call starts.
                    pBar.setVisibility(View.VISIBLE);
                }

                @Override
                protected Void doInBackground(Void... params) {


                    try {
                        // A new client is created for every task run.
                        OkHttpClient okHttpClient = new OkHttpClient();

                        // The form body is built by string concatenation, and missing preferences
                        // default to a single space. For a guest with cat_id 5, lat 22.5 and lon
                        // 88.3 the body starts
                        // "loginid=&catid=5&latitude=22.5&longitude=88.3&mode=".
                        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
                        if(shreadprefgust.getBoolean("guestornot",false)==false){
                            body=RequestBody.create(mediaType,"loginid="+sharedPreferences.getString("user_id"," ")+
                                    "&catid="+ AppData.cat_id+"&latitude="+ AppData.lat+"&longitude="+ AppData.lon+"&mode="+sharedPreferences2.getString("mode"," ")+"&devicetoken="+sharedPreferences.getString("devicetoken"," "));

                            Log.d("bodyvalue","loginid="+sharedPreferences.getString("user_id"," ")+
                                    "&catid="+ AppData.cat_id+ "&latitude="+ AppData.lat +"&longitude="+AppData.lon+"&devicetoken="+sharedPreferences.getString("devicetoken"," "));
                        }
                        else if(shreadprefgust.getBoolean("guestornot",false)==true){

                            body=RequestBody.create(mediaType,"loginid="+""+
                                    "&catid="+ AppData.cat_id+"&latitude="+ AppData.lat+"&longitude="+ AppData.lon+"&mode="+sharedPreferences2.getString("mode"," ")+"&devicetoken="+sharedPreferences.getString("devicetoken"," "));

                            Log.d("bodyvalue","loginid="+""+
                                    "&catid="+ AppData.cat_id+ "&latitude="+ AppData.lat +"&longitude="+AppData.lon+"&devicetoken="+sharedPreferences.getString("devicetoken"," "));
                        }
                        // The listing and the search both post to this same endpoint; they differ
                        // only in the searchTerm field and in the coordinates.
                        Request request = new Request.Builder()
                                .url(AppData.url+"/Subcategoryfetch_control")
                                .post(body)
                                .addHeader("Content-Type","application/x-www-form-urlencoded")
                                .build();

                        // execute blocks, which is acceptable here because doInBackground runs off
                        // the UI thread. A body that is not JSON makes the JSONObject constructor
                        // throw; the outer catch logs it, status stays null, and the no-data
                        // branch runs.
                        Response response = okHttpClient.newCall(request).execute();
                        result = response.body().string();

                        Log.d("Product_Result:", result);
                        response1 = new JSONObject(result);

                        // status is assigned before the details loop. If, say, the third item
                        // lacks "rating", the first two stay in productList, status is still
                        // "success", and those two are shown.
                        try {

                            // Both lists are replaced before parsing, so a response without
                            // "success" leaves productList empty rather than holding the previous
                            // results.
                            AppData.arrayList = new ArrayList<SetGetProduct>();
                            productList=new ArrayList<SetGetProduct>();
                            Log.d("mapsize:::","::::::::"+productList.size());
                            status=response1.getString("status");
                            msg=response1.getString("message");
                            // Only "success" reads "details". A success with an empty array still
                            // takes the list branch in onPostExecute and shows an empty
                            // RecyclerView, not the no-data text.
                            if(status.equals("success")) {

                                arr = response1.getJSONArray("details");
                                if (arr.length() > 0) {
                                    for (int j = 0; j < arr.length(); j++) {

                                        JSONObject res = arr.getJSONObject(j);

                                        SetGetProduct productObject = new SetGetProduct();
                                        productObject.setCategory_id(res.getString("category_id"));
                                        productObject.setCategory_name(res.getString("category_name"));
                                        productObject.setPicture(res.getString("picture"));
                                        productObject.setAddress(res.getString("address"));
                                        productObject.setRating(res.getString("rating"));
                                        // Coordinates are kept per item so the map screen, which
                                        // receives productList, can place them.
                                        productObject.setLat(res.getString("latitude"));
                                        productObject.setLon(res.getString("longitude"));



                                        productList.add(productObject);

                                        productList.addAll(AppData.arrayList);
                                    }
                                }
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }


                    } catch(Exception ex) {
                        Log.v("Login Exception : " , ex.toString());

                    }
                    return null;
                }

                /**
                 * Back on the UI thread, a new adapter is built from productList each time rather
                 * than updating the old one.
                 */
                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    pBar.setVisibility(View.GONE);

                    if("success".equals(status)){

                        rv_product.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                        pBar.setVisibility(View.GONE);
                        rv_product.setHasFixedSize(true);
                        // A span count of 1 makes the grid a single vertical column.
                        rv_product.setLayoutManager(new GridLayoutManager(getActivity(),1));
                        adapter = new ProductAdapter(getActivity(), productList);
                        rv_product.setAdapter(adapter);
                    }
                    else{
                        rv_product.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);

                        if(sharedPreferences2.getString("lang", " ").equals("eng")) {
                            no_data.setText("No Data Found");
                        }
                        else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                            no_data.setText("Nessun Dato Trovato");
                        }

                        // This shows the server's "message", which is null if parsing failed
                        // before that key was read.
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }


            /**
             * Runs the text search within AppData.cat_id. It differs from productData in four
             * ways: it adds a URL-encoded searchTerm, sends empty coordinates, skips latitude and
             * longitude per item, and leaves AppData.arrayList untouched.
             */
            public class Searchproduct extends AsyncTask<Void,Void,Void>
            {
                String status=null,url=null,result,msg;
                RequestBody body;
                JSONArray arr ;
                JSONObject res,response1;
                private static final long READ_TIMEOUT_MILLIS = 90000L;
                private static final long CONNECT_TIMEOUT_MILLIS = 90000L;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    pBar.setVisibility(View.VISIBLE);
                }

                @Override
                protected Void doInBackground(Void... params) {


                    try {
                        OkHttpClient okHttpClient = new OkHttpClient();

                        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
                        if(shreadprefgust.getBoolean("guestornot",false)==false){
                            // Only the search term is URL-encoded, as UTF-8: "café bar" becomes
                            // "caf%C3%A9+bar". Latitude and longitude are sent as empty values, so
                            // the search is not limited by location.
                            body=RequestBody.create(mediaType,"loginid="+sharedPreferences.getString("user_id"," ")+
                                    "&catid="+ AppData.cat_id +"&searchTerm="+ URLEncoder.encode(search_string , "UTF-8")+ "&latitude="+ "" +"&longitude="+""+"&mode="+sharedPreferences2.getString("mode"," ")+"&devicetoken="+sharedPreferences.getString("devicetoken"," "));
                        }else if(shreadprefgust.getBoolean("guestornot",false)==true){
                            body=RequestBody.create(mediaType,"loginid="+""+
                                    "&catid="+ AppData.cat_id +"&searchTerm="+ URLEncoder.encode(search_string , "UTF-8")+ "&latitude="+ "" +"&longitude="+""+"&mode="+sharedPreferences2.getString("mode"," ")+"&devicetoken="+sharedPreferences.getString("devicetoken"," "));
                        }

                        Request request = new Request.Builder()
                                .url(AppData.url+"/Subcategoryfetch_control")
                                .post(body)
                                .addHeader("Content-Type","application/x-www-form-urlencoded")
                                .build();

                        Response response = okHttpClient.newCall(request).execute();
                        result = response.body().string();

                        Log.d("Search_Result:", result);
                        response1 = new JSONObject(result);

                        try {
                            // The shared list is replaced before parsing, so a failed or empty
                            // search clears what the map button would pass.
                            productList=new ArrayList<SetGetProduct>();
                            Log.d("SIZE:::::::::::::",String.valueOf(productList.size()));
                            status=response1.getString("status");
                            msg=response1.getString("message");
                            if(status.equals("success")) {

                                arr = response1.getJSONArray("details");
                                if (arr.length() > 0) {
                                    for (int j = 0; j < arr.length(); j++) {

                                        JSONObject res = arr.getJSONObject(j);

                                        SetGetProduct productObject = new SetGetProduct();
                                        productObject.setCategory_id(res.getString("category_id"));
                                        productObject.setCategory_name(res.getString("category_name"));
                                        productObject.setPicture(res.getString("picture"));
                                        productObject.setAddress(res.getString("address"));
                                        productObject.setRating(res.getString("rating"));



                                        productList.add(productObject);
                                    }
                                }
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }


                    } catch(Exception ex) {
                        Log.d("Login Exception : " , ex.toString());

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    pBar.setVisibility(View.GONE);

                    // The display logic matches productData: a new single-column adapter on
                    // success, otherwise the localized no-data text and the server's message as a
                    // toast.
                    if("success".equals(status)){

                        rv_product.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                        pBar.setVisibility(View.GONE);
                        rv_product.setHasFixedSize(true);
                        rv_product.setLayoutManager(new GridLayoutManager(getActivity(),1));
                        adapter = new ProductAdapter(getActivity(), productList);
                        rv_product.setAdapter(adapter);
                    }
                    else{
                        rv_product.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                        if(sharedPreferences2.getString("lang", " ").equals("eng")) {
                            no_data.setText("No Data Found");
                        }
                        else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                            no_data.setText("Nessun Dato Trovato");
                        }
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
