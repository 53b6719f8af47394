/*
 * Saves a response's product array as raw JSON text in the preferences and rebuilds IapProduct
 * objects from that text on every read, so each call returns a new list. Reads return nothing
 * until setArray has stored a list, and the lazily made single instance holds no state of its own.
 */
package product;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.prefs.SharedPreferenceManager;
import app.util.DebugLog;

/**
 * Keeps the latest IF550 app-money product list in the user preferences, so the payment screen
 * and the billing helper read the same list.
 */
public class ProductCache {
    private static ProductCache instance = null;

    public static ProductCache getInstance() {
        if (instance == null) {
            instance = new ProductCache();
        }
        return instance;
    }

    /**
     * Stores the array under key of the response; a response without it clears the list.
     */
    public void setArray(Context context, JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        // Storing "" for a missing or non-array value makes getArray return null afterwards rather
        // than an empty list.
        SharedPreferenceManager.getInstance(context).putNorratixProducts(array != null ? array.toString() : "");
    }

    /**
     * Returns null when no list is stored.
     */
    public ArrayList<IapProduct> getArray(Context context) {
        String products = SharedPreferenceManager.getInstance(context).getNorratixProducts();
        if (TextUtils.isEmpty(products)) {
            return null;
        }
        ArrayList<IapProduct> list = new ArrayList<>();
        // Stored text that is not a JSON array, or an element that is not an object, throws here,
        // and the whole read then returns null instead of a partial list.
        try {
            JSONArray array = new JSONArray(products);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                IapProduct product = new IapProduct();
                product.product_id = item.optString("product_id");
                product.name = item.optString("name");
                product.price = item.optString("price");
                product.e_amount = item.optInt("e_amount");
                list.add(product);
            }
        } catch (Exception e) {
            DebugLog.e("ProductCache", "getArray() Occurred Exception!", e);
            return null;
        }
        return list;
    }

    public ArrayList<String> getProductIdArray(Context context) {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<IapProduct> products = getArray(context);
        // Null from getArray, whether nothing is stored or the parse failed, yields an empty id
        // list instead of null.
        if (products != null) {
            for (IapProduct product : products) {
                ids.add(product.getProduct_id());
            }
        }
        return ids;
    }
}
