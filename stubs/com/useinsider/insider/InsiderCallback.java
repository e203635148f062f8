// Stand-in for the Insider SDK's InsiderCallback (the SDK is not served): told of an Insider
// action with its payload.
package com.useinsider.insider;

import org.json.JSONObject;

public interface InsiderCallback {
    void doAction(JSONObject data, InsiderCallbackType type);
}
