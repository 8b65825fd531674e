/*
 * Holds one nearby order read flat from a JSON object: start and end coordinates and addresses,
 * two times, passenger and driver ids, a version, the receiver's name and phone, and a user image.
 * NearordersEntity fills one of these from the first element of each of its two order lists.
 */
package selrinix.schundaudriver.entity;

import org.json.JSONObject;

import selrinix.schundaudriver.base.BaseEntity;
import selrinix.schundaudriver.tools.Utils;

public class NearorderEntity extends BaseEntity {
    public String id;
    public String startlat;
    public String startlon;
    public String endlat;
    public String endlon;
    public String startaddress;
    public String endaddress;
    public String receiveordertime;
    public String createtime;
    public String passengerId;
    public String driverId;
    public String version;
    public String recusername;
    public String recuserphone;
    public String userimage;
    

    /**
     * All fifteen fields are read from the same level, each with an empty-string default. The
     * coordinates stay strings and are not parsed here.
     */
    @Override
    public void initWithJson(JSONObject jsonObject) {
        id = Utils.optString(jsonObject, "id", "");
        startlat = Utils.optString(jsonObject, "startlat", "");
        startlon = Utils.optString(jsonObject, "startlon", "");
        endlat = Utils.optString(jsonObject, "endlat", "");
        endlon = Utils.optString(jsonObject, "endlon", "");
        startaddress = Utils.optString(jsonObject, "startaddress", "");
        endaddress = Utils.optString(jsonObject, "endaddress", "");
        receiveordertime = Utils.optString(jsonObject, "receiveordertime", "");
        createtime = Utils.optString(jsonObject, "createtime", "");
        passengerId = Utils.optString(jsonObject, "passengerId", "");
        driverId = Utils.optString(jsonObject, "driverId", "");
        version = Utils.optString(jsonObject, "version", "");
        recusername = Utils.optString(jsonObject, "recusername", "");
        recuserphone = Utils.optString(jsonObject, "recuserphone", "");
        userimage = Utils.optString(jsonObject, "userimage", "");
    }

    /**
     * Lists all fifteen fields in declaration order under the label "Nearorder_Entity", which
     * differs from the class name. A field that was never set prints as null through string
     * concatenation.
     */
    @Override
    public String toString() {
        return "Nearorder_Entity{" +
                "id='" + id + '\'' +
                ", startlat='" + startlat + '\'' +
                ", startlon='" + startlon + '\'' +
                ", endlat='" + endlat + '\'' +
                ", endlon='" + endlon + '\'' +
                ", startaddress='" + startaddress + '\'' +
                ", endaddress='" + endaddress + '\'' +
                ", receiveordertime='" + receiveordertime + '\'' +
                ", createtime='" + createtime + '\'' +
                ", passengerId='" + passengerId + '\'' +
                ", driverId='" + driverId + '\'' +
                ", version='" + version + '\'' +
                ", recusername='" + recusername + '\'' +
                ", recuserphone='" + recuserphone + '\'' +
                ", userimage='" + userimage + '\'' +
                '}';
    }
}
