package solvaro.su.esolz.com.solvaro.setget;

/**
 * One geocoded place suggestion: its name (the first address component), the last address
 * component, the formatted address and its coordinates.
 */
public class SetterGetter_Places {

    private String short_names;
    private String CityFullAddress;
    private String formatted_address;
    private double lat;
    private double lng;

    /**
     * The place name arrives as short_names and is read back through getCityName.
     */
    public SetterGetter_Places(String short_names, String CityFullAddress, String formatted_address, double lat, double lng) {
        this.short_names = short_names;
        this.CityFullAddress = CityFullAddress;
        this.formatted_address = formatted_address;
        this.lat = lat;
        this.lng = lng;
    }

    public String getCityName() {
        return short_names;
    }

    public double getLat() {
        return lat;
    }

    /**
     * Named getLong, but it returns the double lng, not a long.
     */
    public double getLong() {
        return lng;
    }
}
