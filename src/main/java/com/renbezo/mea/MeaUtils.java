/*
 * Declares a final class with no fields or methods.
 */
package com.renbezo.mea;

public final class MeaUtils {
}
