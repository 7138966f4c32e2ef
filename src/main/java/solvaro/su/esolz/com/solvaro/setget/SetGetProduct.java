/*
 * A mutable holder with one no-argument constructor, filled through setters. All seven fields are
 * Strings, which Java serialization can write, so the class stays serializable only while any new
 * field is serializable too.
 */
package solvaro.su.esolz.com.solvaro.setget;

import java.io.Serializable;

/**
 * One business of a category listing. Serializable because ProductListing hands the whole list to
 * the Map screen as an Intent extra.
 */
public class SetGetProduct implements Serializable {

    /**
     * lat and lon stay as text, so a caller that plots them must parse them to numbers first.
     */
    String category_id, category_name, picture, address, rating, lat, lon;

    /**
     * This empty constructor is the only one, so every object starts with all fields null.
     */
    public SetGetProduct() {
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
