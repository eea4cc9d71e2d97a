package com.prisalia.app.model.template;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TempClients {

    @SerializedName("blob_url")
    public String blobUrl;

    @SerializedName("installers")
    public ArrayList<String> installers;

    @SerializedName("packages")
    public List<Package> packages;

    @SerializedName("shortener")
    public Shortener shortener;

    @SerializedName("is_check_installer")
    public boolean isCheckInstaller;
}
