/*
 * Declares a single no-argument callback whose perform method runs an action.
 */
package com.miritor.babysfirstcoloringbook;

public interface Action {
    void perform();
}
