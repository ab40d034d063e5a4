// Part of the stand-in for the obfuscated pinyin search library (not served): matching a keyword
// against the units of a name. Each unit in a run of consecutive units gives a prefix of its
// pinyin (at least its first letter), so "zs", "zhangs" and "zhangsan" all match "张三", and "as"
// matches "Alice Smith".
package com.e.b;

import com.e.a.b_2;

import java.util.List;

final class SearchMatcher {

    interface KeyCoder {
        char code(char c);
    }

    private SearchMatcher() {
    }

    static boolean match(b_2 unit, String keyword, KeyCoder coder) {
        if (unit == null || keyword == null || keyword.length() == 0) {
            return false;
        }
        unit.c().setLength(0);
        List<b_2.Unit> units = unit.getUnits();
        for (int start = 0; start < units.size(); start++) {
            StringBuilder matched = new StringBuilder();
            if (matchFrom(units, start, keyword, 0, coder, matched)) {
                unit.c().append(matched);
                return true;
            }
        }
        return false;
    }

    private static boolean matchFrom(List<b_2.Unit> units, int index, String keyword, int offset,
                                     KeyCoder coder, StringBuilder matched) {
        if (offset == keyword.length()) {
            return true;
        }
        if (index == units.size()) {
            return false;
        }
        b_2.Unit unit = units.get(index);
        int max = Math.min(unit.pinyin.length(), keyword.length() - offset);
        for (int length = max; length >= 1; length--) {
            if (!sameKeys(unit.pinyin, keyword, offset, length, coder)) {
                continue;
            }
            int mark = matched.length();
            // A word of letters shows only the typed part; a Chinese character shows whole.
            matched.append(unit.text.length() == unit.pinyin.length() ? unit.text.substring(0, length) : unit.text);
            // A word typed only in part (more than its initial) must be the last thing typed.
            boolean whole = length == unit.pinyin.length() || length == 1 || unit.text.length() != unit.pinyin.length();
            if (offset + length == keyword.length()
                    || whole && matchFrom(units, index + 1, keyword, offset + length, coder, matched)) {
                return true;
            }
            matched.setLength(mark);
        }
        return false;
    }

    private static boolean sameKeys(String pinyin, String keyword, int offset, int length, KeyCoder coder) {
        for (int i = 0; i < length; i++) {
            if (coder.code(pinyin.charAt(i)) != coder.code(keyword.charAt(offset + i))) {
                return false;
            }
        }
        return true;
    }
}
