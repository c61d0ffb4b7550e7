/*
 * Checks the two kinds of suffix IdGenerator makes: zero-padded numbers, and name-based UUIDs
 * computed from string parts or from the first names of model objects. The expected string form
 * writes each part followed by "###", null as the text "null", and hashes the UTF-8 bytes, so the
 * order of parts matters.
 */
package pl.edu.sybeto.yadda.imports.commons.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.Test;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YInstitution;
import pl.edu.sybeto.model.bwmeta.y.YName;

public class IdGeneratorTest {

    private final IdGenerator generator = new IdGenerator();

    @Test
    public void numbersArePaddedToTwelveDigits() {
        // 42 is padded to twelve digits; Integer.MAX_VALUE has ten digits, so it gets two leading
        // zeros.
        assertEquals("000000000042", generator.generateIdSuffix(42));
        assertEquals("002147483647", generator.generateIdSuffix(Integer.MAX_VALUE));
    }

    @Test
    public void partsGiveANameBasedUuid() {
        // Parts "Acta" and null are expected to give "Acta###null###", with a separator after the
        // last part too.
        String expected = UUID.nameUUIDFromBytes("Acta###null###".getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals(expected, generator.generateIdSuffix("Acta", null));
        // Swapping the parts gives "null###Acta###", a different UUID.
        assertNotEquals(expected, generator.generateIdSuffix(null, "Acta"));
    }

    @Test
    public void elementsAreHashedByTheirFirstName() {
        YElement journal = new YElement("j").addName(new YName("Acta")).addName(new YName("Other"));
        YInstitution noName = new YInstitution();
        // Only the journal's first name, "Acta", is used, and an institution without names counts
        // as null, so both calls hash the same text.
        assertEquals(generator.generateIdSuffix("Acta", null, null),
                generator.generateIdSuffix(journal, noName, null));
    }
}
