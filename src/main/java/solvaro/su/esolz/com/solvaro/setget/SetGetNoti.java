/*
 * A mutable holder for one notification entry, with sixteen package-private String fields that
 * cover both kinds of notification. Each field starts null until its setter runs, and the setters
 * store values as given without checking them.
 */
package solvaro.su.esolz.com.solvaro.setget;

/**
 * One notification, as NotificationFrag reads it from /Notification_api. type is "appointment"
 * or "review".
 */
public class SetGetNoti {

    /**
     * image, review, note, reason, sub_category_id and sub_category_name have setters only.
     * Because they are package-private, code in this package can still read them directly.
     */
    String date, type, username, image, catgeoryname, comment, categoryimage, review, category_id,
            note, reason, appointment_date, appointment_id, sub_category_id, sub_category_name, app_status;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the raw string. Nothing here checks that it is one of the two kinds, so whatever
     * value the setter got comes back unchanged.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCatgeoryname() {
        return catgeoryname;
    }

    public void setCatgeoryname(String catgeoryname) {
        this.catgeoryname = catgeoryname;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCategoryimage() {
        return categoryimage;
    }

    public void setCategoryimage(String categoryimage) {
        this.categoryimage = categoryimage;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAppointment_date() {
        return appointment_date;
    }

    public void setAppointment_date(String appointment_date) {
        this.appointment_date = appointment_date;
    }

    /**
     * The ids in this class are Strings, so compare them with equals rather than ==.
     */
    public String getAppointment_id() {
        return appointment_id;
    }

    public void setAppointment_id(String appointment_id) {
        this.appointment_id = appointment_id;
    }

    public void setSub_category_id(String sub_category_id) {
        this.sub_category_id = sub_category_id;
    }

    public void setSub_category_name(String sub_category_name) {
        this.sub_category_name = sub_category_name;
    }

    /**
     * app_status is kept as the raw text the setter received; what its values mean is up to the
     * reader.
     */
    public String getApp_status() {
        return app_status;
    }

    public void setApp_status(String app_status) {
        this.app_status = app_status;
    }
}
