/*
 * Builds the one Retrofit service that every accessor here returns, behind a synchronized
 * service() that rebuilds it when the base URL changes. The OkHttp client is made once and shared
 * by every rebuild. Its interceptor reads the session on every request, so a new session applies
 * from the next call without a rebuild. The many accessor names all lead to the same service.
 */
package com.elmetec.skinhero.api

import com.elmetec.skinhero.BuildConfig
import com.elmetec.skinhero.models.Session
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * One Retrofit client for the backend behind every accessor. Each call carries the session id of
 * [Session] in the [SESSION_HEADER] header. The backend is BuildConfig.API_HOST unless the system
 * property [API_URL_PROPERTY] names another one (a server on this machine); the property is read
 * on each access, and the client is rebuilt when it has changed.
 */
class ApiFactory {
    companion object {
        const val API_URL_PROPERTY = "skinhero.api.url"
        const val SESSION_HEADER = "X-Session-Id"

        /** Reads the models by field name. */
        @JvmStatic
        val moshi: Moshi = Moshi.Builder().build()

        /**
         * Made once; every Retrofit built in service() reuses this client and its interceptor.
         */
        private val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val request = chain.request().newBuilder()
                    // A fresh map is filled for each request, so the current session id is read
                    // when the call is sent.
                    for ((name, value) in withHeaders(HashMap())) {
                        // header() replaces any header of the same name, including one passed
                        // through a HeaderMap.
                        request.header(name, value)
                    }
                    chain.proceed(request.build())
                }
                .build()

        /**
         * Both cached fields are read and written only inside the synchronized service().
         */
        private var retrofit: Retrofit? = null
        private var service: Api? = null

        @JvmStatic
        val baseUrl: String
            get() = System.getProperty(API_URL_PROPERTY) ?: BuildConfig.API_HOST

        @Synchronized
        private fun service(): Api {
            val url = baseUrl
            // On first access retrofit is null, so the comparison fails and the service is built.
            if (retrofit?.baseUrl()?.toString() != url) {
                val built = Retrofit.Builder()
                        .baseUrl(url)
                        .client(client)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(MoshiConverterFactory.create(moshi))
                        .build()
                retrofit = built
                service = built.create(Api::class.java)
            }
            // Not null here, because the branch above sets it whenever retrofit was missing.
            return service!!
        }

        val authApi: Api
            /**
             * The JvmName keeps this getter from clashing with the explicit getAuthApi() below.
             */
            @JvmName("authApiProperty") get() = service()

        @JvmStatic
        fun getAuthApi(): Api = service()

        val api: Api
            get() = service()

        val secondaryApi: Api
            /**
             * Renamed for the same reason as authApi, since getSecondaryApi() is declared below.
             */
            @JvmName("secondaryApiProperty") get() = service()

        @JvmStatic
        fun getSecondaryApi(): Api = service()

        val apiService: Api
            get() = service()

        /** Adds the headers every call carries (the session id) to [headers] and returns it. */
        @JvmStatic
        fun withHeaders(headers: HashMap<String, String>): HashMap<String, String> {
            // With no session the header is still set, with an empty value.
            headers[SESSION_HEADER] = Session.get()?.sessionId.orEmpty()
            return headers
        }

        @JvmStatic
        fun defaultParams(params: HashMap<String, String>): HashMap<String, String> = withHeaders(params)
    }
}
