/*
 * Checks that getYearsAgoIndex keeps its result within 0 to size-1 for a text array of 10: this
 * year's photo gives 0 and one 25 years old is held at 9.
 */
package com.elrolix.secret.albums.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ThrowbackAdapterTest {

    @Test
    public void yearsAgoIndexStaysInTheTextArray() {
        assertEquals(0, ThrowbackAdapter.getYearsAgoIndex(2026, 2025, 10));
        assertEquals(2, ThrowbackAdapter.getYearsAgoIndex(2026, 2023, 10));
        // A photo of this year used to give -1.
        assertEquals(0, ThrowbackAdapter.getYearsAgoIndex(2026, 2026, 10));
        assertEquals(9, ThrowbackAdapter.getYearsAgoIndex(2026, 2001, 10));
    }
}
