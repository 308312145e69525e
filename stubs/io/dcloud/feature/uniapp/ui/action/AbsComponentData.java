/* Stand-in for the uni-app runtime, which is not served: only what this plug-in and its host use. */
package io.dcloud.feature.uniapp.ui.action;

import java.util.HashMap;
import java.util.Map;

/** The attributes a page writes on a component's tag. */
public class AbsComponentData {
    private final Map<String, Object> attrs = new HashMap<>();

    public AbsComponentData(Map<String, Object> attrs) {
        this.attrs.putAll(attrs);
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }
}
