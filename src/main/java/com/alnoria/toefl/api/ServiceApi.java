/*
 * Sets up one shared HTTP layer for the app: a static OkHttpClient gets a token-adding interceptor
 * and a 401 authenticator, then each service contract interface is bound to its base URL through
 * its own RestAdapter and cached by interface class. Callers get the singleton from getInstance
 * and then a proxy from getServiceContract, which throws for any interface not passed through
 * registerServices. Tokens are kept in ToolsPreferences under "token", "access_token" and
 * "refresh_token"; the interceptor reads them on every request, while getAccessToken and
 * refreshToken make blocking calls on the same client to replace them. Because those calls also
 * pass through the interceptor and authenticator, both special-case the token and refresh URLs.
 */
package com.alnoria.toefl.api;

import android.content.Intent;
import android.text.TextUtils;

import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.configs.Urls;
import com.alnoria.toefl.module.chat.utils.RongCloudService;
import com.alnoria.toefl.module.exercise.comprehensive.writing.model.ComprehensiveWritingService;
import com.alnoria.toefl.module.livecast.view.PlayerService;
import com.alnoria.toefl.module.personal.model.VersionCheck;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.retell.RetellService;
import com.alnoria.toefl.view.global.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Proxy;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ServiceApi {

    public static final String TAG = ServiceApi.class.getSimpleName();

    /**
     * When true, registerServiceContract gives every adapter FULL logging, which prints headers
     * such as Authorization along with request and response bodies; being a compile-time constant,
     * the choice cannot change at runtime.
     */
    public static final boolean DEBUG = false;

    public static final String DEVICE_TYPE = "android";

    public static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    public static final int DEFAULT_READ_TIMEOUT    = 10000;

    /**
     * PEM text of an X.509 certificate, kept as one string with its line breaks embedded as \n.
     */
    private static final String CERTIFICATION = "-----BEGIN CERTIFICATE-----\n" +
            "MIIF+zCCBOOgAwIBAgIQUNLnAFQCZEopDWXhVjnknzANBgkqhkiG9w0BAQsFADB4\n" +
            "MQswCQYDVQQGEwJJTDEWMBQGA1UEChMNU3RhcnRDb20gTHRkLjEpMCcGA1UECxMg\n" +
            "U3RhcnRDb20gQ2VydGlmaWNhdGlvbiBBdXRob3JpdHkxJjAkBgNVBAMTHVN0YXJ0\n" +
            "Q29tIENsYXNzIDEgRFYgU2VydmVyIENBMB4XDTE2MDgxNzEwMTIyN1oXDTE3MDgx\n" +
            "NzEwMTIyN1owLDELMAkGA1UEBhMCQ04xHTAbBgNVBAMMFHRlc3QuYXBpLnhtdG9l\n" +
            "ZmwuY29tMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwRZiyA2HfWhO\n" +
            "irzEy0slA8WqqekfNaaim5x/smML+c8vnzuHCx3QL5I9PJPmx5qKzZ+tR4e0LM2x\n" +
            "Zke+pDluFllA+z8RWo4IJToddZOX099Vm6R52ASYISG1OSBOEKfw9bKRrzXk8xOn\n" +
            "SeD3p6ts45aJpI67wMCpntrxw254jkE/rSwYoJ8p+amQ9qCpVpoS30bZR5lDlktF\n" +
            "j1H+fb1K6ubNtRZwY43ISg4A2/xfZDCgIj3stLKGx1GaTiPjtAkBmk/gmc+9wmI8\n" +
            "vxgYL/RDg+1rugeV0YFO2Wqec6McsSqUGzTCndj4csVTV8AAxla1BHn3TpgciQjN\n" +
            "kJwSqSApVQIDAQABo4ICyzCCAscwDgYDVR0PAQH/BAQDAgWgMB0GA1UdJQQWMBQG\n" +
            "CCsGAQUFBwMCBggrBgEFBQcDATAJBgNVHRMEAjAAMB0GA1UdDgQWBBSbg41Uq1sC\n" +
            "2BpFTttRBOKG6PbphzAfBgNVHSMEGDAWgBTXkU4BxLC/+Mhnk0Sc5zP6rZMMrzBv\n" +
            "BggrBgEFBQcBAQRjMGEwJAYIKwYBBQUHMAGGGGh0dHA6Ly9vY3NwLnN0YXJ0c3Ns\n" +
            "LmNvbTA5BggrBgEFBQcwAoYtaHR0cDovL2FpYS5zdGFydHNzbC5jb20vY2VydHMv\n" +
            "c2NhLnNlcnZlcjEuY3J0MDgGA1UdHwQxMC8wLaAroCmGJ2h0dHA6Ly9jcmwuc3Rh\n" +
            "cnRzc2wuY29tL3NjYS1zZXJ2ZXIxLmNybDAfBgNVHREEGDAWghR0ZXN0LmFwaS54\n" +
            "bXRvZWZsLmNvbTAjBgNVHRIEHDAahhhodHRwOi8vd3d3LnN0YXJ0c3NsLmNvbS8w\n" +
            "UQYDVR0gBEowSDAIBgZngQwBAgEwPAYLKwYBBAGBtTcBAgUwLTArBggrBgEFBQcC\n" +
            "ARYfaHR0cHM6Ly93d3cuc3RhcnRzc2wuY29tL3BvbGljeTCCAQUGCisGAQQB1nkC\n" +
            "BAIEgfYEgfMA8QB2AGj2mPgfZIK+OozuuSgdTPxxUV1nk9RE0QpnrLtPT/vEAAAB\n" +
            "Vpgj8Y0AAAQDAEcwRQIgSTWJfSjw34/3EMd5HuRvN75JCpcsUKR5F7wdfBkLVJoC\n" +
            "IQCMiAYYXs/wKr2fyQZXxvpoq1TDtPhld6darGXdbze1BgB3AKS5CZC0GFgUh7sT\n" +
            "osxncAo8NZgE+RvfuON3zQ7IDdwQAAABVpgj8ikAAAQDAEgwRgIhAL8/Of1vFlPx\n" +
            "knsM2gxmOj/HW8Jn8M/FqTPfakDnPTLIAiEArjp1GUdeoqiB2cSsPw20HAYoboiS\n" +
            "32Yl/wBr0J61wrYwDQYJKoZIhvcNAQELBQADggEBAE9uK3lv0v87N/OgfC8cTlkB\n" +
            "H9UIZCDuqkCDVDPgrPmI9DaY/6o9tiPZX7vGbWBRdUDYAapNHohf9hejdK4aR8vk\n" +
            "o/DitERmxzXg7mfw6Fbk/iFEoGzOZE1mif+nRJeCpG9lLtRovrAkt8usoNh6DF/p\n" +
            "sjl3k+dRMF/MEvwbxEsTrvRTUhwy15UywbLr6Ce/c+9UxOmqoZ9wv7zZsyzwt2Q7\n" +
            "u1NAuUs5BP/t1FDcg9/P7w9gtNpN75Uk/a+2Mrhyrm17dGg+7kPIz/6tPL/HO9RY\n" +
            "azeYuDGlbwEYxr38FIuEtl38p+3giqmonuX2rp6GaZFrBNmpGgDiLKprEAw/nKA=\n" +
            "-----END CERTIFICATE-----";

    /**
     * The one client behind every adapter and behind the direct token calls, so the interceptor
     * and authenticator set up in the constructor apply to all traffic. The constructor is private
     * and getInstance runs it once, which keeps the interceptor from being added twice.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * A single handler instance is given to every RestAdapter built in registerServiceContract.
     */
    private ServiceApiErrorHandler mErrorHandler;
    /**
     * Maps each contract interface class to its Retrofit proxy. It is written only while the
     * constructor runs inside the synchronized getInstance, and read afterwards by
     * getServiceContract.
     */
    private HashMap<Class<?>, Object> mAdapters;

    /**
     * Holds the singleton; getInstance is synchronized, so the first caller builds it and later
     * callers get the same object.
     */
    private static volatile ServiceApi INSTANCE = null;

    /**
     * The error handler and map must exist before registerServices runs, because
     * registerServiceContract reads mErrorHandler and register writes into mAdapters; moving those
     * two lines below it would cause a NullPointerException.
     */
    private ServiceApi() {
        mErrorHandler = new ServiceApiErrorHandler();
        mAdapters = new HashMap<>();
        setUpClient();
        setUpHeader();
        setUpAuthenticator();
        registerServices();
    }

    /**
     * 注册模块Service接口。
     * 只有在接口注册后才能通过getServiceContract获取
     */
    private void registerServices() {
        // ********************* 基础模块 ************************
        registerServiceContract(Constant.SHOPPING_PAHT, CouponServiceContract.class);
        // Each call builds a separate RestAdapter, so contracts on the same base URL do not share
        // an adapter; what they share is the client and the error handler.
        registerServiceContract(Constant.GATEWAY, MessageServiceContract.class);
        registerServiceContract(Constant.GATEWAY, WeiCourseServiceContract.class);

        registerServiceContract(Constant.GATEWAY, MemoryQuestionServiceContract.class);
        registerServiceContract(Constant.JAVA_PATH, SaveScorePlanServiceContract.class);
        registerServiceContract(Constant.JAVA_PATH, SaveScorePlanMemoryServiceContract.class);
        registerServiceContract(Constant.JAVA_PATH, VocabularyServiceContract.class);

        registerServiceContract(Constant.JAVA_PATH, SaveScorePlanSpeakServiceContract.class);
        registerServiceContract(Constant.JAVA_PATH, SaveScorePlanCompletionServiceContract.class);
        registerServiceContract(Constant.GATEWAY, SpeakServiceContract.class);
        registerServiceContract(Constant.GATEWAY, RecitationServiceContract.class);
        registerServiceContract(Constant.GATEWAY, SaveScoreRecitationServiceContract.class);
        registerServiceContract(Constant.GATEWAY, WalletServiceContract.class);
        registerServiceContract(Constant.GATEWAY, LoginServiceContract.class);
        registerServiceContract(Constant.JAVA_PATH, LoginServiceContractForJava.class);
        registerServiceContract(Constant.GATEWAY, TpoReadServiceContract.class);
        registerServiceContract(Constant.JAVA_PATH, FullTimeProductServiceContract.class);
        registerServiceContract(Constant.MAIN_PATH, ListenServiceContract.class);
        registerServiceContract(Constant.JAVA_PATH, ShopServiceContract.class);

        // **********************自由练习************************
        registerServiceContract(Constant.GATEWAY, TPOListenServiceContract.class);
        // ********************* VIP模块 ************************
        registerServiceContract(Constant.GATEWAY, NewPlanServiceContract.class);
        registerServiceContract(Constant.GATEWAY, SentenceSpeakServiceContract.class);
        registerServiceContract(Constant.GATEWAY, NewSentenceSpeakServiceContract.class);
        registerServiceContract(Constant.GATEWAY, TranslateServiceContract.class);
        registerServiceContract(Constant.GATEWAY,DictationServiceContract.class);
        registerServiceContract(Constant.GATEWAY, CompositeTongueServiceContract.class);
        //**********************排行榜模块**************************
        registerServiceContract(Constant.JAVA_PATH, OnlineTestServiceContract.class);
        registerServiceContract(Constant.JAVA_PATH, PaiHangServiceContract.class);

        //*************************在线考试*************************
        registerServiceContract(Constant.GATEWAY, CompletionServiceContract.class);
        registerServiceContract(Constant.JAVA_PATH, PlanServiceContract.class);
        //*************************账号设置*************************
        registerServiceContract(Constant.JAVA_PATH, AccountServiceContract.class);
        //*************************pigai****************************
        registerServiceContract(Constant.JAVA_PATH, PigaiService.class);
        //*************************教辅书籍**************************
        registerServiceContract(Constant.JAVA_PATH, LessonsService.class);
        //*************************融云**************************
        registerServiceContract(Urls.CHAT_URL, RongCloudService.class);
        //*************************retell**************************
        registerServiceContract(Constant.GATEWAY, RetellService.class);
        //*************************VersionCheck**************************
        registerServiceContract(Constant.GATEWAY, VersionCheck.class);
        //************************ComprehensiveWriting *******************
        registerServiceContract(Constant.GATEWAY, ComprehensiveWritingService.class);
        //新直播
        registerServiceContract(Constant.GATEWAY, PlayerService.class);

        // Every contract that a caller fetches must be registered in this method, or
        // getServiceContract throws. Order matters only if a class is listed twice, in which case
        // the later base URL wins.
        registerServiceContract(Constant.GATEWAY, WordsQuestionServiceContract.class);
    }

    /**
     * 注册Service接口
     * @param endpointUrl 接口路径
     * @param serviceContractInterface Service接口Class
     */
    private void registerServiceContract(String endpointUrl, Class<?> serviceContractInterface) {
        // 完整日志会输出token等请求头和请求体，仅在调试时开启
        RestAdapter.LogLevel logLevel;
        // The log level is chosen for each adapter, but every adapter reads the same DEBUG
        // constant, so they all log at the same level.
        if (DEBUG) {
            logLevel = RestAdapter.LogLevel.FULL;
        } else {
            logLevel = RestAdapter.LogLevel.NONE;
        }

        // Each adapter wraps the shared client in a new OkClient, so all of them use the same
        // interceptor, authenticator and connections.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(endpointUrl)
                .setErrorHandler(mErrorHandler)
                .setLogLevel(logLevel)
                .setClient(new OkClient(client))
                .build();

        register(restAdapter, serviceContractInterface);
    }

    /**
     * Returns the static client, which already exists when the class loads; the constructor
     * ignores the result, so this call changes nothing.
     */
    private OkHttpClient setUpClient() {
        return client;
    }

    /**
     * The interceptor is added as an application interceptor, so it also sees the direct calls
     * made by getAccessToken and refreshToken.
     */
    private void setUpHeader() {
        TokenInterceptor tokenInterceptor = new TokenInterceptor();
        client.interceptors().add(tokenInterceptor);
    }

    /**
     * OkHttp calls authenticate after a 401; returning a Request retries the call with it, and
     * returning null hands the 401 response to the caller.
     */
    private void setUpAuthenticator() {
        client.setAuthenticator(new com.squareup.okhttp.Authenticator() {
            @Override
            public Request authenticate(Proxy proxy, Response response) throws IOException {
                // A 401 from the refresh URL means the refresh token was rejected, so stored login
                // data is cleared and the login screen is opened. A 401 from the login URL is
                // returned unchanged. Any other 401 is retried with a new bearer token.
                if (response.code() == 401) {
                    if (response.request().url().toString().endsWith("/auth/user/token/refresh")) {
                        // 刷新token失败，清除登录信息并重新登录
                        ToolsPreferences.clear();
                        Intent intent = new Intent(GlobalApplication.getInstance(), LoginActivity.class);
                        // The activity is started from the application context rather than from an
                        // Activity, which Android allows only with NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        GlobalApplication.getInstance().startActivity(intent);
                    } else if (!response.request().url().toString().endsWith("/auth/user/app/login")) {
                        // 已登录则刷新token，否则重新获取accessToken
                        if (!TextUtils.isEmpty(ToolsPreferences.getPreferences("token"))) {
                            // refreshToken posts to the refresh URL on this same client. If that
                            // call gets a 401, this authenticator runs again, takes the first
                            // branch and clears the preferences; refreshToken then returns null
                            // and the original request is not retried.
                            String token = refreshToken();
                            if (token == null) {
                                return null;
                            }
                            Request request = response.request();
                            // header() replaces every existing Authorization value instead of
                            // adding another, so the retry carries only the new bearer token.
                            return request.newBuilder()
                                    .header("Authorization", "bearer " + token)
                                    .build();
                        } else {
                            // With no user token saved, a client-credentials token is requested
                            // instead; getAccessToken stores it as access_token as well.
                            String token = getAccessToken();
                            Request request = response.request();
                            return request.newBuilder()
                                    .header("Authorization", "bearer " + token)
                                    .build();
                        }
                    }
                }
                // Non-401 codes, 401 from the login URL and the refresh-failure branch all end
                // here, giving the caller the original response.
                return null;
            }

            @Override
            public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
                // Proxy authentication is not handled; returning null passes a 407 response on as
                // it is.
                return null;
            }
        });
    }

    /**
     * @param <T> Service接口
     */
    private <T> void register(RestAdapter restAdapter, Class<T> serviceContract) {
        // Registering a class again replaces its entry, so the proxy from the latest call is the
        // one that is kept.
        if (mAdapters.containsKey(serviceContract)) {
            mAdapters.remove(serviceContract);
        }

        // create returns a proxy that implements the interface and sends each method call through
        // this adapter's endpoint and client.
        T t = restAdapter.create(serviceContract);
        mAdapters.put(serviceContract, t);
    }

    /**
     * @param type 接口类型
     * @param <T>  泛型，使用时强转Service为对应的模块
     * @return 对应类型的实例
     */
    public <T> T getServiceContract(Class<T> type) {
        // A missing key and a null value both fall through to the exception; cast checks that the
        // stored proxy really implements the requested type.
        if (mAdapters.containsKey(type)) {
            Object t = mAdapters.get(type);
            if (t != null) {
                return type.cast(t);
            }
        }
        throw new IllegalArgumentException("Type: " + type.getName() + " not register.");
    }

    /**
     * Every call takes the class lock; only the first call pays for building the client setup and
     * all adapters.
     */
    public static synchronized ServiceApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ServiceApi();
        }
        return INSTANCE;
    }

    /**
     * Reads the body line by line in the platform default charset and joins the lines without
     * separators, so a body of "a\nb" comes back as "ab". A null response gives "".
     */
    public static String getResponseBody(retrofit.client.Response response) throws IOException {
        if (response != null) {
            StringBuilder result = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            return result.toString();
        }
        return "";
    }

    /**
     * Adds authentication headers to each request based on its URL suffix; the token and refresh
     * URLs get special handling so the token calls do not depend on themselves.
     */
    static class TokenInterceptor implements Interceptor {
        private static final String Authorization = "Authorization";

        @Override
        public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String url = request.httpUrl().toString();
            // getAccessToken runs through this interceptor too; without this bypass, a request
            // with no stored token would call getAccessToken again, and that call would do the
            // same, recursing without end.
            if (url.endsWith("/auth/oauth2/token")) {
                return chain.proceed(request);
            } else if (url.endsWith("/auth/user/token/refresh")) {
                String token = ToolsPreferences.getPreferences("access_token");
                Request req = request.newBuilder()
                        .addHeader(Authorization, "bearer " + token)
                        .build();
                return chain.proceed(req);
            }
            // Fallback order: the user token, then the stored access_token, then a new
            // client-credentials token fetched on the spot. That last step blocks this request
            // until the token call returns.
            String token = ToolsPreferences.getPreferences("token");
            if (TextUtils.isEmpty(token)) {
                token = ToolsPreferences.getPreferences("access_token");
            }
            if (TextUtils.isEmpty(token)) {
                token = getAccessToken();
                ToolsPreferences.setPreferences("access_token", token);
            }
            // Uses add, which appends to the headers already on the request, and then sets the
            // combined set on a copy of the request.
            Headers headers = request.headers();
            headers = headers.newBuilder()
                    .add("Authorization", "bearer " + token)
                    .add("fromType", "android")
                    .add("systemId", Constant.SYSTEM_ID)
                    .build();
            Request newReq = request.newBuilder()
                    .headers(headers)
                    .build();
            return chain.proceed(newReq);
        }
    }

    /**
     * Blocking POST of the client-credentials grant, so on Android it must run off the main
     * thread. On a 2xx it stores and returns access_token, which is an empty string if the JSON
     * lacks that key. A non-2xx reply closes the body; that case and any IO or JSON error return
     * null.
     */
    public static String getAccessToken() {
        RequestBody formBody = new FormEncodingBuilder()
                .add("client_id", Constant.CLIENT_ID)
                .add("client_secret", Constant.CLIENT_SECRET)
                .add("grant_type", "client_credentials")
                .build();
        Request req = new Request.Builder()
                .url(Constant.GATEWAY + "/auth/oauth2/token")
                .post(formBody)
                .build();
        try {
            com.squareup.okhttp.Response response = client.newCall(req).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                String accessToken = new JSONObject(result).optString("access_token");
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
        return null;
    }

    /**
     * Blocking POST of the stored refresh token. On a 2xx the new access token is saved as both
     * "access_token" and "token", "refresh_token" is replaced with the one returned, and the new
     * access token is returned; otherwise the result is null, as in getAccessToken.
     */
    public static String refreshToken() {
        String refreshToken = ToolsPreferences.getPreferences("refresh_token");
        RequestBody formBody = new FormEncodingBuilder()
                .add("refresh_token", refreshToken)
                .build();
        Request req = new Request.Builder()
                .url(Constant.GATEWAY + "/auth/user/token/refresh")
                .post(formBody)
                .build();
        try {
            com.squareup.okhttp.Response response = client.newCall(req).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                JSONObject jsonObject = new JSONObject(result);
                String accessToken = jsonObject.optString("access_token");
                ToolsPreferences.setPreferences("access_token", accessToken);
                ToolsPreferences.setPreferences("token", accessToken);
                String refresh_token = jsonObject.optString("refresh_token");
                ToolsPreferences.setPreferences("refresh_token", refresh_token);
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

    /**
     * verify returns true for every host name and session it is given.
     */
    static class EmptyHostNameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return true;
        }
    }
}
