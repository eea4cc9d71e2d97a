/*
 * Library code, not built: the Retrofit 2 Builder.build() and Retrofit.create() bodies that the shrinker
 * inlined into YoutubeRestClient.getYoutubeInterface(). The program now calls new Retrofit.Builder()...build()
 * and retrofit.create(YoutubeInterface.class) (src/main/java/com/prisalia/app/api/youtube/YoutubeRestClient.java).
 * The lines are kept here unchanged.
 */
package com.prisalia.app.api.youtube;

import I6.c_2;

import S.k_2;

import T9.r_2;
import T9.s_2;
import T9.y_2;

import android.text.TextUtils;

import com.google.gson.j_2;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ta.I_2;
import ta.Q;
import ta.b_2;

import ua.a_2;

public class YoutubeRestClient {
    private static Q retrofit=null;
    public static YoutubeInterface getYoutubeInterface(){
        if(retrofit==null) {

            List converterFactories = new ArrayList<>();
            List callAdapterFactories=new ArrayList<>();

            String baseUrl=c_2.c().e("api_youtube_base_url");
            r_2 urlBuilder = new r_2();
            urlBuilder.c(null, baseUrl);
            s_2 baseHttpUrl = urlBuilder.a();
            // The last path segment is empty only when the base URL ends in '/'.
            List pathSegments = baseHttpUrl.f;
            // Relative paths resolve against the base. Without the trailing slash the last segment
            // is replaced: ".../youtube/v3" plus "search" gives ".../youtube/search".
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + baseHttpUrl);
            }

            j_2 gson=new j_2();
            converterFactories.add(new a_2(gson));

            List callAdapterFactories2=new ArrayList(callAdapterFactories);

            y_2 callFactory=new y_2();

            k_2 callbackExecutor= I_2.a;
            ta.a_2 platform =  I_2.c;
            // Make a defensive copy of the adapters and add the default Call adapter.
            List defaultCallAdapterFactories = platform.b(callbackExecutor);
            callAdapterFactories2.addAll(defaultCallAdapterFactories);

            // Make a defensive copy of the converters.
            List defaultConverterFactories = platform.c();
            int defaultConverterFactoriesSize = defaultConverterFactories.size();
            // The capacity is exact: one built-in factory, then ours, then the defaults.
            List converterFactories2 = new ArrayList(1 + converterFactories.size() + defaultConverterFactoriesSize);

            // Add the built-in converter factory first, then ours, then the platform defaults.
            converterFactories2.add(new b_2(0));
            converterFactories2.addAll(converterFactories);
            converterFactories2.addAll(defaultConverterFactories);

            // Copy the final unmodifiable collections.
            List unmodifiableConverterFactories = Collections.unmodifiableList(converterFactories2);
            List unmodifiableCallAdapterFactories = Collections.unmodifiableList(callAdapterFactories2);
            defaultCallAdapterFactories.size();


            retrofit=new Q(
                    callFactory,
                    baseHttpUrl,
                    unmodifiableConverterFactories,
                    unmodifiableCallAdapterFactories,
                    callbackExecutor);
        if (!YoutubeInterface.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Reject type parameters on the API interface and on every interface it extends.
        ArrayDeque<Class<?>> toCheck = new ArrayDeque<>(1);
        toCheck.add(YoutubeInterface.class);
        while (!toCheck.isEmpty()) {
            Class<?> candidate = toCheck.removeFirst();
            if (candidate.getTypeParameters().length != 0) {
                StringBuilder message = new StringBuilder("Type parameters are unsupported on ");
                message.append(candidate.getName());
                if (candidate != YoutubeInterface.class) {
                    message.append(" which is an interface of ");
                    message.append(YoutubeInterface.class.getName());
                }
                throw new IllegalArgumentException(message.toString());
            }
            Collections.addAll(toCheck, candidate.getInterfaces());
        }
        return (YoutubeInterface) Proxy.newProxyInstance(YoutubeInterface.class.getClassLoader(),
                new Class[]{YoutubeInterface.class}, new U3.j_2(retrofit));
