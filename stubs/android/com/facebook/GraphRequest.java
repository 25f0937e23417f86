// Stand-in for the Facebook SDK's GraphRequest (Facebook's Graph API cannot be reached here).
// A "me" request answers the account that the system properties facebook.user.id, .name, .email,
// .gender and .picture describe, with the fields that the "fields" parameter asks for, in the
// Graph API's shape (picture as {"data":{"url":...}}). The answer comes later, on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GraphRequest {
    private static final Pattern SIZE = Pattern.compile("\\.(width|height)\\((\\d+)\\)");

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // Unlike the SDK, which runs the request on a background thread, this stub builds the
        // answer on the main looper as well as delivering it there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = null;
                String error = null;
                try {
                    object = answerMe();
                } catch (JSONException e) {
                    error = e.getMessage();
                } catch (FacebookException e) {
                    error = e.getMessage();
                }
                GraphResponse response = new GraphResponse(object, error);
                Log.d("GraphRequest", "me: " + response);
                if (callback != null) {
                    callback.onCompleted(object, response);
                }
            }
        });
    }

    private JSONObject answerMe() throws JSONException {
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
            throw new FacebookException("An active access token must be used to query information about the current user.");
        }
        if (!accessToken.getUserId().equals(System.getProperty("facebook.user.id"))) {
            throw new FacebookException("The account of this access token is no longer set.");
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject object = new JSONObject();
        for (String field : fields.split(",(?![^(]*\\))")) {
            String name = field.trim().split("[.({]", 2)[0];
            String value = System.getProperty("facebook.user." + name);
            if (name.equals("id")) {
                object.put("id", accessToken.getUserId());
            } else if (name.equals("picture")) {
                JSONObject data = new JSONObject();
                data.put("is_silhouette", value == null || value.isEmpty());
                data.put("url", value == null ? "" : value);
                Matcher m = SIZE.matcher(field);
                while (m.find()) {
                    data.put(m.group(1), Integer.parseInt(m.group(2)));
                }
                object.put("picture", new JSONObject().put("data", data));
            } else if (value != null && !value.isEmpty()) {
                object.put(name, value);
            }
        }
        return object;
    }
}
