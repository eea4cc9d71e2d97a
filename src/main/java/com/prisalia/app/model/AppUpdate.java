package com.prisalia.app.model;

import S6.b_2;

import java.util.ArrayList;

/**
 * All flags start false and versionCode starts at 0 unless assigned. installers starts null.
 */
public class AppUpdate {


    @b_2("title")
    public String title;

    @b_2("message")
    public String message;

    @b_2("message_required")
    public String message_required;

    @b_2("package_name")
    public String packageName;

    @b_2("installers")
    public ArrayList<String> installers;

    @b_2("version_code")
    public int versionCode;

    @b_2("url")
    public String url;

    @b_2("is_cancelable")
    public boolean isCancelable;

    @b_2("is_update")
    public boolean isUpdate;

    @b_2("is_install")
    public boolean isInstall;

    @b_2("is_check_installer")
    public boolean isCheckInstaller;



}
