/*
 * Builds one ApiService the first time RetrofitManager is used and shares it through both service
 * and getService. Each request gets a token header read from preferences when it is sent, so a
 * newly stored login token applies to later requests without rebuilding the client. Reply bodies
 * go through ResultConverterFactory, which throws ResultException when success is false and
 * otherwise maps the JSON onto the declared type.
 */
package com.dorlelix.caicai.net

import com.dorlelix.caicai.api.ApiService
import com.dorlelix.caicai.api.UriConstant
import com.dorlelix.caicai.net.exception.ResultException
import com.dorlelix.caicai.utils.Preference
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

object RetrofitManager {

    //用户密钥，每次请求都带上
    private var token: String by Preference("User_token", "")

    @JvmField
    val service: ApiService = Retrofit.Builder()
            .baseUrl(UriConstant.BASE_URL)
            .client(OkHttpClient.Builder()
                    .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().header("token", token).build()) }
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ResultConverterFactory(Gson()))
            .build()
            .create(ApiService::class.java)

    fun getService(): ApiService = service

    /**
     * Gson转换；success为false的回复变成ResultException
     */
    private class ResultConverterFactory(private val gson: Gson) : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
            val adapter = gson.getAdapter(TypeToken.get(type))
            return Converter<ResponseBody, Any> { body ->
                val json = body.use { JsonParser.parseString(it.string()).asJsonObject }
                // Only an explicit false throws; a reply with no success field passes through. For
                // {"success":false,"msg":"x","code":3} the caller gets ResultException("x", 3),
                // and a missing msg or code becomes "" or 0.
                if (json.has("success") && !json.get("success").asBoolean) {
                    throw ResultException(json.get("msg")?.asString ?: "", json.get("code")?.asInt ?: 0)
                }
                // Maps from the parsed tree, because the body stream has already been read.
                adapter.fromJsonTree(json)
            }
        }
    }
}
