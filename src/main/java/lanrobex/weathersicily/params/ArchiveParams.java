/*
 * A mutable, serializable holder for one past-weather chart selection: model, area, date parts,
 * chart type and run, each kept as a string with a default value.
 */
package lanrobex.weathersicily.params;

import java.io.Serializable;

/**
 * Data container for archive (past) weather queries
 */
public class ArchiveParams implements Serializable {

    private static final long serialVersionUID = 1L;

    public String selectedModel = "NCEP";
    public String area = "";
    public String year = "1836";
    public String month = "1";
    public String day = "1";
    public String chartType = "0";
    public String run = "0";

    /**
     * Assigns every field from other, sharing the same string references; a null argument leaves
     * this object unchanged.
     */
    public void copyFrom(ArchiveParams other) {
        if (other == null) return;
        this.selectedModel = other.selectedModel;
        this.area = other.area;
        this.year = other.year;
        this.month = other.month;
        this.day = other.day;
        this.chartType = other.chartType;
        this.run = other.run;
    }
}
