/*
 * Abstract contract for types that read themselves from and write themselves to a JSONObject.
 */
package appinfo;

import org.json.JSONObject;


public abstract class JsonConvertible {
    public abstract void fromJSON(JSONObject jo);

    public abstract JSONObject toJSON();
}
