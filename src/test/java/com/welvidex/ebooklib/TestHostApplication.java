package com.welvidex.ebooklib;

import android.app.Application;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Security;

/**
 * The host's part under Robolectric: Android's runtime carries the "BC" JCE provider that the
 * app's CryptoUtil and UrlBuilder ask for by name; the JVM does not, so this registers the served
 * Bouncy Castle provider as the device would have it. Named in robolectric.properties.
 */
public class TestHostApplication extends Application {

    static {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }
}
