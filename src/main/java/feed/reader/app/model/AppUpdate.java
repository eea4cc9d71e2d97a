/*
 * Carries the values bound by key for an app update: URL, package name, title, message texts,
 * button label, integer version code and a cancelable flag.
 */
package feed.reader.app.model;

import h9.b_2;

public class AppUpdate {

    @b_2("url")
    public String url;

    @b_2("package_name")
    public String packageName;

    @b_2("title")
    public String title;

    @b_2("message")
    public String message;

    @b_2("message_required")
    public String message_required;

    @b_2("cta_button")
    public String ctaButton;

    @b_2("version_code")
    public int versionCode;

    @b_2("is_cancelable")
    public boolean isCancelable;


}
