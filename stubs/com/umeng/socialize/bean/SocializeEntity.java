/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SocializeEntity: the share entity
 * handed to SnsPostListener.onComplete; it carries nothing here.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
