package udk.android.code;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the PDF engine SDK's marker (the SDK is commercial and not served): types and
 * methods that native code calls by name, kept through code shrinking.
 */
@Retention(RetentionPolicy.CLASS)
public @interface KeepName {
}
