/*
 * Mutable holder for one tweet's like count, liked flag and list position.
 */
package cn.bratania.callme.holder;

public class StarHolder {
    public int tweetId;
    public int likeCount;
    public int isLiked = 0;
    public int position;
}
