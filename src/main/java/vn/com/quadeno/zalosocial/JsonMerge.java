/*
 * Concatenates JSONArrays into a new array, with earlier arguments first and each input's element
 * order kept; the inputs are only read.
 */
package vn.com.quadeno.zalosocial;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonMerge {

    /**
     * Combine 2 JSONArray into 1 JSONArray
     */
    public static JSONArray concatArray(JSONArray a1, JSONArray a2)
            throws JSONException {
        // Both arrays must be non-null; for example [a, b] and [c] give [a, b, c].
        JSONArray result = new JSONArray();
        for (int i = 0; i < a1.length(); i++) {
            result.put(a1.get(i));
        }
        for (int i = 0; i < a2.length(); i++) {
            result.put(a2.get(i));
        }
        return result;
    }

    /**
     * Combine multiple JSONArrays into 1 JSONArray
     */
    private JSONArray concatArray(JSONArray... arrs)
            throws JSONException {
        // Arrays are flattened in argument order, and calling with no arguments yields an empty
        // array.
        JSONArray result = new JSONArray();
        for (JSONArray arr : arrs) {
            for (int i = 0; i < arr.length(); i++) {
                result.put(arr.get(i));
            }
        }
        return result;
    }

}
