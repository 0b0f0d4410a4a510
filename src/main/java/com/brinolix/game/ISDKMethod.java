/*
 * Callback contract: one method run with its parameters as a JSON object.
 */
package com.brinolix.game;

import org.json.JSONObject;

public interface ISDKMethod {
    public void run(JSONObject params);
}
