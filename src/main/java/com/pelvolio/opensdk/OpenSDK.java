/*
 * Singleton entry point that wires the SDK's dependencies, loads stored app and token data, binds
 * the music and live players to the player service, configures the vehicle library and reports SDK
 * info. initSDK must run first: it builds the Dagger component, fills the three injected fields,
 * then runs app info setup, token loading, vehicle setup and reporting in that order, because
 * vehicle setup reads the app id, key and token loaded before it. activate throws until initSDK
 * has succeeded; it fetches an open id when none is stored, saves it in the token, pushes it to
 * the vehicle library and reports again. The initialized flag and the injected managers are the
 * state these calls share.
 */
package com.pelvolio.opensdk;

import android.app.Application;
import android.content.ComponentName;
import android.text.TextUtils;

import com.pelvolio.opensdk.account.appinfo.AppInfoProvider;
import com.pelvolio.opensdk.account.appinfo.SdkInitializer;
import com.pelvolio.opensdk.account.token.AccessTokenManager;
import com.pelvolio.opensdk.account.token.KaolaAccessToken;
import com.pelvolio.opensdk.api.init.InitRequest;
import com.pelvolio.opensdk.di.component.AppComponent;
import com.pelvolio.opensdk.di.component.DaggerAppComponent;
import com.pelvolio.opensdk.di.scope.AppScope;
import com.pelvolio.opensdk.http.core.HttpCallback;
import com.pelvolio.opensdk.http.error.ApiException;
import com.pelvolio.opensdk.player.LivePlayerManager;
import com.pelvolio.opensdk.player.MusicPlayerManager;
import com.pelvolio.report.ReportHelper;
import com.pelvolio.report.model.ReportParameter;
import com.pelvolio.sdk.core.dao.InitManager;
import com.pelvolio.sdk.core.mediaplayer.OnPlayerManagerListener;
import com.pelvolio.sdk.core.mediaplayer.PlayerManager;
import com.pelvolio.sdk.core.mediaplayer.PlayerService;
import com.pelvolio.sdk.vehicle.KlSdkVehicle;

import dagger.internal.Preconditions;

import javax.inject.Inject;

/**
 * OpenSdk初始化类
 */
public final class OpenSDK {

    /**
     * Created lazily in getInstance; the null check is repeated inside the lock so only one thread
     * creates it.
     */
    private static OpenSDK instance;
    /**
     * Set by initSDK and cleared by release, so getContext returns null before init and after
     * release.
     */
    private Application context;

    /**
     * This field and the two below are null until appComponent.inject runs in initSDK;
     * setLongitude and setLatitude check for that.
     */
    @Inject
    @AppScope
    AccessTokenManager accessTokenManager;

    @Inject
    @AppScope
    AppInfoProvider appInfoProvider;

    @Inject
    @AppScope
    SdkInitializer sdkInitializer;

    /**
     * Non-null only between initSDK and release; getAppComponent throws outside that window.
     */
    private AppComponent appComponent;

    /**
     * Set only after every init step returns, so a step that throws leaves it false; once true,
     * later initSDK calls skip all setup.
     */
    private boolean initialized = false;

    private OpenSDK() {
    }

    public static OpenSDK getInstance() {
        if (instance == null) {
            synchronized (OpenSDK.class) {
                if (instance == null) {
                    instance = new OpenSDK();
                }
            }
        }
        return instance;
    }

    public Application getContext() {
        return context;
    }

    public void initSDK(Application context) {
        initSDK(context, null);
    }

    /**
     * 初始化
     *
     * @param application 上下文
     */
    public void initSDK(Application application, final HttpCallback<Boolean> initCallback) {
        // 防止该方法被调用多次
        if (initialized) {
            // A repeated call reports success at once without rebuilding anything.
            if (initCallback != null) {
                initCallback.onSuccess(true);
            }

            return;
        }

        this.context = application;
        // The context must be stored first because the component builder receives it.
        appComponent = DaggerAppComponent.builder().application(context).appModule(new AppModule()).build();
        // Fills the @Inject fields; every step below depends on them.
        appComponent.inject(this);

        // App info must load before initVehicle, which reads the app id, key, channel and package
        // name, and the token must load before initVehicle and reportSdkInfo read it.
        initAppInfo();
        loadAccessToken();
        initVehicle(null);
        // Returns early when no open id is stored yet; activate calls it again once one is
        // obtained.
        reportSdkInfo();

        initialized = true;

        if (initCallback != null) {
            initCallback.onSuccess(true);
        }
    }

    /**
     * 加载本地Token数据
     */
    private void loadAccessToken() {
        // Restores the stored token so isActivate and the vehicle sync see it.
        accessTokenManager.loadCurrentAccessToken();
    }

    /**
     * 初始化AppInfoProvider
     */
    private void initAppInfo() {
        appInfoProvider.init();
        sdkInitializer.init();
    }

