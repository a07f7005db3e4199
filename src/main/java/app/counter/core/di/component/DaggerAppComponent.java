/*
 * Builds the app's repositories on demand from two module objects held for the component's
 * lifetime. A caller gets a component through builder() or create(). Each call to repository() or
 * promotionRepository() then walks a private chain of factory methods from the bottom up:
 * interceptors into an OkHttpClient, that client and a Gson converter factory into a Retrofit, the
 * Retrofit into an API service, and the service into the repository. The two chains share only the
 * module's logging-interceptor and converter factory methods, and each chain calls them afresh.
 */
package app.counter.core.di.component;

import app.di.NetworkModule;
import app.di.RepositoryModule;
import app.network.api.PromotionsApiService;
import app.network.api.SolroViaApiService;
import app.repository2.AccountRepository;
import app.repository2.PromotionRepository;
import com.solrovia.app.App;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * {@link AppComponent} in the form Dagger generates, written by hand (see AppComponent for why).
 * The modules' bindings are unscoped, so, as in a generated component, each request builds its
 * object graph anew; the API's Retrofit and the promotions' Retrofit are told apart here by the
 * module method that makes each.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * Held for the component's lifetime; every provider call goes through this same module
     * instance.
     */
    private final NetworkModule networkModule;

    private final RepositoryModule repositoryModule;

    private DaggerAppComponent(NetworkModule networkModuleParam,
            RepositoryModule repositoryModuleParam) {
        this.networkModule = networkModuleParam;
        this.repositoryModule = repositoryModuleParam;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Same as builder().build() with no module set, so both modules come from their no-argument
     * constructors.
     */
    public static AppComponent create() {
        return new Builder().build();
    }

    /**
     * The API client gets the auth interceptor and the logging interceptor, while the promotions
     * client below gets only logging, so promotions requests go out without that auth interceptor.
     */
    private OkHttpClient okHttpClient() {
        return networkModule.provideOkHttpClient(networkModule.provideAuthInterceptor(),
                networkModule.provideLoggingInterceptor());
    }

    private Retrofit retrofit() {
        return networkModule.provideRetrofit(okHttpClient(), networkModule.provideGsonConverterFactory());
    }

    private SolroViaApiService solroViaApiService() {
        return networkModule.provideSolroViaApi(retrofit());
    }

    private OkHttpClient promotionsOkHttpClient() {
        return networkModule.providePromotionsClient(networkModule.provideLoggingInterceptor());
    }

    private Retrofit promotionsRetrofit() {
        return networkModule.providePromotionsRetrofit(promotionsOkHttpClient(),
                networkModule.provideGsonConverterFactory());
    }

    private PromotionsApiService promotionsApiService() {
        return networkModule.providePromotionsApi(promotionsRetrofit());
    }

    @Override
    public void inject(App app) {
        injectApp(app);
    }

    @Override
    public AccountRepository repository() {
        return repositoryModule.provideAccountRepository(solroViaApiService());
    }

    @Override
    public PromotionRepository promotionRepository() {
        return repositoryModule.providePromotionRepository(promotionsApiService());
    }

    /** App has no {@code @Inject} members yet; a field added there is set here. */
    private App injectApp(App instance) {
        return instance;
    }

    public static final class Builder {
        private NetworkModule networkModule;

        private RepositoryModule repositoryModule;

        private Builder() {
        }

        public Builder networkModule(NetworkModule networkModule) {
            // Preconditions.checkNotNull throws NullPointerException for null, so passing null
            // fails here instead of falling back to a default module in build().
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }

        public Builder repositoryModule(RepositoryModule repositoryModule) {
            this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
            return this;
        }

        /**
         * A module left unset gets a fresh default instance, so builder().build() and create()
         * give equivalent components.
         */
        public AppComponent build() {
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            if (repositoryModule == null) {
                this.repositoryModule = new RepositoryModule();
            }
            return new DaggerAppComponent(networkModule, repositoryModule);
        }
    }
}
