/*
 * Callback that receives the string a user picked from a list of choices.
 */
package com.miritor.babysfirstcoloringbook;

public interface ChoiceListener {
    void onChoiceSelected(String choice);
}
