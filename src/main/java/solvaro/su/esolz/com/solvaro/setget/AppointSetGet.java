/*
 * Mutable holder for one appointment entry: an empty instance is filled field by field through
 * setters, and readers use the getters.
 */
package solvaro.su.esolz.com.solvaro.setget;

/** One row of the appointment history; status "0" pending, "1" accepted, "2" cancelled. */
public class AppointSetGet {

    /**
     * Every field is null until its setter is called.
     */
    private String image;
    private String status;
    private String category_name;
    private String date;
    private String text;
    private String business_id;
    private String food_status;
    private String main_category_name;

    public String getImage() {
        return image;
    }

    /**
     * A string, not a number, so compare it with equals against "0", "1" or "2".
     */
    public String getStatus() {
        return status;
    }

    public String getCategory_name() {
        return category_name;
    }

    /**
     * Returned exactly as it was set; no date parsing happens here.
     */
    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public String getFood_status() {
        return food_status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Stored only; no getter reads this field back.
     */
    public void setMain_category_name(String main_category_name) {
        this.main_category_name = main_category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stored as given, like every other setter here; no value is checked or converted.
     */
    public void setFood_status(String food_status) {
        this.food_status = food_status;
    }
}
