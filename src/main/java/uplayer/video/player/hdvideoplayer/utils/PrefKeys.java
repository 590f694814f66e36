/*
 * Names the preference file PrefsHelper opens, plus string keys callers can pass to its getters
 * and setters.
 */
package uplayer.video.player.hdvideoplayer.utils;

public class PrefKeys {

    /**
     * Every PrefsHelper method opens this file with mode 0.
     */
    public static String loginPreferenceFile = "login_preference";

    public static String patternPassword = "patternpassword";
    public static String securityQuestion = "SecurityQuesttion";
    public static String securityAnswer = "Securityanswer";

    public static String isQuestionSet = "isquestionset";
    public static String lastPlayVideo = "lastPlayVideo";

    public static String setAppLock = "SetAppLock";


}
