/*
 * Stand-in for the image loader's disk cache strategy, which is not served by a registry here.
 * See README.md, "stubs/".
 */
package com.a.a.d.b;

public enum e {
    NONE
}
