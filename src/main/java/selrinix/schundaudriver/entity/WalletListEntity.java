/*
 * Builds the wallet record list from the "list" array of a response, one WalletEntity per element
 * in array order.
 */
package selrinix.schundaudriver.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;

public class WalletListEntity extends BaseEntity implements Serializable{
    public List<WalletEntity> walletEntities = new ArrayList<WalletEntity>();

    @Override
    public void initWithJson(JSONObject json) {
        //钱包明细列表
        JSONArray jsonArray = optJSONArray(json, "list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                WalletEntity walletEntity = new WalletEntity();
                // JSONArray.optJSONObject returns null for an element that is not an object, and
                // that null is passed to WalletEntity.initWithJson unchanged.
                walletEntity.initWithJson(jsonArray.optJSONObject(i));
                walletEntities.add(walletEntity);
            }
        }
    }
}
