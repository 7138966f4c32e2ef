/*
 * Shows the details of one menu item. onCreate binds the views and button handlers, then, when
 * online, starts DetailsFetch: directly for a guest, or for a logged-in user only after
 * ActiveStatus reports the account active, otherwise sending them to the login screen.
 * DetailsFetch posts the item id from the launching intent to the item-details endpoint. It stores
 * the name, prices, validity, social links and image URLs in fields on the background thread, and
 * onPostExecute applies them to the views on the UI thread. Images go into a ViewPager through
 * ImageAdapter with an "n/total" counter, and the social buttons read the links the fetch stored.
 */
package solvaro.su.esolz.com.solvaro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.customviews.LatoBoldTextView;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.volley.ActiveStatus;
import solvaro.su.esolz.com.solvaro.volley.AppData;
import solvaro.su.esolz.com.solvaro.volley.CallInter;

public class MenuProductDetails extends AppCompatActivity {
    ImageView instagrambtn;
    ImageView twitterbtn;
    ImageView facebookbtn;
    /**
     * Social links filled by DetailsFetch; they stay empty until a successful fetch, and the click
     * handlers check for that before opening anything.
     */
    String twitter_url="",instagram_url="",facebook_url="";
    TextView tritext;
    ViewPager image_viewpager;
    ImageAdapter imageAdapter;
    /**
     * Image URLs of the current item; assigned only when a fetch returns at least one image, and
     * read by the page counter.
     */
    ArrayList<String>imagesList;
    /**
     * Pages one image per URL: each page inflates cover_image_layout, and Picasso loads the URL
     * into it, fitted to the view, with the placeholder shown until the image arrives.
     */
    public class ImageAdapter extends PagerAdapter {
        ArrayList<String>imageList;
        Context context ;
        LayoutInflater inflate;


        public ImageAdapter(ArrayList<String>imagelist ,Context ctx){
            this.context = ctx;
            this.imageList = imagelist;
            inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a page matches its key
            // by plain equality.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            View itemView = inflate.inflate(R.layout.cover_image_layout, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageview);
            Picasso.with(context).load(imageList.get(position)).placeholder(R.drawable.placeholder).fit().into(imageView);
            // The adapter must attach the page to the container itself; the pager does not add it.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added and returned as this key.
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getItemPosition(Object object) {

            // Reporting every page as gone makes the pager rebuild all pages whenever the data set
            // is announced as changed.
            return PagerAdapter.POSITION_NONE;
        }
    }
    String twiterusername="";
    TextView validuntil;
    LatoBoldTextView top_bar_name;
    TextView newprice,oldprice;

    ImageView imageview,triangleimage;
    LinearLayout back;
    TextView resturantname,descriptiontitle;
    WebView description;
    ProgressBar pbar;
    SharedPreferences sharedPreferences,shreadprefgust,sharedPreferences2;
    SharedPreferences.Editor editor2;
    ConnectionDetector cd;

    Uri contentUri;
    Bitmap bm = null;
    /**
     * Image array from the last successful parse; onPostExecute treats null as a failed fetch.
     */
    JSONArray arr;
    ImageView outside_imageview;
    File file = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_product_details);

        // Three preference files: the guest flag, login data (user id, device token) and
        // language/mode settings.
        shreadprefgust = getSharedPreferences("guestuser",MODE_PRIVATE);

        sharedPreferences = getSharedPreferences("logindetails", MODE_PRIVATE);

        sharedPreferences2 = getSharedPreferences("save_lang",MODE_PRIVATE);

