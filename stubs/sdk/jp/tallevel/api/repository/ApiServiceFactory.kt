// Stand-in for the in-house SDK's API factory: Retrofit + Moshi + RxJava 2 services against the API base URL setting.
package jp.tallevel.api.repository

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jp.tallevel.api.di.kotlin.ApiRealm
import jp.tallevel.api.di.kotlin.ApiTokenSetting
import jp.tallevel.core.manager.AccountManager
import jp.tallevel.core.toolkit.str.ResourceUtils
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ApiInterface(val realm: ApiRealm, val tokenSetting: ApiTokenSetting)

object ApiServiceFactory {
    private const val PLACEHOLDER = "http://mgre.invalid/"

    private fun dateFormat() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)

    val moshi: Moshi = Moshi.Builder()
        .add(Date::class.java, object : JsonAdapter<Date>() {
            override fun fromJson(reader: JsonReader): Date? = dateFormat().parse(reader.nextString())
            override fun toJson(writer: JsonWriter, value: Date?) { writer.value(dateFormat().format(value!!)) }
        }.nullSafe())
        .add(Uri::class.java, object : JsonAdapter<Uri>() {
            override fun fromJson(reader: JsonReader): Uri = Uri.parse(reader.nextString())
            override fun toJson(writer: JsonWriter, value: Uri?) { writer.value(value.toString()) }
        }.nullSafe())
        .addLast(KotlinJsonAdapterFactory())
        .build()

    private fun currentBaseUrl(): String = System.getProperty("mgre.api.base_url")
        ?: ResourceUtils.getStringByName("api_base_url") ?: error("api_base_url is not set")

    // The base URL is resolved per request, so a service created earlier follows a later change of the setting.
    fun <T> createServiceFor(service: Class<T>): T {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val url = currentBaseUrl().toHttpUrl().resolve(request.url.toString().removePrefix(PLACEHOLDER))!!
            val token = AccountManager.accessToken
            chain.proceed(request.newBuilder().url(url).apply {
                if (token != null) {
                    header("Authorization", "Bearer $token")
                }
            }.build())
        }.build()
        return Retrofit.Builder()
            .baseUrl(PLACEHOLDER)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
    }
}
