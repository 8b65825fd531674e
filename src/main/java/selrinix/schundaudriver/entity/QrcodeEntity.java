/*
 * Carries the single qRCodeUrl string read from the top level of a response, with "" as its
 * fallback.
 */
package selrinix.schundaudriver.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class QrcodeEntity extends BaseEntity implements Serializable{
    public String qRCodeUrl;


    @Override
    public void initWithJson(JSONObject json) {
        qRCodeUrl = Utils.optString(json, "qRCodeUrl", "");

    }
}
