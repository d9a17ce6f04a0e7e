/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.media.UMediaObject: what
 * UMSocialService.setShareMedia takes.
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
