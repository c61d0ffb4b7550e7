package pl.edu.sybeto.yadda.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PositionMatcherTest {

    @Test
    public void rangeAfterMarkerIsCutOutOfTheDescription() {
        assertArrayEquals(new String[] {"12", "25", "Vol. 5, il., bibliogr. 10 poz."},
                PositionMatcher.parse("Vol. 5, s. 12--25, il., bibliogr. 10 poz."));
        assertArrayEquals(new int[] {12, 25}, PositionMatcher.match("pp. 12-25"));
    }

    @Test
    public void singlePageGivesOneObjectForBothEnds() {
        String[] parsed = PositionMatcher.parse("S. 7");
        assertSame(parsed[0], parsed[1]);
        assertEquals("", parsed[2]);
        assertArrayEquals(new int[] {7, 7}, PositionMatcher.match("7"));
    }

    @Test
    public void numbersWithoutMarkerAreNoPages() {
        // "bibliogr. 15 poz." and "tabs. 3" hold numbers, but no page marker
        assertNull(PositionMatcher.parse("bibliogr. 15 poz., tabs. 3"));
        assertNull(PositionMatcher.match(null));
    }

    @Test
    public void newMatcherKeepsPagesAsWritten() {
        PositionInfo info = NewPositionMatcher.parse("s. 45 - 67, rys.");
        assertEquals("45", info.getFrom());
        assertEquals("67", info.getTo());
        assertEquals("45 - 67", info.getOriginalPages());
        assertEquals("rys.", info.getRest());

        PositionInfo none = NewPositionMatcher.parse(" XII ");
        assertNull(none.getFrom());
        assertEquals("XII", none.getOriginalPages());
    }
}
