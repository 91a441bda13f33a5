/*
 * Orders strings with String.compareToIgnoreCase, so "abc" and "ABC" compare as zero.
 */
package com.welvidex.ebooklib.abooka;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator<String> {
    @Override
    public int compare(String first, String second) {
        return first.compareToIgnoreCase(second);
    }
}
