/*
 * Comparator that orders maps by the string form of their "createDate" value. Strings are compared
 * by character code, and later strings sort first.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;

final class CreateDateComparator implements Comparator<HashMap<String, Object>> {
    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(HashMap<String, Object> map1, HashMap<String, Object> map2) {
        //descending order (latest first)
        int order = 1;
        try {
            String str1 = map1.get("createDate").toString();
            String str2 = map2.get("createDate").toString();
            // Equal strings also give -1. A map without the key throws a NullPointerException,
            // which is swallowed, and the order stays at 1.
            if (str1.compareTo(str2) >= 0)
                order = -1;
            else
                order = 1;
        } catch (Exception e) {
        }
        return order;
    }
}
