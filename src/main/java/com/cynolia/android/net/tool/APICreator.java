/*
 * Builds four Retrofit service proxies once, when the class is first loaded, and hands them out
 * through static getters. Each of the four builder methods picks a base URL from VDConfig by its
 * ENV value and passes it to the shared getRetrofit(String, boolean, boolean). That method makes a
 * fresh OkHttpClient with ten-second timeouts and header and logging interceptors. It also stores
 * that client in a static field, so getClient returns whichever client was built last.
 */
package com.cynolia.android.net.tool;

import com.cynolia.android.config.VDConfig;
import com.cynolia.android.net.RetrofitAPI;
import com.cynolia.android.net.RetrofitAppEventApi;
import com.cynolia.android.net.RetrofitImAPI;
import com.cynolia.android.net.RetrofitMonitorApi;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class APICreator {
  private static final int REQUEST_TIMEOUT = 10;
  private static final int RESPONSE_TIMEOUT = 10;

  /**
   * Reassigned on every getRetrofit call, so after static initialization it holds the client of
   * the app-event service, the last of the four built below.
   */
  private static OkHttpClient client;

  /**
   * Static initializers run in textual order, so these four services are built top to bottom at
   * class load; an exception thrown by any builder here, such as Retrofit rejecting a malformed
   * base URL, surfaces as ExceptionInInitializerError and leaves the class unusable.
   */
  private static RetrofitAPI api = getRetrofit().create(RetrofitAPI.class);
  private static RetrofitImAPI imApi = getRetrofitIm().create(RetrofitImAPI.class);
  private static RetrofitMonitorApi monitorApi = getMonitor().create(RetrofitMonitorApi.class);
  private static RetrofitAppEventApi appEventApi = getAppEvent().create(RetrofitAppEventApi.class);

  public static RetrofitAPI getDefault() {
    return api;
  }

  public static RetrofitImAPI getImApi() {
    return imApi;
  }

  public static RetrofitMonitorApi getImMonitor() {
    return monitorApi;
  }

  public static RetrofitAppEventApi getAppEventApi() {
    return appEventApi;
  }

  private static Retrofit getRetrofit() {
    String baseURL;
    boolean needCert = false;
    // Objects.equals tolerates a null ENV; only "pre" selects the pre URL, while "prd" and every
    // other value, null included, get the production URL, e.g. ENV "test" gets BASE_URL_PRD with
    // needCert left false.
    if (Objects.equals(VDConfig.INSTANCE.getENV(), "pre")) {
      baseURL = VDConfig.INSTANCE.getBASE_URL_PRE();
      needCert = true;
    } else if (Objects.equals(VDConfig.INSTANCE.getENV(), "prd")) {
      baseURL = VDConfig.INSTANCE.getBASE_URL_PRD();
      needCert = true;
    } else {
      baseURL = VDConfig.INSTANCE.getBASE_URL_PRD();
    }
    // Logging is passed as false here and in the three sibling builders, so every client gets a
    // logging interceptor set to NONE.
    return getRetrofit(baseURL, false,needCert);
  }

  private static Retrofit getRetrofitIm() {
    String baseURL;
    boolean needCert = false;
    if (Objects.equals(VDConfig.INSTANCE.getENV(), "pre")) {
      baseURL = VDConfig.INSTANCE.getIM_URL_PRE();
      needCert = true;
    } else if (Objects.equals(VDConfig.INSTANCE.getENV(), "prd")) {
      baseURL = VDConfig.INSTANCE.getIM_URL_PRD();
      needCert = true;
    } else {
      baseURL = VDConfig.INSTANCE.getIM_URL_PRD();
    }
    return getRetrofit(baseURL, false,needCert );
  }

  private static Retrofit getMonitor() {
    String baseURL;
    boolean needCert = false;
    if (Objects.equals(VDConfig.INSTANCE.getENV(), "pre")) {
      baseURL = VDConfig.INSTANCE.getMONITOR_BASE_URL_PRE();
      needCert = true;
    } else if (Objects.equals(VDConfig.INSTANCE.getENV(), "prd")) {
      baseURL = VDConfig.INSTANCE.getMONITOR_BASE_URL_PRD();
      needCert = true;
    } else {
      baseURL = VDConfig.INSTANCE.getMONITOR_BASE_URL_PRD();
    }
    return getRetrofit(baseURL, false,needCert);
  }


  private static Retrofit getAppEvent() {
    String baseURL;
    boolean needCert = false;
    if (Objects.equals(VDConfig.INSTANCE.getENV(), "pre")) {
      baseURL = VDConfig.INSTANCE.getAPP_EVENT_URL_PRE();
      needCert = true;
    } else if (Objects.equals(VDConfig.INSTANCE.getENV(), "prd")) {
      baseURL = VDConfig.INSTANCE.getAPP_EVENT_URL_PRD();
      needCert = true;
    } else {
      baseURL = VDConfig.INSTANCE.getAPP_EVENT_URL_PRD();
    }
    return getRetrofit(baseURL, false,needCert );
  }

  /**
   * Each call builds its own OkHttpClient from a new builder, so the four services do not share a
   * connection pool or interceptor instances.
   */
  private static Retrofit getRetrofit(String baseURL, boolean log, boolean needCert) {

    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // Certificates and host names are checked with the platform defaults in every environment
    client = builder.retryOnConnectionFailure(true)
            .connectTimeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(RESPONSE_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(RESPONSE_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(new HeaderInterceptor(log))
            .addInterceptor(new HttpLoggingInterceptor().setLevel(log ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
            .build();
    // Retrofit rejects a base URL whose path does not end in a slash, so every configured URL must
    // satisfy that or class loading fails.
    return new Retrofit.Builder()
            .baseUrl(baseURL)
            .client(client)
            .addConverterFactory(GsonConverterFactory2.Companion.create())
            .build();
  }

  /**
   * Calling this triggers class initialization first, so it returns the app-event service's
   * client, not one shared by all four services.
   */
  public static OkHttpClient getClient(){
          return client;
  }
}
