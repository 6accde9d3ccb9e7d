/*
 * Holds one found address as plain mutable data: two double coordinates and string address parts,
 * each read and written through its own getter and setter, which store and return values as given
 * with no checks or conversions.
 */
package com.zoho.creator.ui.base;

/**
 * An address found for a place: its parts and its coordinates, e.g. from the device geocoder.
 */
public class SearchedAddress {

    /**
     * lat and lon are primitive doubles, so an address whose coordinates were never set reads as
     * 0.0 rather than as a missing value.
     */
    private double lat;
    private double lon;
    /**
     * The text fields stay null until set; displayAddress is stored on its own and is never built
     * here from the other parts.
     */
    private String displayAddress;
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String state;
    /**
     * Kept as a string, so leading zeros and letters in a code survive unchanged.
     */
    private String postalcode;
    private String country;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getDisplayAddress() {
        return displayAddress;
    }

    public void setDisplayAddress(String displayAddress) {
        this.displayAddress = displayAddress;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
