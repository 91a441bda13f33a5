/*
 * Empty abstract root type; it declares no fields or methods for subclasses to inherit.
 */
package com.welvidex.ebooklib.common.base;

public abstract class BaseObject {
}
