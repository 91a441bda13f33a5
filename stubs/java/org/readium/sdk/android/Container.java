package org.readium.sdk.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Element;

/**
 * Stand-in for the Readium SDK's container (native code in the real SDK, not served): the EPUB's
 * zip, whose META-INF/container.xml names the OPF of the default package.
 */
public class Container {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long id = NEXT_ID.getAndIncrement();
    private final ZipFile zip;
    private final Package defaultPackage;

    Container(String path) throws Exception {
        zip = new ZipFile(path);
        try {
            Element rootfile = (Element) Package.parseXml(read("META-INF/container.xml"))
                    .getElementsByTagName("rootfile").item(0);
            defaultPackage = new Package(this, rootfile.getAttribute("full-path"));
        } catch (Exception e) {
            zip.close();
            throw e;
        }
    }

    public long getId() {
        return id;
    }

    public Package getDefaultPackage() {
        return defaultPackage;
    }

    public void close() {
        try {
            zip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The bytes of a zip entry, or null when the container has no such file. */
    byte[] read(String entryName) throws IOException {
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null) {
            return null;
        }
        try (InputStream in = zip.getInputStream(entry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
