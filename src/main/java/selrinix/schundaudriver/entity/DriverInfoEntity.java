/*
 * Holds a driver's personal, vehicle and profile fields, all read from the nested "result" object
 * of the reply. Most fields are private and read through getters, and there are no setters, so
 * only initWithJson assigns them. qRCodeUrl and shareNum are public.
 */
package selrinix.schundaudriver.entity;

import java.io.Serializable;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class DriverInfoEntity extends BaseEntity implements Serializable {
	private String liensenid;
	private String liensename;
	private String usergender;
	private String usernation;
	private String brand;
	private String model;
	private String vehicleNo;
	/**
	 * qRCodeUrl is public and also has a getter, so it can be read either way.
	 */
	public  String qRCodeUrl;
	private String userImage;
	/**
	 * shareNum is public with no getter. It is the only field here whose default is "0" rather
	 * than an empty string.
	 */
	public  String shareNum;

	public String getLiensenid() {
		return liensenid;
	}

	public String getLiensename() {
		return liensename;
	}

	public String getUsergender() {
		return usergender;
	}

	public String getUsernation() {
		return usernation;
	}

	public String getBrand() {
		return brand;
	}

	public String getModel() {
		return model;
	}

	public String getVehicleNo() {
		return vehicleNo;
	}

	public String getqRCodeUrl(){
		return qRCodeUrl;
	}

	public String getUserImage() {return userImage;}

	@Override
	public void initWithJson(JSONObject json) {
		// Every field below comes from "result"; no top-level key of the reply is read.
		JSONObject result = optJSONObject(json, "result");
		liensenid = Utils.optString(result, "liensenid", "");
		liensename = Utils.optString(result, "liensename", "");
		usergender = Utils.optString(result, "usergender", "");
		usernation = Utils.optString(result, "usernation", "");
		brand = Utils.optString(result, "brand", "");
		model = Utils.optString(result, "model", "");
		vehicleNo = Utils.optString(result, "vehicleNo", "");
		userImage = Utils.optString(result,"userImage","");
		qRCodeUrl = Utils.optString(result,"qRCodeUrl","");
		shareNum = Utils.optString(result,"shareNum","0");
	}
}
