/*
 * Stand-in for RongCloud IMLib's io.rong.imlib.model.MessageContent: the base type of message
 * bodies handed to the stand-in RongIMClient.sendMessage.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