    /**
     * 初始化智能硬件
     */
    private void initVehicle(HttpCallback<Boolean> initCallback) {
        ReportHelper.getInstance().initBySdk();

        // Ties both player managers to the player service: they get the binder on connect and are
        // released on disconnect.
        PlayerManager.getInstance(context).addOnPlayerManagerListener(new OnPlayerManagerListener() {
            @Override
            public void onServiceConnected(PlayerService.PlayerBinder binder) {
                MusicPlayerManager.getInstance().init(binder);
                LivePlayerManager.getInstance().init(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                MusicPlayerManager.getInstance().release();
                LivePlayerManager.getInstance().release();
            }


            @Override
            public void disableOtherPlayer() {

                MusicPlayerManager.getInstance().disablePlayer();
                LivePlayerManager.getInstance().disablePlayer();
            }

            @Override
            public void destory() {

                MusicPlayerManager.getInstance().destroy();
                LivePlayerManager.getInstance().destroy();

            }
        });


        // The vehicle library receives the app identity from appInfoProvider; the package name
        // comes from AppInfo, so it may carry the channel suffix.
        KlSdkVehicle klSdkVehicle = KlSdkVehicle.getInstance();
        klSdkVehicle.setContext(context);
        klSdkVehicle.setAppId(appInfoProvider.getAppId());
        klSdkVehicle.setAppKey(appInfoProvider.getAppKey());
        klSdkVehicle.setChannel(appInfoProvider.getChannel());
        klSdkVehicle.setPackageName(appInfoProvider.getAppInfo().getPackageName());

        // Pushed before initKlSdkVehicle so vehicle init sees any stored token.
        syncAccessTokenToVehicle(accessTokenManager.getKaolaAccessToken());

        klSdkVehicle.initKlSdkVehicle(context, null);
    }

    /**
     * With a null token nothing happens; otherwise the access token and open id go to the vehicle
     * library and the open id is also saved through InitManager.
     */
    private void syncAccessTokenToVehicle(KaolaAccessToken accessToken) {
        if (accessToken != null) {
            KlSdkVehicle klSdkVehicle = KlSdkVehicle.getInstance();
            klSdkVehicle.setAccess_token(accessToken.getAccessToken());
            klSdkVehicle.setOpen_uid(accessToken.getOpenId());
            InitManager.getInstance().saveOpenId(accessToken.getOpenId());
        }
    }

    /**
     * Throws if initSDK has not completed; when an open id is already stored it reports success
     * without any request.
     */
    public void activate(final HttpCallback<Boolean> activateCallback) {
        if (!initialized) {
            throw new RuntimeException("请先初始化sdk");
        }

        if (!isActivate()) {
            // Captured before the request; this same object receives the open id in the callback.
            final KaolaAccessToken accessToken = accessTokenManager.getKaolaAccessToken();

            InitRequest initRequest = new InitRequest();
            initRequest.activateOrInitKaola(new HttpCallback<String>() {
                @Override
                public void onSuccess(String openId) {
                    // An empty open id from the server is reported as success(false), not as an
                    // error, and the token is left unchanged.
                    if (!TextUtils.isEmpty(openId)) {
                        accessToken.setOpenId(openId);
                        // Store first, then sync and report, because reportSdkInfo reads the open
                        // id back from accessTokenManager.
                        accessTokenManager.setCurrentAccessToken(accessToken);
                        syncAccessTokenToVehicle(accessToken);
                        reportSdkInfo();

                        if (activateCallback != null) {
                            activateCallback.onSuccess(true);
                        }
                    } else {
                        if (activateCallback != null) {
                            activateCallback.onSuccess(false);
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {
                    if (activateCallback != null) {
                        // Request failures are forwarded unchanged.
                        activateCallback.onError(e);
                    }
                }
            });
        } else {
            if (activateCallback != null) {
                activateCallback.onSuccess(true);
            }
        }
    }

    /**
     * Activated means the current token holds a non-empty open id.
     */
    public boolean isActivate() {
        KaolaAccessToken accessToken = accessTokenManager.getKaolaAccessToken();
        return !TextUtils.isEmpty(accessToken.getOpenId());
    }

    public AppComponent getAppComponent() {
        // Dagger's checkNotNull throws a NullPointerException with this message before initSDK or
        // after release.
        return Preconditions.checkNotNull(appComponent, "OpenSDK必现先初始化");
    }

    /**
     * 设置位置信息
     *
     * @param longitude 经度
     */
    public void setLongitude(String longitude) {
        // Before initSDK the provider is null and the value is dropped.
        if (appInfoProvider != null) {
            appInfoProvider.setLongitude(longitude);
            ReportHelper.getInstance().setLon(longitude);
        }
    }

    /**
     * 设置位置信息
     *
     * @param latitude 纬度
     */
    public void setLatitude(String latitude) {
        if (appInfoProvider != null) {
            appInfoProvider.setLatitude(latitude);
            ReportHelper.getInstance().setLat(latitude);
        }
    }

    /**
     * Reporting needs an open id, so nothing is sent until activation.
     */
    private void reportSdkInfo() {
        if (!isActivate()) return;

        ReportParameter info = new ReportParameter();
        // Parameters come from app info and the current token; the open id and user id are read
        // from the same token.
        info.setAppType(appInfoProvider.getAppInfo().getAppType());
        info.setAppid(appInfoProvider.getAppId());
        info.setAppKey(appInfoProvider.getAppKey());
        info.setDeviceId(appInfoProvider.getAppInfo().getDeviceId());
        info.setOpenid(accessTokenManager.getKaolaAccessToken().getOpenId());
        info.setUid(accessTokenManager.getKaolaAccessToken().getUserId());
        // The library version is this SDK's own version name.
        info.setLib_version(BuildConfig.VERSION_NAME);

        ReportHelper.getInstance().init(context, info);
    }

    public void release() {
        // Afterwards getAppComponent throws and getContext returns null.
        ReportHelper.getInstance().release();
        appComponent = null;
        context = null;
    }
}
