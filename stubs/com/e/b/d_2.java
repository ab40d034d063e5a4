// Stand-in for the T9 matcher of the obfuscated pinyin search library (com.e.b.d_2, not served):
// a(unit, digits) tells whether the digits typed on a phone keypad spell the name's pinyin.
package com.e.b;

import com.e.a.b_2;

public final class d_2 {

    private static final String KEYS = "22233344455566677778889999";

    private d_2() {
    }

    public static boolean a(b_2 unit, String digits) {
        return SearchMatcher.match(unit, digits, new SearchMatcher.KeyCoder() {
            @Override
            public char code(char c) {
                char lower = Character.toLowerCase(c);
                return lower >= 'a' && lower <= 'z' ? KEYS.charAt(lower - 'a') : lower;
            }
        });
    }
}
