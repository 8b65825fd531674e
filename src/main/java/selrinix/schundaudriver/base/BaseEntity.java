/*
 * Base for response models: each subclass fills its fields in initWithJson. Being Serializable
 * lets entities travel in Intent extras. The opt helpers return null for a null container instead
 * of throwing, so nested lookups can be chained.
 */
package selrinix.schundaudriver.base;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 所有接口返回实体的基类，子类在initWithJson中解析
 */
public abstract class BaseEntity implements Serializable {

    public abstract void initWithJson(JSONObject json);

    public JSONObject optJSONObject(JSONObject json, String key) {
        return null == json ? null : json.optJSONObject(key);
    }

    public JSONObject optJSONObject(JSONArray array, int index) {
        return null == array ? null : array.optJSONObject(index);
    }

    public JSONArray optJSONArray(JSONObject json, String key) {
        return null == json ? null : json.optJSONArray(key);
    }
}
