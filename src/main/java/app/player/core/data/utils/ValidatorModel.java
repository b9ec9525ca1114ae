package app.player.core.data.utils;

/**
 * Install record written to the database: the device id and the install date. The no-argument
 * constructor and the getters let the database write and read it.
 */
public class ValidatorModel {
    private String eid;
    private String date;

    public ValidatorModel() {
    }

    public ValidatorModel(String eid, String date) {
        this.eid = eid;
        this.date = date;
    }

    public String getEid() {
        return eid;
    }

    public String getDate() {
        return date;
    }
}
