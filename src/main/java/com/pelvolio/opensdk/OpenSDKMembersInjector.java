/*
 * Dagger members injector that sets OpenSDK's three package-private @Inject fields from providers.
 * injectMembers takes one object from each provider, in the order app info provider, SDK
 * initializer, token manager, and assigns them. The static inject methods set a single field each,
 * so callers can fill fields one at a time.
 */
package com.pelvolio.opensdk;

import com.pelvolio.opensdk.account.appinfo.AppInfoProvider;
import com.pelvolio.opensdk.account.appinfo.SdkInitializer;
import com.pelvolio.opensdk.account.token.AccessTokenManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OpenSDKMembersInjector implements MembersInjector<OpenSDK> {
  /**
   * Each provider is asked for an object on every injectMembers call; what it returns depends on
   * how the component binds it.
   */
  private final Provider<AppInfoProvider> appInfoProviderProvider;

  private final Provider<SdkInitializer> sdkInitializerProvider;

  private final Provider<AccessTokenManager> accessTokenManagerProvider;

  public OpenSDKMembersInjector(Provider<AppInfoProvider> appInfoProviderProvider,
      Provider<SdkInitializer> sdkInitializerProvider,
      Provider<AccessTokenManager> accessTokenManagerProvider) {
    this.appInfoProviderProvider = appInfoProviderProvider;
    this.sdkInitializerProvider = sdkInitializerProvider;
    this.accessTokenManagerProvider = accessTokenManagerProvider;
  }

  public static MembersInjector<OpenSDK> create(
      Provider<AppInfoProvider> appInfoProviderProvider,
      Provider<SdkInitializer> sdkInitializerProvider,
      Provider<AccessTokenManager> accessTokenManagerProvider) {
    return new OpenSDKMembersInjector(
        appInfoProviderProvider, sdkInitializerProvider, accessTokenManagerProvider);
  }

  @Override
  public void injectMembers(OpenSDK instance) {
    // get is called once per field, immediately before that field is assigned.
    injectAppInfoProvider(instance, appInfoProviderProvider.get());
    injectSdkInitializer(instance, sdkInitializerProvider.get());
    injectAccessTokenManager(instance, accessTokenManagerProvider.get());
  }

  /**
   * These write the fields directly, which works only because OpenSDK's fields are package-private
   * and this class is in the same package.
   */
  public static void injectAppInfoProvider(
      OpenSDK instance, AppInfoProvider appInfoProvider) {
    instance.appInfoProvider = appInfoProvider;
  }

  public static void injectSdkInitializer(
      OpenSDK instance, SdkInitializer sdkInitializer) {
    instance.sdkInitializer = sdkInitializer;
  }

  public static void injectAccessTokenManager(
      OpenSDK instance, AccessTokenManager accessTokenManager) {
    instance.accessTokenManager = accessTokenManager;
  }
}
