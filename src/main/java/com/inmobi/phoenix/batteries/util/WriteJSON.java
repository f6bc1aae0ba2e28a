package com.inmobi.phoenix.batteries.util;

import com.inmobi.phoenix.data.Entity;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * Serializes various Object types to JSON, particularly those which implement {@link JSONable} or
 * extend {@link Entity}.  Leaf-Nodes also
 * include Double, String, Number, and Boolean.  Recursive types include Map, List, and
 * Object[].
 */
public class WriteJSON {
  /**
   * Serializes valid types to JSON
   *
   * @param obj Object to serialize.
   *
   * @return JSON String, or null if obj is null.
   */
  public static String jsonString(Object obj) {

    // The order of checks matters: JSONable and Entity win over Map or List, and Double must come
    // before Number.
    if (obj instanceof JSONable) {
      JSONable jsonAble = (JSONable) obj;
      return jsonAble.getJSON();
    } else if (obj instanceof Entity) {
      Entity jsonAbleEntity = (Entity) obj;
      return jsonAbleEntity.getJSON();
    } else if (obj instanceof Double) {
      // Doubles get four decimals, so 2.5 becomes 2.5000. Other Numbers use toString.
      return String.format(Locale.ROOT, "%.4f", obj);
    } else if (obj instanceof String) {
      return JSONObject.quote((String) obj);
    } else if (obj instanceof Map) {
      Map<?, ?> map = (Map<?, ?>) obj;
      String[] jsons = new String[map.size()];
      int i = 0;
      for (Map.Entry<?, ?> entry : map.entrySet()) {
        // Keys go through the same conversion, so String keys are quoted and numeric keys are
        // written bare. A null value becomes null through string concatenation.
        jsons[i++] = jsonString(entry.getKey()) + ":" + jsonString(entry.getValue());
      }
      return "{" + StringUtils.join(jsons, ",") + "}";
    } else if (obj instanceof List) {
      List<?> array = (List<?>) obj;
      String[] jsons = new String[array.size()];
      int i = 0;
      for (Object tempObj : array) {
        jsons[i++] = String.valueOf(jsonString(tempObj));
      }
      return "[" + StringUtils.join(jsons, ",") + "]";
    } else if (obj instanceof Object[]) {
      Object[] array = (Object[]) obj;
      String[] jsons = new String[array.length];
      int i = 0;
      for (Object tempObj : array) {
        jsons[i++] = String.valueOf(jsonString(tempObj));
      }
      return "[" + StringUtils.join(jsons, ",") + "]";
    } else if (obj instanceof Number) {
      return obj.toString();
    } else if (null != obj) {
      return obj.toString();
    } else {
      return null;
    }
  }
}
