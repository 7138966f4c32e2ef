/*
 * Holds one business entry as eight strings, set once through the constructor and read through
 * getters.
 */
package solvaro.su.esolz.com.solvaro.setget;

/** A business of the nearby list. */
public class AllCompanySetGet {

    /**
     * All values, including rating and distance, are kept as text. There are no setters, so an
     * instance does not change after construction.
     */
    private String category_id;
    private String main_category_name;
    private String category_name;
    private String picture;
    private String address;
    private String rating;
    private String food_status;
    private String distance;

    /**
     * All eight parameters are Strings, so passing them in the wrong order still compiles and
     * silently puts values in the wrong fields.
     */
    public AllCompanySetGet(String category_id, String main_category_name, String category_name, String picture, String address, String rating, String food_status, String distance) {
        this.category_id = category_id;
        this.main_category_name = main_category_name;
        this.category_name = category_name;
        this.picture = picture;
        this.address = address;
        this.rating = rating;
        this.food_status = food_status;
        this.distance = distance;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getMain_category_name() {
        return main_category_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getPicture() {
        return picture;
    }

    public String getAddress() {
        return address;
    }

    public String getRating() {
        return rating;
    }

    public String getFood_status() {
        return food_status;
    }

    public String getDistance() {
        return distance;
    }
}
