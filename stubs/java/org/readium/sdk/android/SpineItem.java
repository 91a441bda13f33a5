package org.readium.sdk.android;

/**
 * Stand-in for the Readium SDK's spine item (native code in the real SDK, not served): one entry
 * of the reading order.
 */
public class SpineItem {
    private final String idref;
    final ManifestItem manifestItem;
    /** The itemref's own rendition:layout, or "" when it takes the package's. */
    final String layout;

    SpineItem(String idref, ManifestItem manifestItem, String layout) {
        this.idref = idref;
        this.manifestItem = manifestItem;
        this.layout = layout;
    }

    public String getIdRef() {
        return idref;
    }

    public String getHref() {
        return manifestItem.getHref();
    }

    public boolean isFixedLayout(Package pkg) {
        return "pre-paginated".equals(layout.isEmpty() ? pkg.layout : layout);
    }
}
