// Stand-in for the Play Billing library's Purchase (members renamed as the code calls them): a is the original JSON, b the signature, c the parsed JSON.
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public final String a;
    public final String b;
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        a = json;
        b = signature;
        c = new JSONObject(json);
    }

    /** The product ids: the productIds array, else the single productId. */
    public ArrayList a() {
        ArrayList ids = new ArrayList();
        JSONArray array = c.optJSONArray("productIds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.optString(i));
            }
        } else if (c.has("productId")) {
            ids.add(c.optString("productId"));
        }
        return ids;
    }

    /** The state: 2 (pending) when the store's purchaseState is 4, else 1 (purchased). */
    public int b() {
        return c.optInt("purchaseState", 1) == 4 ? 2 : 1;
    }

    /** The purchase token. */
    public String c() {
        return c.optString("token", c.optString("purchaseToken"));
    }
}
