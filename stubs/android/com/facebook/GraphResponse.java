// Stand-in for the Facebook SDK's GraphResponse (Facebook sign-in cannot be reached here).
// It holds the answer of a stand-in GraphRequest, or the reason why there is none.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final String error;

    /**
     * Unlike the SDK's GraphResponse, this one offers no getJSONObject() or getError() to read
     * these values back.
     */
    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + (error != null ? "error: " + error : String.valueOf(jsonObject)) + "}";
    }
}
