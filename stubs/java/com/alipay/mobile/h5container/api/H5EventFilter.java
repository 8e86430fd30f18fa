// Stand-in for the mPaaS Nebula H5 container, which is not served: the actions a plugin asks for.
package com.alipay.mobile.h5container.api;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class H5EventFilter {

    private final Set<String> actions = new CopyOnWriteArraySet<>();

    public void addAction(String action) {
        actions.add(action);
    }

    boolean accepts(String action) {
        return actions.contains(action);
    }
}
