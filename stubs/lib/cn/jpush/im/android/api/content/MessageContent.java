// Stand-in for the JMessage SDK: what a message carries, with its extras.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageContent {
    private final Map<String, Object> extras = new HashMap<>();

    public abstract ContentType getContentType();

    public void setBooleanExtra(String key, boolean value) {
        extras.put(key, value);
    }

    public void setNumberExtra(String key, Number value) {
        extras.put(key, value);
    }

    public void setStringExtra(String key, String value) {
        extras.put(key, value);
    }

    public void setExtras(Map<String, String> values) {
        extras.putAll(values);
    }
}
