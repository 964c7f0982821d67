/*
 * Holds one shared set of operator spellings and tests whether a string is exactly one of them.
 * Matching is exact, so "=" or "&" alone is not an operator.
 */
package com.webengage.sdk.android.actions.rules.k;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The operator tokens of a rule expression: grouping, comparisons and logic.
 */
class c {

    private static final c b = new c();

    private final Set<String> d = new HashSet<String>(Arrays.asList(
            "(", ")", "!", "==", "!=", "<", "<=", ">", ">=", "&&", "||"));

    // The one shared instance
    static c a() {
        return b;
    }

    // True when the text is exactly one operator token
    boolean f(String text) {
        return d.contains(text);
    }
}
