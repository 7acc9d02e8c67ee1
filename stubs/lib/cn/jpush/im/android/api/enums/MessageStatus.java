// Stand-in for the JMessage SDK: the values of MessageStatus used here.
package cn.jpush.im.android.api.enums;

public enum MessageStatus { send_going, send_success, receive_success }
