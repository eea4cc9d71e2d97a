/*
 * Each constant carries the Android package name used to address that app directly; ANDROID
 * carries null because the chooser belongs to no single package.
 */
package share;

/** The apps that the share sheet can hand an article to; ANDROID is the system chooser. */
public enum ShareTarget {
    ANDROID(null),
    WHATSAPP("com.whatsapp"),
    FACEBOOK("com.facebook.katana"),
    TELEGRAM("org.telegram.messenger"),
    TWITTER("com.twitter.android");

    public final String packageName;

    ShareTarget(String packageName) {
        this.packageName = packageName;
    }
}
