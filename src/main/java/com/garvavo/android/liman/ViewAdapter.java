/*
 * Declares an empty public class with no fields or methods.
 */
package com.garvavo.android.liman;

public class ViewAdapter {
}
