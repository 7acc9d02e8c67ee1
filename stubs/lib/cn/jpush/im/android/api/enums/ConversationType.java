// Stand-in for the JMessage SDK: the values of ConversationType used here.
package cn.jpush.im.android.api.enums;

public enum ConversationType { single, group }
