/*
 * Checks how a BooleanApiResponse parsed by Gson reports its outcome: status 0 is success and its
 * result is set, while a nonzero status such as 1003 fails and gives the server's message from
 * both getErrorMessage and getMessage.
 */
package com.alnoria.toefl.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnoria.toefl.entity.BooleanApiResponse;
import com.google.gson.Gson;

import org.junit.Test;

public class ApiResponseTest {

    @Test
    public void onlyStatusZeroIsSuccessAndOtherwiseTheServerMessageIsTheError() {
        Gson gson = new Gson();
        BooleanApiResponse ok = gson.fromJson("{\"status\":0,\"message\":\"ok\",\"result\":true}", BooleanApiResponse.class);
        assertTrue(ok.isSuccess());
        assertTrue(ok.result);

        BooleanApiResponse refused = gson.fromJson("{\"status\":1003,\"message\":\"订单不存在\"}", BooleanApiResponse.class);
        assertFalse(refused.isSuccess());
        assertEquals("订单不存在", refused.getErrorMessage());
        assertEquals("订单不存在", refused.getMessage());
    }
}
