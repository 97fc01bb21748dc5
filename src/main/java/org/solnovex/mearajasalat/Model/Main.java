/*
 * Gathers the keys of several server answers into one class, so each call fills only the fields
 * its JSON carries and the rest stay null. All values, the times included, are kept as strings.
 * Gson reads the field names as the JSON keys, so the capitalised ones such as Imsek, Fajr, Dname
 * and Hdate must keep their exact spelling.
 */
package org.solnovex.mearajasalat.Model;

/**
 * One answer of the server: the aya and prayer times (aya.php, prayerTime.php), a guides or token
 * row (guides.php, tokeninsert.php) or the about-us page (aboutus.php). Field names are the JSON keys.
 */
public class Main {
    private String aya;
    /**
     * Capitalised like its JSON key; renaming it to camel case would leave it null after parsing.
     */
    private String Imsek;
    private String Fajr;
    private String Sunrise;
    private String Dhuhr;
    private String Asr;
    private String Maghrib;
    private String Isha;
    /**
     * Lower-case unlike the other time fields, again to match its key.
     */
    private String midnight;
    private String month;
    private String day;
    private String Dname;
    private String Hdate;
    /**
     * Only the answer that carries this key fills it; on an object from any other call it is null.
     */
    private String request;
    private String guides;
    private String facebook_page;
    private String site_url;
    private String maarefBooks_link;
    private String phone_number;
    private String aboutus;

    public String getAya() { return aya; }
    public String getImsek() { return Imsek; }
    public String getFajr() { return Fajr; }
    public String getSunrise() { return Sunrise; }
    public String getDhuhr() { return Dhuhr; }
    public String getAsr() { return Asr; }
    public String getMaghrib() { return Maghrib; }
    public String getIsha() { return Isha; }
    public String getMidnight() { return midnight; }
    public String getMonth() { return month; }
    public String getDay() { return day; }
    public String getDname() { return Dname; }
    public String getHdate() { return Hdate; }
    public String getRequest() { return request; }
    public String getGuides() { return guides; }
    public String getFacebook_page() { return facebook_page; }
    public String getSite_url() { return site_url; }
    public String getMaarefBooks_link() { return maarefBooks_link; }
    public String getPhone_number() { return phone_number; }
    public String getAboutus() { return aboutus; }
}
