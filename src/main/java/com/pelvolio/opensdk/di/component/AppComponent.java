/*
 * Dagger component that holds the AppScope objects. Its builder takes the Application as a bound
 * instance, which is how AccessTokenManager gets one, and an AppModule that supplies Gson. The
 * inject methods fill the @Inject fields of OpenSDK and BaseRequest. A subclass passed as
 * BaseRequest gets only the base class's fields filled.
 */
package com.pelvolio.opensdk.di.component;

import android.app.Application;

import com.pelvolio.opensdk.AppModule;
import com.pelvolio.opensdk.OpenSDK;
import com.pelvolio.opensdk.api.BaseRequest;
import com.pelvolio.opensdk.di.scope.AppScope;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Built once by OpenSDK.initSDK; Dagger generates DaggerAppComponent from it.
 */
@AppScope
@Component(modules = AppModule.class)
public interface AppComponent {

    void inject(OpenSDK openSDK);

    void inject(BaseRequest request);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(Application application);

        Builder appModule(AppModule appModule);

        AppComponent build();
    }
}
