/*
 * Holds a postal address both as one free text and as separate country, city, street, post and
 * post code parts, any of which may be null.
 */
package pl.edu.sybeto.yadda.repo.model;

/**
 * A postal address: the address as one text plus its parts where known.
 */
public class Address {

    private String text;
    private String country;
    private String city;
    private String street;
    private String post;
    private String postCode;

    /**
     * Leaves every field null; with no setters, values can only come through the six-argument
     * constructor.
     */
    public Address() {
    }

    /**
     * Stores the arguments as given; nothing checks that the text agrees with the parts.
     */
    public Address(String text, String country, String city, String street, String post, String postCode) {
        this.text = text;
        this.country = country;
        this.city = city;
        this.street = street;
        this.post = post;
        this.postCode = postCode;
    }

    public String getText() {
        return text;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getPost() {
        return post;
    }

    public String getPostCode() {
        return postCode;
    }
}
