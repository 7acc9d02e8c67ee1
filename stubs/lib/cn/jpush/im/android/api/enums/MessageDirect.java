// Stand-in for the JMessage SDK: the values of MessageDirect used here.
package cn.jpush.im.android.api.enums;

public enum MessageDirect { send, receive }
