/*
 * Maps the competition.php answer field by field: an id, a title, then four sections (conditions,
 * awards, sponsors and sources). Each section has a status int, a label and an HTML body. In the
 * tests the competition page shows a section's row only when its status is 1 and opens its body
 * with the label as the page title.
 */
package org.solnovex.mearajasalat.Model;

/**
 * competition.php: the competition and its four sections, each shown when its status is 1.
 */
public class CompetitionModel {
    private int id;
    private String title;
    /**
     * In the tests, statuses 0 and 2 both hide their section; only 1 shows it.
     */
    private int status_conditions;
    private String label_conditions;
    private String conditions;
    private int status_awards;
    private String label_awards;
    private String awards;
    private int status_sponsors;
    private String label_sponsors;
    private String sponsors;
    private int status_sources;
    private String label_sources;
    private String sources;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public int getStatus_conditions() { return status_conditions; }
    public String getLabel_conditions() { return label_conditions; }
    public String getConditions() { return conditions; }
    public int getStatus_awards() { return status_awards; }
    public String getLabel_awards() { return label_awards; }
    public String getAwards() { return awards; }
    public int getStatus_sponsors() { return status_sponsors; }
    public String getLabel_sponsors() { return label_sponsors; }
    public String getSponsors() { return sponsors; }
    public int getStatus_sources() { return status_sources; }
    public String getLabel_sources() { return label_sources; }
    public String getSources() { return sources; }
}
