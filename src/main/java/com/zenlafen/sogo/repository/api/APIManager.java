/*
 * Builds one shared OkHttpClient and three Retrofit service proxies for the app's backend, and
 * sends Glide image loading through the same client. initialize must run before any getter, which
 * otherwise throws. The client and each service are kept once created, so later calls only refresh
 * the Glide loader and the user-agent prefetch. Each request passes TimeoutInterceptor, then
 * UserAgentInterceptor, then, on the network, RequestInterceptor. The user agent is cached in a
 * static volatile field shared by prefetchUserAgent and UserAgentInterceptor.
 */
package com.zenlafen.sogo.repository.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.utility.Converter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import timber.log.Timber;

public class APIManager {
    /**
     * 10 MiB (10 × 1024 × 1024 = 10,485,760 bytes) for the response cache in the app cache
     * directory; OkHttp stores only GET responses there.
     */
    private static final int CACHE_SIZE = 10 * 1024 * 1024;
    private static OkHttpClient client;
    /**
     * Null until the first prefetchUserAgent call, which always leaves it non-null because the
     * fallback always builds a string.
     */
    private static volatile String sUserAgent;

    private static CRMService crmService;
    private static COMService comService;
    private static OtherService otherService;

    public synchronized static void initialize(Context context) {
        // Done before the client is built so the first request usually finds the user agent ready
        // instead of computing it on an OkHttp thread.
        prefetchUserAgent(context.getApplicationContext());

        if (client == null) {
            // Only MODERN_TLS is listed, so plain http URLs fail. Reads and connects time out
            // after 5 seconds, and writes keep the OkHttp default. RequestInterceptor is a network
            // interceptor, so it runs on every network attempt but not on cache hits. The other
            // two are application interceptors and run once per call, in the order added.
            // TimeoutInterceptor must stay an application interceptor, because OkHttp rejects
            // timeout changes made in a network interceptor.
            client = new OkHttpClient.Builder()
                    .connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS))
                    .cache(new Cache(context.getCacheDir(), CACHE_SIZE))
                    .readTimeout(5, TimeUnit.SECONDS)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new RequestInterceptor())
                    .addInterceptor(new TimeoutInterceptor())
                    .addInterceptor(new UserAgentInterceptor(context))
                    .build();
        }

        // Glide's GlideUrl loads then use this client, so images share its cache, TLS-only spec,
        // 5-second timeouts and interceptors; this runs on every initialize call.
        Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));

        // Retrofit tries converters in the order added, and Scalars handles only String and
        // primitive types, so JSON models such as ResponseWrapper fall through to Gson. enqueue
        // callbacks are delivered on the main thread.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(Converter.GSON))
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .client(client);
        // The builder is shared, so each baseUrl call overwrites the previous one before build;
        // each base URL ends in a slash, so the relative paths in the service annotations are
        // appended to it.
        if (crmService == null) {
            crmService = retrofitBuilder.baseUrl("https://app.store.example/crm/webservice/").build().create(CRMService.class);
        }
        if (comService == null) {
            comService = retrofitBuilder.baseUrl("https://app.store.example/com/webservice/").build().create(COMService.class);
        }
        if (otherService == null) {
            otherService = retrofitBuilder.baseUrl("https://app.store.example/other/webservice/").build().create(OtherService.class);
        }
    }

    public static void prefetchUserAgent(@NonNull Context context) {
        if (sUserAgent != null) {
            return;
        }
        String defaultUA = null;
        try {
            defaultUA = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable t) {
            Timber.w(t, "getDefaultUserAgent failed");
        }
        sUserAgent = TextUtils.isEmpty(defaultUA) ? fallbackUserAgent() : defaultUA;
    }

    private static String fallbackUserAgent() {
        String sys = System.getProperty("http.agent");
        if (!TextUtils.isEmpty(sys)) return sys;
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL +
                " Build/" + Build.ID + ")";
    }

    public static CRMService getCRMService() {
        if (crmService == null)
            throw new RuntimeException("Init CRMService first!");
        else
            return crmService;
    }

    public static COMService getCOMService() {
        if (comService == null)
            throw new RuntimeException("Init COMService first!");
        else
            return comService;
    }

    public static OtherService getOtherService() {
        if (otherService == null)
            throw new RuntimeException("Init OtherService first!");
        else
            return otherService;
    }

    public static class RequestInterceptor implements Interceptor {
        @NonNull
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            // addHeader appends, so a request that already carries one of these names ends up with
            // two values.
            Request.Builder builder = chain.request().newBuilder()
                    .addHeader("SOGO-APP-PLATFORM", "ANDROID")
                    .addHeader("SOGO-APP-VERSION", "4.0.2")
                    .addHeader("SOGO-APP-BUILD-NUM", String.valueOf(3000162));
            // Checked on each network attempt, so a token set or cleared at login or logout
            // applies to the next request without rebuilding the client.
            if (AccountManager.getInstance().isLoggedIn())
                builder.addHeader("SOGO-API-TOKEN", AccountManager.getInstance().getApiToken());
            return chain.proceed(builder.build());
        }
    }

    /**
     * Replaces the User-Agent header with the device's default user agent.
     */
    public static class UserAgentInterceptor implements Interceptor {
        private final Context context;

        public UserAgentInterceptor(@NonNull Context context) {
            this.context = context.getApplicationContext();
        }

        @NonNull
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            // Read once into a local; if prefetch never ran, the value is computed here on the
            // calling thread.
            String ua = sUserAgent;
            if (ua == null) {
                prefetchUserAgent(context);
                ua = sUserAgent;
            }
            // Removing first leaves a single User-Agent, and because this is an application
            // interceptor, OkHttp's bridge step finds the header present and does not add its
            // default.
            Request newReq = chain.request().newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", ua)
                    .build();
            return chain.proceed(newReq);
        }
    }

    /**
     * Uses 60 second timeouts for the listed exchange endpoints.
     */
    public static class TimeoutInterceptor implements Interceptor {
        /**
         * Static and filled by the constructor, so every instance shares this one list.
         */
        private final static List<String> pathExcludes = new ArrayList<>();

        public TimeoutInterceptor() {
            pathExcludes.add("doExchangePoint");
            pathExcludes.add("findExchangeInfo");
            pathExcludes.add("allExchange");
            pathExcludes.add("singleExchange");
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();
            // Matching is by whole path segment: a path ending in /allExchange matches, but
            // /allExchangeList does not.
            List<String> uri = request.url().pathSegments();
            for (String exclude : pathExcludes) {
                if (uri.contains(exclude)) {
                    // The three 60-second overrides apply only to this call's chain, and the
                    // client's 5-second defaults still apply to other requests. For example,
                    // doExchangePoint may wait up to 60 seconds for a response, where other calls
                    // time out after 5.
                    return chain.withConnectTimeout(60, TimeUnit.SECONDS)
                            .withReadTimeout(60, TimeUnit.SECONDS)
                            .withWriteTimeout(60, TimeUnit.SECONDS).proceed(requestBuilder.build());
                }
            }
            return chain.proceed(request);
        }
    }
}
