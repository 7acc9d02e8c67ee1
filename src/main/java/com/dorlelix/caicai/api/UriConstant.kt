package com.dorlelix.caicai.api

/**
 * Relative API paths and the agreement page are built from BASE_URL (the system property
 * caicai.base_url, when set, points it at another server).
 */
object UriConstant {

    val BASE_URL = System.getProperty("caicai.base_url") ?: "https://app.shop.example/"

    /**
     * Rebuilt on every read; relies on BASE_URL ending in "/".
     */
    val agreement_url: String
        get() = BASE_URL + "setting/agreement"
}
