package solvaro.su.esolz.com.solvaro.setget;

/** The label of one weekday in the opening-hours lists. */
public class Weekname {

    /**
     * Label text only; it stays null until setWeekname is called.
     */
    private String weekname;

    public String getWeekname() {
        return weekname;
    }

    public void setWeekname(String weekname) {
        this.weekname = weekname;
    }
}
