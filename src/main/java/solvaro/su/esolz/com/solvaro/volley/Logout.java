/*
 * Posts the stored user id to /Block_status through the shared Volley queue and calls the
 * CallInter exactly once. The result is true only when the reply is JSON with "blocked" equal to
 * "1". Any other value, a reply that isn't JSON or lacks the field, or a network error all give
 * false, so a failed check reads as not blocked.
 */
package solvaro.su.esolz.com.solvaro.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether the signed-in account has been blocked. The callback gets true for a
 * blocked account, on the main thread; when the server can't be reached it gets false.
 */
public class Logout {

    public void log(final CallInter callInter) {
        // Unlike ActiveStatus, no device token is sent, only loginid, which is empty when nobody
        // has signed in.
        final String loginid = AppData.getInstance().getSharedPreferences("logindetails", Context.MODE_PRIVATE)
                .getString("user_id", "");

        StringRequest request = new StringRequest(Request.Method.POST, AppData.url + "/Block_status",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            callInter.Callback("1".equals(new JSONObject(response).getString("blocked")));
                        } catch (JSONException e) {
                            // A parse failure counts as not blocked, the opposite boolean to
                            // ActiveStatus's catch, which reports true. In both classes the
                            // default means nothing is wrong with the account.
                            callInter.Callback(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callInter.Callback(false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("loginid", loginid);
                return params;
            }
        };
        AppData.getInstance().addToRequestQueue(request);
    }
}
