/*
 * Loads a page of promotion items for the subcategory in AppData.catagory_id and shows them in a
 * single-column RecyclerView. Every onResume sets the title from the saved language and calls
 * callurl. callurl checks connectivity and, for users not flagged as guests, asks ActiveStatus
 * whether the account is active first. If it is not, "loginPrefs" is cleared and the login screen
 * opens. The MenuData task posts a form to AppData.url + "/Item_ios/itemlist" with OkHttp, parses
 * the "details" array into SetGetMenu objects off the main thread, then shows either the list or a
 * "no data" message. Both the back view and the system back key open ItemDetailsActivityNew,
 * passing on the incoming "from" extra.
 */
package solvaro.su.esolz.com.solvaro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.Adapter.MenuAdapter;
import solvaro.su.esolz.com.solvaro.customviews.LatoBoldTextView;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.setget.SetGetMenu;
import solvaro.su.esolz.com.solvaro.volley.ActiveStatus;
import solvaro.su.esolz.com.solvaro.volley.AppData;
import solvaro.su.esolz.com.solvaro.volley.CallInter;

public class MenuActivity extends AppCompatActivity{
    LatoBoldTextView top_bar_name;
    RecyclerView rv;
    ProgressBar pbar;
    LinearLayout back;
    ConnectionDetector connectionDetector;
    /**
     * sharedPreferences ("logindetails") provides user_id and devicetoken for the request;
     * shreadprefgust ("guestuser") holds the guestornot flag.
     */
    SharedPreferences sharedPreferences, shreadprefgust;
    SharedPreferences.Editor editor2;
    SharedPreferences sharedPreferences2;


    /**
     * Replaced by a new list on each response whose status is "Success"; otherwise it keeps its
     * previous contents.
     */
    ArrayList<SetGetMenu> menuList = null;

