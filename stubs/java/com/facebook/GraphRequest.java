// Stand-in for the Facebook SDK's GraphRequest: answers /me with the signed-in stand-in account's id, name and email, and DELETE /me/permissions by signing it out, on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null) {
            return new GraphResponse(null, "An active access token must be used to query information about the current user.");
        }
        String path = graphPath.endsWith("/") ? graphPath.substring(0, graphPath.length() - 1) : graphPath;
        try {
            if (httpMethod == HttpMethod.DELETE && path.equals("/me/permissions")) {
                // Clears the current token at once, whereas the real SDK only revokes the
                // permissions on the server and leaves the current token in place until the app
                // signs out.
                AccessToken.setCurrentAccessToken(null);
                return new GraphResponse(new JSONObject().put("success", true), null);
            }
            if (httpMethod == HttpMethod.GET && path.equals("/me")) {
                // Without a "fields" parameter Graph answers id and name.
                String fields = parameters.getString("fields", "id,name");
                List<String> asked = Arrays.asList(fields.replace(" ", "").split(","));
                JSONObject me = new JSONObject();
                if (asked.contains("id")) {
                    me.put("id", accessToken.getUserId());
                }
                if (asked.contains("name")) {
                    me.put("name", accessToken.name);
                }
                if (asked.contains("email")) {
                    me.put("email", accessToken.email);
                }
                return new GraphResponse(me, null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
        // Any other path or method gets this error response, while the real request would be sent
        // to the Graph API.
        return new GraphResponse(null, "Unsupported " + httpMethod + " request: " + graphPath);
    }
}
