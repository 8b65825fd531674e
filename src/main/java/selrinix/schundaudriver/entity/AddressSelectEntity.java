/*
 * Holds a chosen city, district, map point and key that callers set directly. initWithJson reads
 * nothing, so parsing JSON leaves every field null.
 */
package selrinix.schundaudriver.entity;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;

//选择目的地时选择城市
public class AddressSelectEntity extends BaseEntity implements Serializable {

    public String city;
    public String district;
    public LatLng pt;
    public String key;

    @Override
    public void initWithJson(JSONObject jsonObject) {

    }
}