    /**
     * Created on the first successful load; later loads pass the new list to updateList instead of
     * making a new adapter.
     */
    MenuAdapter adapter;
    TextView no_data;
    /**
     * Sent as the page parameter with limit=10. It stays 1 in this class, and onPostExecute shows
     * the empty-state message only when it is 1.
     */
    public int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        sharedPreferences2 = getSharedPreferences("save_lang", Context.MODE_PRIVATE);


        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }

        back = (LinearLayout)findViewById(R.id.back);
        rv = (RecyclerView)findViewById(R.id.rv_product);
        pbar = (ProgressBar)findViewById(R.id.pbar);
        no_data = (TextView)findViewById(R.id.no_data);
        no_data.setVisibility(View.GONE);
        top_bar_name = (LatoBoldTextView) findViewById(R.id.top_bar_name);


        connectionDetector = new ConnectionDetector(MenuActivity.this);

        sharedPreferences = getSharedPreferences("logindetails", MODE_PRIVATE);
        shreadprefgust = getSharedPreferences("guestuser", Context.MODE_PRIVATE);
        // Opens ItemDetailsActivityNew with the same "from" value this activity received, then
        // finishes this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.this,ItemDetailsActivityNew.class);
                intent.putExtra("from", getIntent().getStringExtra("from"));
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        shreadprefgust = getSharedPreferences("guestuser", Context.MODE_PRIVATE);
        sharedPreferences2 = getSharedPreferences("save_lang", Context.MODE_PRIVATE);

        if (sharedPreferences2.getString("lang", " ").equals("eng")) {
            top_bar_name.setText("PROMOTIONS");
        } else {
            top_bar_name.setText("PROMOZIONI");
        }

        // Runs on every resume, so the list is fetched again each time the activity comes back to
        // the foreground.
        callurl();
    }
    public void callurl(){
        if (connectionDetector.isConnectingToInternet()) {
            // A missing guestornot flag reads as false, so the user is treated as registered and
            // the active-status check runs.
            if (!shreadprefgust.getBoolean("guestornot", false)) {
                new ActiveStatus().check(new CallInter() {
                    @Override
                    public void Callback(boolean isActive) {
                        Log.d("Active status", ":::" + isActive);
                        if (isActive) {
                            new MenuData().execute();
                        } else {
                            // A toast appears only for "eng" or "ita"; any other stored language
                            // gives no message before the redirect.
                            if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                                Toast.makeText(MenuActivity.this, "User not found!", Toast.LENGTH_SHORT).show();
                            } else if(sharedPreferences2.getString("lang", " ").equals("ita")){
                                Toast.makeText(MenuActivity.this, "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                            }
                            // Removes every key in "loginPrefs". finishAffinity then closes this
                            // activity and those below it in the task, leaving the login screen on
                            // top.
                            editor2 = getSharedPreferences("loginPrefs", MODE_PRIVATE).edit();
                            editor2.clear();
                            editor2.commit();
                            Intent intent = new Intent(MenuActivity.this, LoginNewPage.class);
                            startActivity(intent);
                            finishAffinity();
                        }
                    }
                });
            } else {
                new MenuData().execute();
            }
        } else {
            // Without connectivity no request is made and the list keeps whatever it showed
            // before.
            if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                Toast.makeText(MenuActivity.this, "Please check your internet connection",
                        Toast.LENGTH_SHORT).show();
            } else if(sharedPreferences2.getString("lang", " ").equals("ita")){
                Toast.makeText(MenuActivity.this, "Per favore, verifica la tua connessione internet",
                        Toast.LENGTH_SHORT).show();
            }}
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; the detail screen is then started with the
        // forwarded "from" extra.
        super.onBackPressed();
        Intent intent = new Intent(MenuActivity.this, ItemDetailsActivityNew.class);
        intent.putExtra("from", getIntent().getStringExtra("from"));
        startActivity(intent);
        finish();
    }

    /**
     * status and msg are written in doInBackground and read in onPostExecute, which AsyncTask runs
     * afterwards on the main thread.
     */
    public class MenuData extends AsyncTask<Void, Void, Void> {
        String status = null;
        private static final long READ_TIMEOUT_MILLIS = 90000L;
        private static final long CONNECT_TIMEOUT_MILLIS = 90000L;
        String msg;
        String url = null;
        String result;
        JSONObject response1, res;
        JSONArray arr;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbar.setVisibility(View.VISIBLE);
            Log.d("URL","loginid="+ sharedPreferences.getString("user_id", " ") +"&subcat_id="+
                    AppData.catagory_id+"&page="+page+"&limit=10"+"&mode="+ sharedPreferences2.getString("mode", " ")+
                    "&devicetoken="+ sharedPreferences.getString("devicetoken", " "));
            Log.d("URL", AppData.url+"/Item_ios/itemlist");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                OkHttpClient client = new OkHttpClient();

                // Example body with user_id "7", catagory_id 3 and mode "a":
                // loginid=7&subcat_id=3&page=1&limit=10&mode=a&devicetoken=…; a missing preference
                // key sends a single space.
                RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "loginid="+ sharedPreferences.getString("user_id", " ") +"&subcat_id="+
                        AppData.catagory_id+"&page="+page+"&limit=10"+"&mode="+ sharedPreferences2.getString("mode", " ")+
                        "&devicetoken="+ sharedPreferences.getString("devicetoken", " "));
                Log.d("sub_cat",""+AppData.catagory_id);
                Log.d("page",""+page);



                Request request = new Request.Builder()
                        .url(AppData.url+"/Item_ios/itemlist")
                        .post(body)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .build();
                // A blocking call, allowed here because doInBackground runs on a worker thread.
                Response response = client.newCall(request).execute();

                result = response.body().string();

                Log.d("Menu_Result:",result);
                JSONObject jobj = new JSONObject(result);
                // If an item lacks a field, this catch stops parsing while status is already
                // "Success", so onPostExecute shows only the items parsed before the failing one.
                try {
                    status = jobj.getString("status");
                    msg = jobj.getString("message");
                    // The comparison is case-sensitive; any other status leaves menuList as it
                    // was.
                    if (status.equals("Success")) {

                        menuList = new ArrayList<SetGetMenu>();
                        arr = jobj.getJSONArray("details");

                        // An empty "details" array still counts as success, so the RecyclerView is
                        // shown with no rows and no_data stays hidden.
                        if (arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);

                                SetGetMenu menu = new SetGetMenu();

                                menu.setItem_id(obj.getString("item_id"));
                                menu.setItem_name(obj.getString("item_name"));
                                menu.setItem_desc(obj.getString("item_desc"));
                                menu.setItem_price(obj.getString("item_price"));
                                menu.setItem_image(obj.getString("item_image"));
                                menu.setItem_old_price(obj.getString("promotion_price"));
                                menu.setDateover(obj.getBoolean("dateover"));
                                menu.setPromo_over(obj.getBoolean("promo_over"));
                                menu.setValid_until(obj.getString("valid_until"));

                                menuList.add(menu);
                            }
                        }
                        Log.d("list Size",""+menuList.size());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e) {

                Log.v("Login Exception : ", e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pbar.setVisibility(View.GONE);

            // Calling equals on the literal keeps a null status from throwing.
            if ("Success".equals(status)) {
                rv.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
                pbar.setVisibility(View.GONE);
                rv.setHasFixedSize(true);

                // A span count of 1 lays the grid out as one column.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(MenuActivity.this, 1);
                rv.setLayoutManager(gridLayoutManager);

                if (adapter == null) {

                    adapter = new MenuAdapter(MenuActivity.this, menuList);
                    rv.setAdapter(adapter);

                } else {
                    adapter.updateList(menuList);
                }
            } else{
                // On a failed page other than 1 the current list is left as it is; on page 1 the
                // server message is toasted and no_data gets localized text only for "eng" or
                // "ita".
                if(page == 1) {
                    Toast.makeText(MenuActivity.this, msg, Toast.LENGTH_SHORT).show();
                    rv.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);

                    if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                        no_data.setText("No Item Found");
                    } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                        no_data.setText("Nessun elemento trovato");
                    }
                }
            }
        }

    }
}
