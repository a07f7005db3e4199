/*
 * Declares what the app's object graph hands out: one injection point for App and two
 * repositories, each backed by its own networking stack that DaggerAppComponent builds.
 */
package app.counter.core.di.component;

import app.di.NetworkModule;
import app.di.RepositoryModule;
import app.repository2.AccountRepository;
import app.repository2.PromotionRepository;
import com.solrovia.app.App;

/**
 * Joins {@link NetworkModule} and {@link RepositoryModule}: the app gets its API repository and
 * the promotions repository from here. Its implementation, {@link DaggerAppComponent}, is written
 * out in Dagger's generated form. NetworkModule provides two Retrofit and two OkHttpClient
 * bindings, the API's and the promotions' (qualified @Named("promotions")).
 */
public interface AppComponent {

    /**
     * Called with the App instance; DaggerAppComponent passes it to injectApp, which currently
     * sets no fields.
     */
    void inject(App app);

    /** The platform's API ({@link RepositoryModule#provideAccountRepository}). */
    AccountRepository repository();

    /** The promoted accounts ({@link RepositoryModule#providePromotionRepository}). */
    PromotionRepository promotionRepository();
}
