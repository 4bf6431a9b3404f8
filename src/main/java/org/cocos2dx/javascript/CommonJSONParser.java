/*
 * Turns JSON text into plain Java collections: objects become HashMaps and arrays become
 * ArrayLists, recursively, through parseJSONObject, parseJSONArray and parseValue, which call one
 * another. Strings, Booleans and Numbers are kept as they are.
 */
package org.cocos2dx.javascript;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonJSONParser {
    public CommonJSONParser() {
    }

    /**
     * Returns null for null input or for text that is not a JSON object, e.g. "[1,2]" or "abc";
     * the exception is only printed.
     */
    public Map<String, Object> parse(String json) {
        // 最外层解析
        if (null != json) {
            try {
                JSONObject object = new JSONObject(json);
                return this.parseJSONObject(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private Object parseValue(Object obj) throws JSONException {
        //判空
        if (null == obj) {
            return null;
        }
        //数组解析
        if (obj instanceof JSONArray) {
            return parseJSONArray((JSONArray) obj);
        } else if (obj instanceof JSONObject) {
            return parseJSONObject((JSONObject) obj);
        } else if (obj instanceof String) {
            return obj;
        } else if (obj instanceof Boolean) {
            return obj;
        } else if (obj instanceof Number) {
            return obj;
        }  else {
            return null;
        }
    }

    private List<Object> parseJSONArray(JSONArray jsonArray) throws JSONException {
        if (null == jsonArray) {
            return null;
        }
        List<Object> list = new ArrayList<Object>();
        //遍历解析JSONArray数组
        for (int i = 0; i < jsonArray.length(); i++) {
            Object o = jsonArray.get(i);
            if (o != null)
                list.add(parseValue(o));
        }
        return list;
    }

    private Map<String, Object> parseJSONObject(JSONObject jsonObject) throws JSONException {
        if (null == jsonObject) {
            return null;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        //遍历jsonObject数据，添加到Map对象
        Iterator<String> keyIterator = jsonObject.keys();
        String key = null;
        Object value = null;
        while (keyIterator.hasNext()) {
            key = keyIterator.next();
            value = jsonObject.opt(key);
            // JSONObject.NULL passes this check, so a JSON null becomes a key mapped to Java null.
            // Key order is not kept, since the result is a HashMap.
            if (null != value) {
                map.put(key, parseValue(value));
            }
        }
        return map;
    }
}
