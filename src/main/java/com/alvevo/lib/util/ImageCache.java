/*
 * Declares an empty class with no fields or methods.
 */
package com.alvevo.lib.util;

public class ImageCache {
}
