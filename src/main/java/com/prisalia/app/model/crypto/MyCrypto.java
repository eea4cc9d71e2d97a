package com.prisalia.app.model.crypto;

import S6.b_2;

/**
 * Holds an algorithm name and a key string, both null until assigned.
 */
public class MyCrypto {

    @b_2("algorithm")
    public String algorithm;

    @b_2("secret_key")
    public String secKey;

}
