// Stand-in for the JMessage SDK: the values of ContentType used here.
package cn.jpush.im.android.api.enums;

public enum ContentType { text, image, prompt }
