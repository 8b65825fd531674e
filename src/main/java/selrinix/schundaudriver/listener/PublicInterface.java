/*
 * Callbacks that hand a result back to a page, either as an int key or as a string key with its
 * value.
 */
package selrinix.schundaudriver.listener;

/**
 * 弹窗把结果交回页面的接口，经KeywithValueUtil登记
 */
public interface PublicInterface {

    void getkeywithvalue(int key);

    void dovalue(String key, String value);
}
