package org.readium.sdk.android;

/**
 * Stand-in for the Readium SDK's manifest item (native code in the real SDK, not served): a file
 * of the package with its media type.
 */
public class ManifestItem {
    private final String href;
    private final String mediaType;

    ManifestItem(String href, String mediaType) {
        this.href = href;
        this.mediaType = mediaType;
    }

    public String getHref() {
        return href;
    }

    public String getMediaType() {
        return mediaType;
    }
}
