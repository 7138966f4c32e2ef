/*
 * Posts the stored user id and device token to /Active_status through the shared Volley queue,
 * then calls the CallInter exactly once. The callback gets true unless the reply parses as JSON
 * with an "active" value other than "1". A reply that isn't JSON or lacks the field also gives
 * true, and so does a network error.
 */
package solvaro.su.esolz.com.solvaro.volley;

import android.content.Context;
import android.content.SharedPreferences;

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
 * Asks the server whether the signed-in account is still active. The answer reaches the callback
 * on the main thread; when the server can't be reached the account is taken as active, so the
 * screen's own request reports the failure.
 */
public class ActiveStatus {

    public void check(final CallInter callInter) {
        // Both values come from the logindetails preferences. A missing entry is sent as an empty
        // string rather than left out.
        SharedPreferences sharedPreferences = AppData.getInstance().getSharedPreferences("logindetails", Context.MODE_PRIVATE);
        final String loginid = sharedPreferences.getString("user_id", "");
        final String devicetoken = sharedPreferences.getString("devicetoken", "");

        StringRequest request = new StringRequest(Request.Method.POST, AppData.url + "/Active_status",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // For example, {"active":"1"} gives true and {"active":"0"} gives
                            // false. A reply of {} throws JSONException, which the catch below
                            // turns into true.
                            callInter.Callback("1".equals(new JSONObject(response).getString("active")));
                        } catch (JSONException e) {
                            callInter.Callback(true);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callInter.Callback(true);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the two values
                // captured above are sent form-encoded.
                Map<String, String> params = new HashMap<String, String>();
                params.put("loginid", loginid);
                params.put("devicetoken", devicetoken);
                return params;
            }
        };
        AppData.getInstance().addToRequestQueue(request);
    }
}
