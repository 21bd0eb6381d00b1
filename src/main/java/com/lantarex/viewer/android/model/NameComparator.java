/*
 * Orders ServerEntry objects by getTitle() ignoring case, so "alpha" sorts before "Beta".
 */
package com.lantarex.viewer.android.model;

import java.util.Comparator;

final class NameComparator implements Comparator {
    NameComparator() {
    }

    public final int compare(Object o1, Object o2) {
        return ((ServerEntry) o1).getTitle().compareToIgnoreCase(((ServerEntry) o2).getTitle());
    }
}
