/*
 * Reads the single status string from the top level of a reply, with "0" passed as its default
 * value.
 */
package selrinix.schundaudriver.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class JudgeIsPayPasswordEntity extends BaseEntity implements Serializable {
    public String status;

    @Override
    public void initWithJson(JSONObject json) {
        status = Utils.optString(json, "status", "0");
    }
}
