/*
 * Reads typed values from a JSONObject and returns the caller's default instead of throwing when
 * the key is missing, the value cannot be converted, or the object itself is null.
 */
package security.scan.antivirus.protection.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    public static int optInt(JSONObject o,String key,int defValue){
        int value = defValue;
        try{
            // org.json's getInt accepts numeric strings, so a value of "5" yields 5. A non-numeric
            // value throws, leaving defValue in place.
            value = o.getInt(key);
        }catch (Exception e){
        }catch (Throwable throwable){
        }
        return value;
    }

    public static String optString(JSONObject o,String key,String defValue){
        String value = defValue;
        try{
            value = o.getString(key);
        }catch (Exception e){
        }catch (Throwable throwable){
        }
        return value;
    }

    public static JSONArray optJsonArray(JSONObject o,String key,JSONArray defaultArray){
        JSONArray value = defaultArray;
        try{
            value = o.getJSONArray(key);
        }catch (Exception e){
        }catch (Throwable throwable){
        }
        return value;
    }
}
