package org.solnovex.mearajasalat.Model;

/**
 * A mosque from locations.php: its name and position.
 */
public class marker {
    private String name;
    private double lat;
    private double lng;

    public String getName() { return name; }
    public double getLat() { return lat; }
    public double getLng() { return lng; }
}
