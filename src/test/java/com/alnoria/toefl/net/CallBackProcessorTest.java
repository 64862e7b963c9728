/*
 * Checks how CallBackProcessor turns a retrofit response into the Event it was built with. The
 * test helper creates a request event, feeds one response to the processor synchronously and
 * returns that same event, now carrying success, code and data. It covers a successful body and
 * two error responses: one whose JSON body holds a message, and one with an empty body.
 */
package com.alnoria.toefl.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alnoria.toefl.configs.Event;
import com.alnoria.toefl.net.response.BaseInfo;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class CallBackProcessorTest {

    private static final MediaType JSON = MediaType.parse("application/json");

    private Event answer(Response<String> response) {
        // Type 203 and position 4 are arbitrary; the success case checks that both survive the
        // response unchanged.
        Event event = Event.createRequestEvent(203, "tag", 4);
        new CallBackProcessor<String>(event).onResponse(response);
        return event;
    }

    @Test
    public void successCarriesTheBodyAndErrorsCarryCodeAndServerMessage() {
        Event ok = answer(Response.success("body"));
        assertTrue(ok.isSuccess());
        assertSame("body", ok.data);
        assertEquals(203, ok.getType());
        assertEquals(4, ok.getPosition());

        // The body's own code is 40101, but the resulting BaseInfo reports 401, the HTTP status,
        // while its message comes from the body.
        Event unauthorized = answer(Response.<String>error(401,
                ResponseBody.create(JSON, "{\"code\":40101,\"message\":\"登录已过期\"}")));
        assertFalse(unauthorized.isSuccess());
        assertEquals(401, unauthorized.getCode());
        BaseInfo info = (BaseInfo) unauthorized.data;
        assertEquals(401, info.getCode());
        assertEquals("登录已过期", info.getMessage());

        // With an empty error body there is no message to read, so the event carries the HTTP
        // status 500 and a fixed network-failure message.
        Event empty = answer(Response.<String>error(500, ResponseBody.create(JSON, "")));
        assertEquals(500, ((BaseInfo) empty.data).getCode());
        assertEquals("网络出现故障...", ((BaseInfo) empty.data).getMessage());
    }
}
