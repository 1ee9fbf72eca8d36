/*
 * Sorts UserSearch results by remaining seats in ascending order: comparing 2 with 5 gives -3, so
 * the result with fewer seats comes first.
 */
package com.dorterio.kdadenapp.utils;

import com.dorterio.kdadenapp.entitie.UserSearch;

import java.util.Comparator;

public class RemainingSeatComparator implements Comparator<UserSearch> {

    public RemainingSeatComparator() {
    }

    @Override
    public int compare(UserSearch result1, UserSearch result2) {
        return result1.getRemainingSeat() - result2.getRemainingSeat();
    }
}
