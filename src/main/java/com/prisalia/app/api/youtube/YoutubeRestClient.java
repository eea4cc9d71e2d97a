package com.prisalia.app.api.youtube;

import android.text.TextUtils;

import com.google.gson.Gson;

import config.RemoteConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one shared client lazily and hands out proxies over it. reset discards the client so the
 * next call rebuilds it.
 */
public class YoutubeRestClient {
    private static Retrofit retrofit=null;
    public static YoutubeInterface getYoutubeInterface(){
        if(retrofit==null) {

            String baseUrl=RemoteConfig.getInstance().getString("api_youtube_base_url");
            // TextUtils.isEmpty is also true for null, so a missing setting falls back to the
            // public endpoint.
            if(TextUtils.isEmpty(baseUrl)) baseUrl="https://www.googleapis.com/youtube/v3/";

            // Retrofit.Builder rejects a base URL that does not end in '/', and puts the built-in
            // converter first, then ours, then the platform defaults.
            retrofit=new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();
        }
        // These checks run on every call, not only when the client is first built.
        // Each call returns a new proxy, but all of them share the cached client until reset.
        return retrofit.create(YoutubeInterface.class);
    }

    /**
     * The next getYoutubeInterface call re-reads api_youtube_base_url and rebuilds everything.
     */
    public static void reset(){
        retrofit=null;
    }
}
