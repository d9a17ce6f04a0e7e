/*
 * Callback pair for a request: parsed data on success, otherwise onFail.
 */
package cn.bratania.callme.network;

public abstract class HttpRequestListener<T> {
    public abstract void onSuccess(T data);
    public abstract void onFail();
}
