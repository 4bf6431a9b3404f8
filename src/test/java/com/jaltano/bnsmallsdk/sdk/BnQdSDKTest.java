package com.jaltano.bnsmallsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

import support.AppHarness;

public class BnQdSDKTest extends AppHarness {

    @Test
    public void initAnswersUidFromServer() throws Exception {
        Cb cb = initSdk(startActivity());
        JSONObject json = cb.json();
        assertEquals(json.toString(), 1, cb.code());
        assertFalse(json.getString("uid").isEmpty());
        assertEquals("100001", json.getString("app_id"));
    }
}
