/*
 * Callback signalled when password entry is complete. It carries no value.
 */
package selrinix.schundaudriver.listener;

/**
 * 密码输入完成
 */
public interface OnPasswordInputFinish {

    void inputFinish();
}
