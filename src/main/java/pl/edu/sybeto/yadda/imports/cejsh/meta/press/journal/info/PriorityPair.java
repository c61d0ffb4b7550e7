/*
 * Pairs an int priority with a non-blank string value for use in a PriorityQueue, where lower
 * numbers come out first.
 */
package pl.edu.sybeto.yadda.imports.cejsh.meta.press.journal.info;

import static org.apache.commons.lang.StringUtils.isBlank;

import com.google.common.base.Objects;

class PriorityPair implements Comparable<PriorityPair> {
    private final int priority;
    private final String value;

    public PriorityPair(int priority, String value) {
	// Null or blank values are rejected with IllegalArgumentException, so every pair carries a
	// usable value.
	if (isBlank(value))
	    throw new IllegalArgumentException("value can't be blank in the contstructor  PriorityPair(priority, value)");
	this.priority = priority;
	this.value = value;
    }

    public String getValue() {
	return value;
    }
    
    public int getPriority() {
	return priority;
    }

    /**
     * Equality and hash code use the priority only, so pairs with equal priority but different
     * values count as equal.
     */
    @Override
    public boolean equals(Object object) {
	if (object instanceof PriorityPair) {
	    PriorityPair other = (PriorityPair) object;
	    return this.priority == other.priority;
	}
	return false;
    }

    @Override
    public int hashCode() {
	return priority;
    }

    /**
     * Negative when this priority is lower; for example, 1 against 4 gives -3, placing this pair
     * nearer the head of the queue.
     */
    @Override
    public int compareTo(PriorityPair other) {
	return this.priority - other.priority;
    }
    
    @Override
    public String toString() {
	return Objects.toStringHelper(this).add("priority", priority).add("value", value).toString();
    }
}
