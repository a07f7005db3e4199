/*
 * Builds the network graph for the singleton component. The main Retrofit adds an authorization
 * interceptor to its requests and unwraps its responses from the data envelope. A separate
 * promotions Retrofit has neither. Both get logging and Gson from the same provider methods, and
 * the promotions pieces are told apart by the "promotions" qualifier.
 */
package app.di

import app.converter.envelope.EnvelopeConverterFactory
import app.network.api.PromotionsApiService
import app.network.api.SolroViaApiService
import core.base.lib.network.ApiCallAdapterFactory
import core.base.lib.network.ConversionErrorConverterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
class NetworkModule {

    @Provides
    fun provideAuthInterceptor(): Interceptor =
        AuthorizationInterceptor.instance

    /**
     * The auth interceptor runs before logging, so logged requests already carry the Authorization
     * header that the logging interceptor redacts.
     */
    @Provides
    fun provideOkHttpClient(
        authInterceptor: Interceptor,
        logging: HttpLoggingInterceptor
    ): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .addInterceptor(logging)
            .build()

    /**
     * Retrofit tries converter factories in the order they are added. Once reached, the envelope
     * factory returns a converter for every type and delegates past itself, so Gson parses
     * ApiEnvelope<T> rather than T. The base URL comes from a system property, with a built-in
     * default.
     */
    @Provides
    fun provideRetrofit(
        okHttpClient: OkHttpClient,
        gson: GsonConverterFactory
    ): Retrofit = Retrofit.Builder()
        .client(okHttpClient)
        .addCallAdapterFactory(ApiCallAdapterFactory())
        .addConverterFactory(ConversionErrorConverterFactory.create())
        .addConverterFactory(EnvelopeConverterFactory())
        .addConverterFactory(gson)
        .baseUrl(System.getProperty("solrovia.api.url", "https://api.stats-backend.example/"))
        .build()

    @Provides
    fun provideSolroViaApi(retrofit: Retrofit): SolroViaApiService =
        retrofit.create(SolroViaApiService::class.java)

    @Provides
    fun provideGsonConverterFactory(): GsonConverterFactory =
        GsonConverterFactory.create()

    @Provides
    fun provideLoggingInterceptor() : HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply {
            // BODY logs the headers and full bodies of both requests and responses.
            level = HttpLoggingInterceptor.Level.BODY
            redactHeader("Authorization")
        }

    @Provides
    fun providePromotionsApi(@Named("promotions") retrofit: Retrofit): PromotionsApiService =
        retrofit.create(PromotionsApiService::class.java)

    @Provides
    @Named("promotions")
    fun providePromotionsClient(logging: HttpLoggingInterceptor): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(logging)
            .build()

    /**
     * There is no envelope converter here, so Gson parses promotions responses as the raw JSON.
     */
    @Provides
    @Named("promotions")
    fun providePromotionsRetrofit(
        @Named("promotions") client: OkHttpClient,
        gson: GsonConverterFactory
    ): Retrofit = Retrofit.Builder()
        .client(client)
        .addConverterFactory(gson)
        .baseUrl(System.getProperty("solrovia.promo.url", "https://promo.offers-backend.example/api/"))
        .build()

    class AuthorizationInterceptor : Interceptor {

        companion object {
            val instance = AuthorizationInterceptor()
        }

        // Rebuilds the request with a Basic Authorization header and an Origin header added to its
        // existing headers, then proceeds down the chain. The credential is computed anew on each
        // call.
        override fun intercept(chain: Interceptor.Chain): Response {
            val credential: String = Credentials.basic("app", "API_PASSWORD_PLACEHOLDER")
            val request = chain.request()
            val authorizedHeaders = request.headers
                .newBuilder()
                .add("Authorization", credential)
                .add("Origin", "com.example.client")
                .build()
            return chain.proceed(
                request.newBuilder().headers(authorizedHeaders)
                    .build()
            )
        }
    }
}
