// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, V2TIM API), which is not served in a usable form:
// the content of a message (text, image, sound, ...). The app prints elements and turns messages into
// JSON for pages, so one type holds every kind, as its kind name and the values the message was created
// from; in JSON the values appear as the element's own fields (a text element gives {"text":...}).
package com.tencent.imsdk.v2;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.LinkedHashMap;
import java.util.Map;

public class V2TIMElem {
    private final String kind;
    private final Map<String, Object> values = new LinkedHashMap<>();

    V2TIMElem(String kind, Object... keysAndValues) {
        this.kind = kind;
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            values.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
    }

    @JSONField(unwrapped = true)
    public Map<String, Object> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return kind + values;
    }
}
