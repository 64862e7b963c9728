/*
 * Owns the single OkHttpClient and the Retrofit instance built on it, hands out service proxies
 * through create, and starts calls asynchronously through enqueue, which files each call under a
 * tag so cancel can stop the group. An interceptor adds a bearer token to every request and client
 * headers to non-token requests, and fetches a client-credentials token first when none is stored.
 * An authenticator answers 401 responses by fetching or refreshing a token and retrying, or by
 * clearing preferences and opening LoginActivity when the refresh endpoint itself is refused.
 * Token state is shared through the preference keys token, access_token and refresh_token.
 */
package com.alnoria.toefl.net;

import android.content.Intent;
import android.text.TextUtils;

import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.configs.Urls;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Authenticator;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.GsonConverterFactory;
import retrofit2.Retrofit;

public class HttpNetConnection {

    /**
     * Maps each tag to every call enqueued under it, so cancel(String) can cancel them as a group.
     */
    private Map<String, List<Call>> mCallList = new HashMap<>();

    private OkHttpClient mClient;
    private Retrofit mRetrofit;

    // 获取accessToken
    public String getAccessToken() {
        FormBody formBody = new FormBody.Builder()
                .add("client_id", Constant.CLIENT_ID)
                .add("client_secret",Constant.CLIENT_SECRET)
                .add("grant_type", "client_credentials")
                .build();
        Request request = new Request.Builder()
                .url(Constant.GATEWAY + "/auth/oauth2/token")
                .post(formBody)
                .build();
        try {
            // Runs synchronously on the calling thread, so inside the interceptor or authenticator
            // it blocks the request being handled. It goes through mClient, but its URL takes the
            // interceptor's token-endpoint branch, so it does not re-enter the token lookup.
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                JSONObject jsonObject = new JSONObject(result);
                // optString gives an empty value, not null, when the field is absent, and that
                // value is stored and returned.
                String accessToken = jsonObject.optString("access_token");
                ToolsPreferences.setPreferences("access_token", accessToken);
                return accessToken;
            } else {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null means a non-2xx reply, an I/O failure or JSON that cannot be parsed.
        return null;
    }

    // 刷新token
    public String refreshToken() {
        FormBody formBody = new FormBody.Builder()
                .add("refresh_token", ToolsPreferences.getPreferences("refresh_token"))
                .build();
        Request request = new Request.Builder()
                .url(Constant.GATEWAY + "/auth/user/token/refresh")
                .post(formBody)
                .build();
        try {
            // A 401 here reaches the authenticator, which clears preferences and opens login. The
            // unsuccessful response then makes this method return null.
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                JSONObject jsonObject = new JSONObject(result);
                String accessToken = jsonObject.optString("access_token");
                // The new access token is stored under both keys, so the interceptor, which reads
                // token first, sends it on later calls.
                ToolsPreferences.setPreferences("access_token", accessToken);
                ToolsPreferences.setPreferences("token", accessToken);
                String refreshToken = jsonObject.optString("refresh_token");
                ToolsPreferences.setPreferences("refresh_token", refreshToken);
                return accessToken;
            } else {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private HttpNetConnection() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时时间和读写超时
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .sslSocketFactory(getSSLSocketFactory())
                .hostnameVerifier(getEmptyHostNameVerifier());
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                okhttp3.Response response;
                Request request = chain.request();
                String url = request.url().toString();
                // Token endpoints get the stored access_token but none of the client headers.
                // addHeader appends rather than replaces.
                if (url.endsWith("/auth/oauth2/token") || url.endsWith("/auth/user/token/refresh")) {  //获取accessToken的接口
                    String accessToken = ToolsPreferences.getPreferences("access_token");
                    Request newRequest =  request.newBuilder().addHeader(Authorization,"bearer "+ accessToken).build();
                    response = chain.proceed(newRequest);
                } else {
                    // A logged-in user's token comes first, and the client-credentials
                    // access_token is the fallback. A fresh token is fetched only when both are
                    // empty.
                    String token = ToolsPreferences.getPreferences("token");
                    if (TextUtils.isEmpty(token)) {
                        //未登录
                        token = ToolsPreferences.getPreferences("access_token");
                    }
                    if (TextUtils.isEmpty(token)) {
                        //未获取accessToken
                        token = getAccessToken();
                        // getAccessToken already stores a successful result. If it fails, token is
                        // null and the header value becomes "bearer null".
                        ToolsPreferences.setPreferences("access_token", token);
                    }
                    //每次都添加请求头
                    Headers headers = request.headers();
                    Headers.Builder headersBuilder = request.headers().newBuilder();
                    // Three headers are appended: Authorization, fromType and systemId. add keeps
                    // any Authorization value the request already had alongside the new one.
                    headers = headersBuilder.add(Authorization, "bearer " + token)
                            .add("fromType","android")
                            .add("systemId", Constant.SYSTEM_ID)
                            .build();
                    Request newReq = request.newBuilder().headers(headers).build();
                    response = chain.proceed(newReq);
                }
                return response;
            }
        });
        // 设置鉴权
        builder.authenticator(new Authenticator() {
            @Override
            public Request authenticate(Route route, okhttp3.Response response) throws IOException {
                // Only a 401 leads to a retry. Any other code, and the login and token endpoints,
                // fall through to null, so OkHttp delivers the response as is.
                if (response.code() == 401) {  //认证失败
                    // A 401 from the refresh endpoint means the refresh token was refused, so
                    // preferences are cleared and login opens. Falling through to null then hands
                    // the 401 back to refreshToken.
                    if (response.request().url().toString().endsWith("/auth/user/token/refresh")) {  // 鉴权失败&&刷新 token 接口
                        // refresh_token失效，退出登录重新登录
                        ToolsPreferences.clear();
                        Intent intent = new Intent(GlobalApplication.getInstance(), LoginActivity.class);
                        // NEW_TASK is required to start an activity from the application context.
                        // CLEAR_TASK drops the existing back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        GlobalApplication.getInstance().startActivity(intent);
                    } else if (!response.request().url().toString().endsWith("/auth/user/app/login")
                            && !response.request().url().toString().endsWith("/auth/oauth2/token")) {    //登录接口除外
                        String token = ToolsPreferences.getPreferences("token");
                        // With no user token, the rejected request carried the client-credentials
                        // token, so a new one is fetched. header() replaces the old Authorization
                        // value.
                        if (TextUtils.isEmpty(token)) {
                            token = getAccessToken();
                            Request request = response.request();
                            return request.newBuilder().header(Authorization, "bearer " + token).build();
                        } else {
                            token = refreshToken();
                            // Null covers every refresh failure, including the refused case above.
                            // Returning null stops retrying and delivers the 401 to the caller.
                            if (token == null) {
                                return null;
                            }
                            Request request = response.request();
                            return request.newBuilder().header(Authorization, "bearer " + token).build();
                        }
                    }
                }
                return null;
            }
        });

