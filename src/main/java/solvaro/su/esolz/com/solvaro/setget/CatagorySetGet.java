/*
 * An immutable holder of one search hit: the constructor sets all four fields and the getters only
 * read them.
 */
package solvaro.su.esolz.com.solvaro.setget;

/** A category or business found by the home search; cat_type "1" is a category, "0" a business. */
public class CatagorySetGet {

    private String category_id;
    private String category_name;
    private String main_category_name;
    private String cat_type;

    public CatagorySetGet(String category_id, String category_name, String main_category_name, String cat_type) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.main_category_name = main_category_name;
        this.cat_type = cat_type;
    }

    /**
     * Returns category_id under a shorter name; whether the id is a category or a business follows
     * from cat_type.
     */
    public String getId() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getMain_category_name() {
        return main_category_name;
    }

    public String getCat_type() {
        return cat_type;
    }
}
