package com.prisalia.app.model.template;

import S6.b_2;

import java.util.ArrayList;
import java.util.List;

public class TempClients {

    @b_2("blob_url")
    public String blobUrl;

    @b_2("installers")
    public ArrayList<String> installers;

    @b_2("packages")
    public List<Package> packages;

    @b_2("shortener")
    public Shortener shortener;

    @b_2("is_check_installer")
    public boolean isCheckInstaller;
}