        /*********************Status bar color change************************/
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){

            Window window = this.getWindow();
            // setStatusBarColor has effect only when the window draws the system bar backgrounds
            // itself, so this flag comes first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor( Color.parseColor("#A2D9DE"));
        }


        back = (LinearLayout) findViewById(R.id.back);
        imageview = (ImageView) findViewById(R.id.imageview);
        image_viewpager = (ViewPager) findViewById(R.id.image_viewpager);
        resturantname = (TextView) findViewById(R.id.resturantname);
        description = (WebView) findViewById(R.id.description);
        top_bar_name = (LatoBoldTextView) findViewById(R.id.top_bar_name);
        newprice = (TextView) findViewById(R.id.newprice) ;
        oldprice = (TextView) findViewById(R.id.oldprice) ;
        descriptiontitle = (TextView) findViewById(R.id.descriptiontitle) ;

        pbar= (ProgressBar) findViewById(R.id.pbar);
        triangleimage= (ImageView) findViewById(R.id.triangleimage);
        tritext = (TextView) findViewById(R.id.tritxt) ;
        // The counter and its triangle stay hidden until a fetch returns images.
        tritext.setVisibility(View.INVISIBLE);
        triangleimage.setVisibility(View.INVISIBLE);
        validuntil = (TextView) findViewById(R.id.validdate) ;
        outside_imageview = (ImageView) findViewById(R.id.outside_imageview) ;

        facebookbtn = (ImageView) findViewById(R.id.facebook) ;
        twitterbtn = (ImageView) findViewById(R.id.twitter) ;
        instagrambtn = (ImageView) findViewById(R.id.instagram) ;

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cd = new ConnectionDetector(MenuProductDetails.this);
        // When offline, no fetch starts and the screen keeps its layout defaults.
        if (cd.isConnectingToInternet()) {

            // Guests skip the account check; a missing flag counts as a logged-in user.
            if (shreadprefgust.getBoolean("guestornot",false) == false) {

                pbar.setVisibility(View.VISIBLE);

                ActiveStatus activeStatus = new ActiveStatus();
                // The callback decides the outcome: an active account loads the details, while an
                // inactive one gets a message, loses its saved login and is sent to the login
                // page.
                activeStatus.check(new CallInter() {
                    @Override
                    public void Callback(boolean active) {
                        Log.d("Active status", ":::" + active);

                        if (active) {
                            new DetailsFetch().execute();

                        } else {
                            // The message is shown only for the two known languages; any other
                            // value still logs the user out.
                            if (sharedPreferences2.getString("lang"," ").equals("eng")){

                                Toast.makeText(MenuProductDetails.this,"User not found!",Toast.LENGTH_SHORT).show();
                            }else if (sharedPreferences2.getString("lang"," ").equals("ita")){

                                Toast.makeText(MenuProductDetails.this,"Utente non Trovato!",Toast.LENGTH_SHORT).show();
                            }

                            // This clears the loginPrefs file, not the logindetails file opened
                            // above.
                            editor2 = getSharedPreferences("loginPrefs", MODE_PRIVATE).edit();
                            editor2.clear();
                            editor2.commit();
                            Intent i = new Intent(MenuProductDetails.this, LoginNewPage.class);
                            startActivity(i);
                            // finishAffinity closes this activity and those below it in the task,
                            // so back cannot return to the screens of the logged-out account.
                            MenuProductDetails.this.finishAffinity();

                        }
                    }
                });

            }else {


                new DetailsFetch().execute();
            }



        }

        image_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

                // Position is zero-based, so the second of three images shows "2/3". Both
                // callbacks read imagesList, which is set only once images have loaded.
                tritext.setText((i+1)+"/"+imagesList.size());
            }

            @Override
            public void onPageSelected(int i) {

                tritext.setText((i+1)+"/"+imagesList.size());

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        /*****Facebook click*****/



        facebookbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Before the details have loaded, or after a failed fetch, there is no link to open.
                if (facebook_url.equals("")) {
                    return;
                }
                getFacebookPageURL(MenuProductDetails.this);

            }
        });

        /*****Twitter click*****/

        twitterbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shares this app's store link, not the item's twitter_url. The English chooser
                // title is used only for "eng"; any other value, including a missing one, gets the
                // Italian title.
                if (sharedPreferences2.getString("lang","").equals("eng")){

                    Intent intent = new Intent( android.content.Intent.ACTION_SEND);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=solvaro.su.esolz.com.solvaro");
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(intent, "Share link!"));
                }else {

                    Intent intent = new Intent( android.content.Intent.ACTION_SEND);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=solvaro.su.esolz.com.solvaro");
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(intent, "Condividi il link!"));
                }

            }
        });

        /*****Instagram click*****/

        instagrambtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;
                // No link yet, or none sent by the server: there is nothing to open.
                if (instagram_url.equals("")) {
                    return;
                }
                // getPackageInfo throws when Instagram is not installed, which moves to the catch
                // branch; both branches open the same URL, and only the try branch adds
                // FLAG_ACTIVITY_NEW_TASK.
                try {
                    Log.d("Try::::::::::::::","GO TO try block");
                    // get the Instagram app if possible
                    MenuProductDetails.this.getPackageManager().getPackageInfo("com.instagram.android", 0);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagram_url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.d("Try::::::::::::::","GO TO catch block");
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagram_url));
                    startActivity(intent);
                }



            }
        });

    }



    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Loads one item's details off the UI thread. doInBackground only fills fields and
     * onPostExecute alone touches the views, relying on AsyncTask running them in that order.
     */
    public class DetailsFetch extends AsyncTask<Void,Void,Void> {
        String msg,coverimg;
        JSONObject response1,res;
        String status ,url ;
        boolean dateover ;
        String nameoftheresturant= "",descrip = ""
                ,pri = "" ,promotion_price ="",valid_until ="";
        String result;
        private static final long CONNECT_TIMEOUT_MILLIS = 90000L;
        private static final long READ_TIMEOUT_MILLIS = 90000L;
        public DetailsFetch(){
            this.status = null;
            this.url = null;
            // dateover starts true, so the outside image stays hidden unless the server sends
            // false.
            this.dateover = true;

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbar.setVisibility(View.VISIBLE);
            // The activity must be started with an "item_id" string extra; doInBackground reads it
            // again for the request.
            Log.d("item_id", getIntent().getExtras().getString("item_id"));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try
            {

                OkHttpClient client = new OkHttpClient();

                // The form body is built by hand, and a missing preference is sent as a single
                // space, e.g. loginid=7&item_id=12&devicetoken=<token>&mode=<mode>.
                RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                        "loginid=" + sharedPreferences.getString("user_id"," ")
                                +"&item_id=" + getIntent().getExtras().getString("item_id")
                                +"&devicetoken="+sharedPreferences.getString("devicetoken"," ")
                                +"&mode=" + sharedPreferences2.getString("mode"," "));

                Request request = new Request.Builder()
                        .url(AppData.url+"/Item_ios/itemdetails")
                        .post(body)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .build();

                Response response = client.newCall(request).execute();


                // Any network or JSON error lands in the outer catch and leaves status null, which
                // onPostExecute turns into the toast branch.
                result = response.body().string();


                JSONObject object = new JSONObject(result);
                Log.d("MenuProductResult:",result);
                try {

                    // status and message are read before details, so a reply without details still
                    // sets the message for the toast.
                    status = object.getString("status");
                    msg = object.getString("message");
                    JSONObject details= object.getJSONObject("details");

                    if (status.equals("Success"))
                    {


                        nameoftheresturant = details.getString("item_name");
                        pri = details.getString("item_price");
                        descrip = details.getString("item_desc");
                        JSONObject images = details.getJSONObject("images");

                        arr = images.getJSONArray("image");

                        promotion_price = details.getString("promotion_price");
                        valid_until = details.getString("valid_until");

                        dateover  = details.getBoolean("dateover");


                        // These writes go to the activity's fields, which the social button
                        // handlers read.
                        twitter_url = details.getString("twitter_url");
                        instagram_url = details.getString("instagram_url");
                        facebook_url = details.getString("facebook_url");

                        Log.d("IMAGE_ARRAY_LENGTH", String.valueOf(arr.length()));



                    }

                }catch (Exception e){

                    e.printStackTrace();
                }

            }catch (Exception e){
                Log.v("Login Exception : ",e.toString());
            }


            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            pbar.setVisibility(View.GONE);

            // Case-sensitive match on "Success". Any other value, or null after a failure, goes to
            // the toast branch, as does a "Success" whose details or images could not be read.
            if("Success".equals(status) && arr != null){

                // With no images, the counter and triangle are hidden; the else branch further
                // down shows the single fallback image instead of the pager.
                if (arr.length()==0){

                    triangleimage.setVisibility(View.INVISIBLE);
                    tritext.setVisibility(View.INVISIBLE);

                }

                // The name is parsed as HTML for both labels, so entities or tags in it render
                // rather than print.
                String data = "<body style='color:#000000; text-transform: uppercase;'>"+nameoftheresturant+"</body>";
                top_bar_name.setText(Html.fromHtml(data));
                resturantname.setText(Html.fromHtml(nameoftheresturant));
                description.loadData(descrip,"text/html; charset=utf-8", "UTF-8");
                // Prices are shown as sent with a euro sign appended, e.g. "12.00" becomes
                // "12.00€"; OR-ing in the strike flag keeps the existing paint flags.
                oldprice.setText(pri+"\u20ac");
                oldprice.setPaintFlags(oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                newprice.setText(promotion_price+"\u20ac");

                // English labels for "eng", Italian labels for any other value.
                if (sharedPreferences2.getString("lang"," ").equals("eng")) {

                    validuntil.setText("Valid Until\n" + valid_until);
                    descriptiontitle.setText("DESCRIPTION");
                }else {

                    validuntil.setText("Valido fino a\n" + valid_until);
                    descriptiontitle.setText("DESCRIZIONE");

                }
                // dateover true hides the outside image; false shows it.
                if (dateover){

                    outside_imageview.setVisibility(View.GONE);
                }else {
                    outside_imageview.setVisibility(View.VISIBLE);
                }


                if(arr.length()>0){

                    triangleimage.setVisibility(View.VISIBLE);
                    tritext.setVisibility(View.VISIBLE);
                    image_viewpager.setVisibility(View.VISIBLE);
                    imageview.setVisibility(View.INVISIBLE);

                    // A new list and adapter are built on each load. An entry that cannot be read
                    // as a string is logged and skipped, so the list can be shorter than arr.
                    imagesList = new ArrayList<String>();

                    for(int i = 0; i<arr.length(); i++){

                        try {

                            String string = arr.getString(i);
                            Log.v("image_string",string.toString());

                            imagesList.add(string);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    imageAdapter = new ImageAdapter(imagesList,MenuProductDetails.this);
                    image_viewpager.setAdapter(imageAdapter);
                }
                else {

                    image_viewpager.setVisibility(View.INVISIBLE);
                    imageview.setVisibility(View.VISIBLE);


                }

                // The Facebook button is enabled only when a link came back; its click handler
                // also checks for an empty link.
                if (facebook_url.equals("")){

                    facebookbtn.setEnabled(false);
                    facebookbtn.setClickable(false);
                }
                else {

                    facebookbtn.setEnabled(true);
                    facebookbtn.setClickable(true);
                }

            }
            else {

                // msg holds the server's message, or null if the reply was not read that far.
                Toast.makeText(MenuProductDetails.this,msg,Toast.LENGTH_SHORT).show();
            }


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /******************************************Share Code*************************************************************************/

    public void getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {

            // getPackageInfo throws NameNotFoundException when the Facebook app is absent, which
            // sends the plain URL to the default handler below.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {

                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebook_url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));

            } else { //older versions of fb app


                Uri uri = Uri.parse("fb://page/" + facebook_url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Uri uri = Uri.parse(facebook_url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

}
