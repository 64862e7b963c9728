package com.alnoria.toefl.net;

/**
 * HTTP status codes as ints, for comparison with the raw code that CallBackProcessor stores
 * through Event.setCode. Only these codes have names here.
 */
public class HttpCode {
    // Successful operation
    public static final int STATUS_OK = 200;

    // Successful create
    public static final int STATUS_CREATED = 201;

    // Request has accepted, but processing not complete
    public static final int STATUS_ACCEPTED = 202;

    // Successful delete, no content
    public static final int STATUS_DELETE = 204;

    // Invalid request
    public static final int STATUS_INVALID_REQUEST = 400;

    // Request without authorization
    public static final int STATUS_UNAUTHORIZED = 401;

    // Request without permission
    public static final int STATUS_FORBIDDEN = 403;

    // Request data not exist
    public static final int STATUS_NOT_FOUND = 404;

    // Format error
    public static final int STATUS_NOT_ACCEPTABLE = 406;

    // Request data has deleted
    public static final int STATUS_GONE = 410;

    // Unable to process entity
    public static final int STATUS_UNPROCESABLE_ENTITY = 422;

    // Inner server error
    public static final int STATUS_INTERNAL_SERVER_ERROR = 500;
}
