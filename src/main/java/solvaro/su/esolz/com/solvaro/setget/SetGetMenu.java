/*
 * A mutable holder built with the implicit no-argument constructor and filled through setters. Its
 * two boolean flags start as false until they are set.
 */
package solvaro.su.esolz.com.solvaro.setget;

/** One promotion item of a business; item_old_price holds the promotion price. */
public class SetGetMenu {

    private String item_id;
    private String item_name;
    /**
     * Both prices are Strings, so any arithmetic or comparison on them needs the caller to parse
     * them first.
     */
    private String item_price;
    private String item_image;
    private String item_old_price;
    /**
     * dateover and promo_over are separate flags that are set independently. Nothing here ties one
     * to the other or to valid_until.
     */
    private boolean dateover;
    private boolean promo_over;
    /**
     * valid_until is kept as text, in whatever form the setter receives; no date parsing happens
     * here.
     */
    private String valid_until;
    private String item_desc;

    public String getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_price() {
        return item_price;
    }

    public String getItem_image() {
        return item_image;
    }

    public String getItem_old_price() {
        return item_old_price;
    }

    public boolean getDateover() {
        return dateover;
    }

    /**
     * The two boolean getters use different prefixes, getDateover and isPromo_over, so callers
     * must use these exact names.
     */
    public boolean isPromo_over() {
        return promo_over;
    }

    public String getValid_until() {
        return valid_until;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setItem_desc(String item_desc) {
        this.item_desc = item_desc;
    }

    public void setItem_price(String item_price) {
        this.item_price = item_price;
    }

    public void setItem_image(String item_image) {
        this.item_image = item_image;
    }

    public void setItem_old_price(String item_old_price) {
        this.item_old_price = item_old_price;
    }

    public void setDateover(boolean dateover) {
        this.dateover = dateover;
    }

    public void setPromo_over(boolean promo_over) {
        this.promo_over = promo_over;
    }

    public void setValid_until(String valid_until) {
        this.valid_until = valid_until;
    }
}
