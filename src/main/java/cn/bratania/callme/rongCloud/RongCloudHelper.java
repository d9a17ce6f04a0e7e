/*
 * Declares an empty public class with no fields or methods.
 */
package cn.bratania.callme.rongCloud;

public class RongCloudHelper {
}
