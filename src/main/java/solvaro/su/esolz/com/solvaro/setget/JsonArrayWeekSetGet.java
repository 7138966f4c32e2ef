package solvaro.su.esolz.com.solvaro.setget;

import org.json.JSONArray;

/** The opening and closing slots of one weekday. */
public class JsonArrayWeekSetGet {

    /**
     * Holds the array as given; the setter does not copy it.
     */
    private JSONArray DAY;

    public JSONArray getDAY() {
        return DAY;
    }

    public void setDAY(JSONArray DAY) {
        this.DAY = DAY;
    }
}
