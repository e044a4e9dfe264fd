/*
 * Stand-in for the Weibo SDK for Android (com.sina.weibo.sdk:core), class com.sina.weibo.sdk.api.TextObject.
 * The text of a share.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
    public String actionUrl;
}
