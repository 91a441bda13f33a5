/*
 * Inserts a string directly after the first opening head tag of an HTML string. It returns the
 * input unchanged when either argument is null or empty, or when no head tag is found.
 */
package com.welvidex.ebooklib.epublib.readium.resource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HeadInjector {
    public static String injectIntoHead(final String injectTarget, final String injectString) {
        if (null == injectTarget || injectTarget.length() == 0 ||
                null == injectString || injectString.length() == 0) {
            return injectTarget;
        }

        final StringBuilder stringBuilder;
        final Matcher headMatcher;

        headMatcher = Pattern.compile("<head[^>]*>").matcher(injectTarget);
        if (headMatcher.find()) {
            stringBuilder = new StringBuilder(injectTarget);
            // end() points just past the closing '>'; for "<html><head lang=x>" the insertion
            // lands at offset 19.
            int headStartEnd = headMatcher.end();
            stringBuilder.insert(headStartEnd, injectString);
            return stringBuilder.toString();
        }
        return injectTarget;
    }
}
