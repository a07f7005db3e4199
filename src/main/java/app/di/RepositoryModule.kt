/*
 * Binds the repository interfaces to implementations for the singleton component, each built over
 * an API service from NetworkModule. PromotionsApiService is created there on the
 * promotions-qualified Retrofit.
 */
package app.di

import app.network.api.PromotionsApiService
import app.network.api.SolroViaApiService
import app.repository2.AccountRepository
import app.repository2.AccountRepositoryImpl
import app.repository2.PromotionRepositoryImpl
import app.repository2.PromotionRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class RepositoryModule {

    /**
     * This is unscoped, so each injection builds a new AccountRepositoryImpl.
     */
    @Provides
    fun provideAccountRepository(
        api: SolroViaApiService,
    ): AccountRepository =
        AccountRepositoryImpl(api)

    /**
     * The PromotionRepository is backed by PromotionRepositoryImpl over the promotions API.
     */
    @Provides
    fun providePromotionRepository(
        api: PromotionsApiService
    ): PromotionRepository =
        PromotionRepositoryImpl(api)
}
