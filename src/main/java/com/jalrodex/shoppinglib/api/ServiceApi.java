/*
 * Builds Retrofit service proxies once and hands them out by interface type. The private
 * constructor creates the shared error handler and the type-to-proxy map, then registerServices
 * builds a RestAdapter for each contract and stores the proxy it creates. Callers go through
 * getInstance, which creates the single instance lazily under the class lock, then call
 * getServiceContract with the interface class to get its typed proxy.
 */
package com.jalrodex.shoppinglib.api;

import com.jalrodex.shoppinglib.global.Constant;
import com.jalrodex.shoppinglib.global.GlobalApplication;
import com.jalrodex.shoppinglib.utils.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

public class ServiceApi {

    public static final String DEVICE_TYPE = "android";

    public static final String TAG = ServiceApi.class.getSimpleName();

    /**
     * Full request and response logging is chosen whenever the logger level is anything other than
     * 1.
     */
    public static final boolean DEBUG = Logger.LOG_LEVEL != 1;

    /**
     * One handler is shared by every adapter built in registerServiceContract, so all contracts
     * report failures the same way.
     */
    private ServiceApiErrorHandler mErrorHandler;

    private HashMap<Class<?>, Object> mAdapters;

    private static ServiceApi INSTANCE = null;

    public static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    public static final int DEFAULT_READ_TIMEOUT = 10000;

    private ServiceApi() {
        mErrorHandler = new ServiceApiErrorHandler();
        mAdapters = new HashMap<Class<?>, Object>();

        registerServices();
    }

    private void registerServices() {
        registerServiceContract(Constant.JAVA_PATH, WalletServiceContract.class);
    }


    private void registerServiceContract(String servicePath, Class<?> serviceContract) {

        RestAdapter.LogLevel logLevel = DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE;

        // Requests go through the OkHttp client held by GlobalApplication.
        RestAdapter mRestAdapter = new RestAdapter.Builder().setEndpoint(servicePath).setErrorHandler(mErrorHandler).setLogLevel(logLevel).setClient(new OkClient(GlobalApplication.client)).build();

        register(mRestAdapter, serviceContract);

    }

    /**
     * Applies 10-second connect and read timeouts to each connection this URL-connection client
     * opens.
     */
    public final class CustomUrlConnectionClient extends UrlConnectionClient {
        @Override
        protected HttpURLConnection openConnection(Request request) throws IOException {
            HttpURLConnection connection = super.openConnection(request);
            connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
            connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
            return connection;
        }
    }

    /**
     * Registering a type again replaces its earlier proxy with one built from the new adapter.
     */
    public <T> void register(RestAdapter restAdapter, Class<T> type) {
        if (mAdapters.containsKey(type)) {
            mAdapters.remove(type);
        }
        T serviceContract = restAdapter.create(type);
        mAdapters.put(type, serviceContract);
    }

    /**
     * Throws IllegalArgumentException when the type was never registered or maps to null, so
     * callers get a typed proxy or an exception, never null.
     */
    public <T> T getServiceContract(Class<T> type) {
        if (mAdapters.containsKey(type)) {
            Object obj = mAdapters.get(type);
            if (obj != null) {
                return type.cast(obj);
            }
        }
        throw new IllegalArgumentException("Type: " + type.getName() + " not register.");
    }

    synchronized static public ServiceApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ServiceApi();
        }
        return INSTANCE;
    }
}
