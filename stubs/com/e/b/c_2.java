// Stand-in for the QWERTY matcher of the obfuscated pinyin search library (com.e.b.c_2, not served):
// a(unit, letters) tells whether the typed letters spell the name's pinyin, ignoring case.
package com.e.b;

import com.e.a.b_2;

public final class c_2 {

    private c_2() {
    }

    public static boolean a(b_2 unit, String letters) {
        return SearchMatcher.match(unit, letters, new SearchMatcher.KeyCoder() {
            @Override
            public char code(char c) {
                return Character.toLowerCase(c);
            }
        });
    }
}
