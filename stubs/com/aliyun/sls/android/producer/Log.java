// Stand-in for the Aliyun SLS Android producer's Log (not served): one log entry of key/value
// contents.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> contents = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        contents.put(key, value);
    }

    Map<String, String> getContents() {
        return contents;
    }
}
