/*
 * Holds the app's custom permission name as a string constant.
 */
package cn.bratania.callme;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "cn.bratania.callme.permission.JPUSH_MESSAGE";
  }
}
