/*
 * Callback pair for a response's outcome, with the payload typed as a plain Object.
 */
package cn.bratania.callme.listener;

public interface OnResonseListener {
    void success(Object responseData);
    void error(Object responseData);
}
