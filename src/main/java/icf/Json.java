package icf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers for the stored receipt list: an array of flat objects.
 */
public class Json {

    /** The objects of a JSON array; anything that is not one (such as the "0" of unsaved data) gives an empty list. */
    public static ArrayList<Map<String, Object>> decodeArrayObject(String data) {
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // Every element must be an object; one that is not throws, and the whole list
                // comes back empty.
                list.add(jsonToMap(array.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            // Entries already read are dropped, so a partly bad array never yields a partial list.
            list.clear();
        }
        return list;
    }

    public static Map<String, Object> jsonToMap(String data) throws JSONException {
        JSONObject object = new JSONObject(data);
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values keep their JSON types, so nested objects and arrays stay JSONObject and
            // JSONArray.
            map.put(key, object.get(key));
        }
        return map;
    }

    public static String json_encode_obj(Map<?, ?> map) {
        return new JSONObject(map).toString();
    }

    public static String encodeArrayJSONObject(List<Map<String, Object>> list) {
        JSONArray array = new JSONArray();
        for (Map<String, Object> map : list) {
            array.put(new JSONObject(map));
        }
        return array.toString();
    }
}
