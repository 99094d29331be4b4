/*
 * Declares an empty public class with no fields or methods.
 */
package com.umeng.xp.ads;

public class Reserved {
}
