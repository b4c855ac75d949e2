/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.base.utils;

public class ResizeImage {
}
