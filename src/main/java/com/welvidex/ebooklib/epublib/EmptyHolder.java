/*
 * Package-private class with no fields or methods.
 */
package com.welvidex.ebooklib.epublib;

class EmptyHolder {

}
