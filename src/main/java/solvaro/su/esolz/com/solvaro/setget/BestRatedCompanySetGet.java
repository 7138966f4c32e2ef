/*
 * An immutable value holder: the constructor sets every field once and the getters only read them.
 * There are no setters, so a changed business needs a new object.
 */
package solvaro.su.esolz.com.solvaro.setget;

/** A business of the best-rated pager; distance in metres. */
public class BestRatedCompanySetGet {

    private String category_id;
    private String main_category_name;
    private String food_status;
    private String category_name;
    private String picture;
    private String address;
    /**
     * Rating and distance stay as the text given. Any number parsing or formatting is left to
     * whoever reads them.
     */
    private String rating;
    private String distance;

    /**
     * All eight arguments are Strings, so the compiler can't catch two swapped arguments in a
     * call. Callers must keep this exact order, from category_id to distance.
     */
    public BestRatedCompanySetGet(String category_id, String main_category_name, String food_status, String category_name, String picture, String address, String rating, String distance) {
        this.category_id = category_id;
        this.main_category_name = main_category_name;
        this.food_status = food_status;
        this.category_name = category_name;
        this.picture = picture;
        this.address = address;
        this.rating = rating;
        this.distance = distance;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getMain_category_name() {
        return main_category_name;
    }

    public String getFood_status() {
        return food_status;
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

    public String getDistance() {
        return distance;
    }
}
