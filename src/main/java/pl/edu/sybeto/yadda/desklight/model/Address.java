/*
 * Plain bean for a postal address: every field starts null and each setter stores its value as
 * given, with no checks.
 */
package pl.edu.sybeto.yadda.desklight.model;

/**
 * Postal address of a person or institution, in parts and as free text.
 */
public class Address {

    private String city;

    private String country;

    private String post;

    /**
     * Kept as a String, so leading zeros and letters in a code survive.
     */
    private String postCode;

    private String street;

    /**
     * Free-form address; the setters never derive it from the parts or the parts from it, so the
     * two can disagree.
     */
    private String text;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