        //setup the HttpLoggingInerceptor to log the HTTP request and response lines
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines, so the bearer headers are not written to
        // the log.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(loggingInterceptor);
        mClient = builder.build();

        // Because Retrofit shares mClient, every service call passes through the interceptor and
        // authenticator. The token calls use Constant.GATEWAY rather than Urls.BASE_URL.
        mRetrofit = new Retrofit.Builder()
                .client(mClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Urls.BASE_URL)
                .build();
    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and class
     * initialization makes that thread-safe without locks.
     */
    private static class SingletonHolder {
        private static HttpNetConnection instance = new HttpNetConnection();
    }

    private static final String Authorization = "Authorization";

    public static HttpNetConnection getInstance() {
        return SingletonHolder.instance;
    }

    public <T> T create(Class<T> service) {
         return mRetrofit.create(service);
    }

    public <T> void enqueue(Call<T> call, Event event) {
        enqueue(call, event, null);
    }

    public <T> void enqueue(Call<T> call, Event event, String stag) {
        String tag = stag;
        if (tag == null) {
            // Without an explicit tag, the tag is the decimal hash of event.toString(); for
            // example, a hash of -1524 gives "-1524". Events with equal strings or colliding
            // hashes share one list.
            tag = "" + event.toString().hashCode();
        }
        List<Call> list = mCallList.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            mCallList.put(tag, list);
        }
        list.add(call);
        // The callback writes the outcome into event and posts it on EventBus, so results arrive
        // as events, not through this method.
        call.enqueue(new CallBackProcessor<T>(event));
    }

    public void cancel(Event event) {
        if (event != null) {
            // Derives the same default tag as enqueue, so calls enqueued under an explicit tag are
            // reached only if that tag matches this string.
            String tag = "" + event.toString().hashCode();
            cancel(tag);
        }
    }

    /**
     * Null and unknown tags are ignored. The list stays in the map after its calls are cancelled.
     */
    public void cancel(String tag) {
        if (tag != null) {
            List<Call> list = mCallList.get(tag);
            if (list != null) {
                for (Call call : list) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * Drops the client, Retrofit and call map without cancelling anything. The singleton is never
     * rebuilt, so later create, enqueue or cancel calls on it hit null fields.
     */
    public void clear() {
        mClient = null;
        mRetrofit = null;
        mCallList = null;
    }

    private EmptyHostNameVerifier getEmptyHostNameVerifier() {
        EmptyHostNameVerifier hostnameVerifier = new EmptyHostNameVerifier();
        return hostnameVerifier;
    }

    private SSLSocketFactory getSSLSocketFactory() {
        SSLContext sc = null;
        try {
            // Use the platform's default trust managers to validate certificate chains
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore selects the platform's installed CA certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManager = trustManagerFactory.getTrustManagers();
            sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManager, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final SSLSocketFactory sslSocketFactory = sc.getSocketFactory();
        return  sslSocketFactory;
    }

    static class EmptyHostNameVerifier implements HostnameVerifier {
        // Delegates to the platform's default hostname verification
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    }
}
