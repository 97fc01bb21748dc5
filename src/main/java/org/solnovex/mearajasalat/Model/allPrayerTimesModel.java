/*
 * Holds six of one day's times as Gson reads them, as plain strings that callers must parse
 * themselves; a key absent from the JSON leaves its field null.
 */
package org.solnovex.mearajasalat.Model;

/**
 * One day of allPrayerTime.php, each time as "yyyy-MM-dd HH:mm".
 */
public class allPrayerTimesModel {
    private String Imsek;
    private String Fajr;
    private String Sunrise;
    private String Dhuhr;
    private String Maghrib;
    private String MidNight;

    public String getImsek() { return Imsek; }
    public String getFajr() { return Fajr; }
    public String getSunrise() { return Sunrise; }
    public String getDhuhr() { return Dhuhr; }
    public String getMaghrib() { return Maghrib; }
    public String getMidNight() { return MidNight; }
}
