package com.markany.drm.xsync;

/**
 * Stand-in for the MarkAny XSync SDK's time value (see DRMServer); the app only holds the type.
 */
public class Time {
}
