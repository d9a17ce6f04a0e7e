/*
 * Checks shared by the image helpers.
 */
package cn.bratania.callme.utils;

public class Global {

    /**
     * Judged by the file extension, case-insensitive.
     */
    public static boolean isGif(String filePath) {
        return filePath != null && filePath.toLowerCase().endsWith(".gif");
    }
}
