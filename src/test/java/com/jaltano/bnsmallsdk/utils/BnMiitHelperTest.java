/*
 * Checks that BnMiitHelper.getData, run under Robolectric where the native supplier is absent,
 * calls back exactly once with code 0 before getData returns, since the list is read right after
 * the call without any waiting.
 */
package com.jaltano.bnsmallsdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import support.AppHarness;

public class BnMiitHelperTest extends AppHarness {

    @Test
    public void missingNativeSupplierAnswersZero() {
        final List<Integer> codes = new ArrayList<>();
        BnMiitHelper.getInstance().getData(RuntimeEnvironment.getApplication(), new BnMiitHelper.OnMiitCallBack() {
            @Override
            public void result(int code) {
                codes.add(code);
            }
        });
        assertEquals("[0]", codes.toString());
    }
}
