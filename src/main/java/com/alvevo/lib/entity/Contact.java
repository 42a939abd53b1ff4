/*
 * Holds a phone contact's name, phone and photo. Equality, hashing and ordering all go through
 * String.valueOf, so a null field counts as the text "null" instead of throwing. The photo plays
 * no part in any of them.
 */
package com.alvevo.lib.entity;

/**
 * A phone contact; two contacts with the same name and number are equal, and contacts sort by
 * name, then number.
 */
public class Contact implements Comparable<Contact> {

    private String name;
    private String phone;
    private String photo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * A contact without a name or without a number cannot be invited.
     */
    public boolean isEmpty() {
        return name == null || name.isEmpty() || phone == null || phone.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Contact)) {
            return false;
        }
        Contact other = (Contact) o;
        // Example: a contact with name null and phone "1" equals another contact with name null
        // and phone "1".
        return String.valueOf(name).equals(String.valueOf(other.name))
                && String.valueOf(phone).equals(String.valueOf(other.phone));
    }

    @Override
    public int hashCode() {
        // Combines the same two values that equals compares, so equal contacts share a hash.
        return String.valueOf(name).hashCode() * 31 + String.valueOf(phone).hashCode();
    }

    @Override
    public int compareTo(Contact other) {
        // Names compare ignoring case, then phones compare case-sensitively. For example,
        // "ann"/"2" sorts after "Ann"/"1" because the names tie and "2" is greater than "1".
        int result = String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
        return result != 0 ? result : String.valueOf(phone).compareTo(String.valueOf(other.phone));
    }
}
