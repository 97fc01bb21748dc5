/*
 * Static strings kept in one place: server endpoint addresses plus identifiers used for
 * notifications. The fields declared without final can be reassigned at run time, and any
 * reassignment is seen by every reader of this class.
 */
package org.solnovex.mearajasalat;

public class  Common {
   public static final String  SERVER_URL = "http://api-host.example/competitions/api/tokeninsert.php";
   public static String SenderID = "YOUR_SENDER_ID";
   public static String tokenURL = "http://api-host.example/competitions/api/tokeninsert.php";
   public static final String SENDER_ID = "YOUR_SENDER_ID";
   public static String upLoadServerUrL="http://api-host.example/competitions/api/submit_information_android.php";

   public static String Competition_URL ="http://api-host.example/competitions/api/competition.php";
   /**
    * This ends in an open id= query, so an id has to be appended to the string to form a complete
    * request.
    */
   public static String CompetitionQuestions_URL="http://api-host.example/competitions/api/competition_questions.php?id=";
   public static String PrayerURL="http://api-host.example/competitions/api/prayerTime.php";
   public static String MosquesURL="http://api-host.example/competitions/api/locations.php";
   public static String AboutUs="http://api-host.example/competitions/api/aboutus.php";
   public static String Guides="http://api-host.example/competitions/api/guides.php";
   public static String AyaURL="http://api-host.example/competitions/api/aya.php";

   public static final String TAG = "Mearaj Solnovex Notification";

   /**
    * It has the same text as TAG, so the two constants hold equal values.
    */
   public static final String DISPLAY_MESSAGE_ACTION =
           "Mearaj Solnovex Notification";

   public static final String EXTRA_MESSAGE = "Notification";

}
