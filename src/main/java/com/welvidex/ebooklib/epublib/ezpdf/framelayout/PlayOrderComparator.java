/*
 * Orders two maps by the integer parsed from each one's "PlayOrder" value: 3 against 7 gives -1, 5
 * and 5 give 0, 9 against 2 gives 1. If either value is missing or does not parse, the exception
 * is swallowed and the result stays 1.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;

final class PlayOrderComparator implements Comparator<HashMap<String, Object>> {
    private final Collator collator = Collator.getInstance();

    PlayOrderComparator() {
    }

    public int compare(HashMap<String, Object> i1, HashMap<String, Object> i2) {
        int result = 1;

        try {
            int int1 = Integer.parseInt(i1.get("PlayOrder").toString());
            int int2 = Integer.parseInt(i2.get("PlayOrder").toString());

            if (int1 < int2)
                result = -1;
            else if (int1 == int2)
                result = 0;
        } catch (Exception e) {

        }

        return result;
    }
}
