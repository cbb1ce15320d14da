/*
 * Supplies the Gson that Dagger injects across the SDK; with AppScope, one instance is shared per
 * component.
 */
package com.pelvolio.opensdk;

import com.google.gson.Gson;
import com.pelvolio.opensdk.di.scope.AppScope;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {

    @Provides
    @AppScope
    Gson provideGson() {
        return new Gson();
    }
}
