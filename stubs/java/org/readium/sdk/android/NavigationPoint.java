package org.readium.sdk.android;

/**
 * Stand-in for the Readium SDK's navigation point (native code in the real SDK, not served): one
 * entry of the table of contents.
 */
public class NavigationPoint {
    private final String title;
    private final String content;

    NavigationPoint(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    /** The target as a path relative to the OPF, maybe with a #fragment. */
    public String getContent() {
        return content;
    }
}
