/*
 * Base callbacks with empty default bodies; subclasses override only what they need.
 */
package cn.bratania.callme.listener;

public abstract class OnCustomDialogListener {
    public void onFinish(){};

    public void onKeyDown(){};
}
