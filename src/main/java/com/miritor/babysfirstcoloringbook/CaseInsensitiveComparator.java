/*
 * Orders two objects as Strings by comparing them with letter case ignored.
 */
package com.miritor.babysfirstcoloringbook;

import java.util.Comparator;

class CaseInsensitiveComparator implements Comparator{
    final GridActivity activity;

    CaseInsensitiveComparator(final GridActivity activity){
        this.activity = activity;
    }

    public int compareNames(final String s1, final String s2) {
        return s1.compareToIgnoreCase(s2);
    }
    @Override
    public int compare(Object object1, Object object2) {
        // A non-String element throws ClassCastException here; "apple" against "Banana" compares
        // as "apple" to "banana" and gives a negative result.
        final String s1 = (String) object1;
        final String s2 = (String) object2;
        return compareNames(s1, s2);
    }
}
