package pl.edu.sybeto.yadda.repo.model.builder;

import pl.edu.sybeto.yadda.repo.model.Attribute;

/**
 * Builds an attribute with nested attributes.
 */
public class AttributeBuilder {

    private Attribute attribute;

    /**
     * The given attribute is changed in place. build returns that same object, not a copy.
     */
    public AttributeBuilder(Attribute attribute) {
        this.attribute = attribute;
    }

    /**
     * Nests a key/value attribute under the built one.
     */
    public AttributeBuilder addAttribute(String key, String value) {
        attribute.addAttribute(new Attribute(key, value));
        return this;
    }

    public Attribute build() {
        return attribute;
    }
}
