/*
 * Stand-in for the Youzan web-shop SDK (com.youzan.sdk): the page that raised an event.
 */
package com.youzan.sdk.web.bridge;

public interface IBridgeEnv {
}
