package com.priravik.priravik.analytics2;

import java.util.Map;

import kotlin.Pair;

/**
 * Fills the param map of an event in place and returns it. A null value (an unknown one) leaves
 * its key out, and so does a null pair.
 */
public final class MapParams {

    private MapParams() {
    }

    public static Map<String, String> withParam(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return params;
    }

    @SafeVarargs
    public static Map<String, String> withParams(Map<String, String> params, Pair<String, String>... pairs) {
        for (Pair<String, String> pair : pairs) {
            if (pair != null) {
                withParam(params, pair.getFirst(), pair.getSecond());
            }
        }
        return params;
    }
}
