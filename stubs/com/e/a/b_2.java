// Stand-in for the search unit of the obfuscated pinyin search library (com.e.a.b_2, not served):
// a name split into units (one per Chinese character, one per run of other letters or digits),
// each with its pinyin; c() is the part of the name the last match covered.
package com.e.a;

import com.chinese.pinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class b_2 {

    /** One unit: the original text and its lower-case pinyin (letters and digits as they are). */
    public static class Unit {
        public final String text;
        public final String pinyin;

        Unit(String text, String pinyin) {
            this.text = text;
            this.pinyin = pinyin;
        }
    }

    private final List<Unit> units = new ArrayList<>();
    private final StringBuffer matchKeyword = new StringBuffer();

    public b_2(String name) {
        if (name == null) {
            return;
        }
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            String reading = PinyinHelper.toPinyin(c);
            if (reading != null) {
                flush(word);
                units.add(new Unit(String.valueOf(c), reading));
            } else if (Character.isLetterOrDigit(c)) {
                word.append(c);
            } else {
                flush(word);
            }
        }
        flush(word);
    }

    private void flush(StringBuilder word) {
        if (word.length() > 0) {
            units.add(new Unit(word.toString(), word.toString().toLowerCase(Locale.US)));
            word.setLength(0);
        }
    }

    public List<Unit> getUnits() {
        return units;
    }

    /** The matched part of the name. */
    public StringBuffer c() {
        return matchKeyword;
    }
}
