/*
 * Gson model of an update notice: title and message texts, a package name, accepted installers, a
 * version code, a url and four flags. Absent booleans read as false and an absent version code as
 * 0, so a missing key looks the same as an explicit false or zero.
 */
package com.prisalia.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppUpdate {


    @SerializedName("title")
    public String title;

    @SerializedName("message")
    public String message;

    @SerializedName("message_required")
    public String message_required;

    @SerializedName("package_name")
    public String packageName;

    @SerializedName("installers")
    public ArrayList<String> installers;

    @SerializedName("version_code")
    public int versionCode;

    @SerializedName("url")
    public String url;

    @SerializedName("is_cancelable")
    public boolean isCancelable;

    @SerializedName("is_update")
    public boolean isUpdate;

    @SerializedName("is_install")
    public boolean isInstall;

    @SerializedName("is_check_installer")
    public boolean isCheckInstaller;



}
