/*
 * Exercises BnAdController without going through BnQdSDK. After the SDK is initialised, initData
 * must answer 1, then loading position 1002 answers 5 and showing it answers 1, 4 and 2.
 */
package com.jaltano.bnsmallsdk.ad.bnad;

import static org.junit.Assert.assertEquals;

import com.jaltano.bnsmallsdk.ad.BnShowAdCallBack;
import com.jaltano.bnsmallsdk.ad.entity.BnAdEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import support.AppHarness;

public class BnAdControllerTest extends AppHarness {
    /**
     * Each test instance gets its own controller, so initData and the later calls share its state.
     */
    private final BnAdController controller = new BnAdController();
    private final List<Integer> codes = new ArrayList<>();

    private final BnShowAdCallBack cb = new BnShowAdCallBack() {
        @Override
        public void result(BnAdEntity entity, int code, String msg) {
            codes.add(code);
        }
    };

    /**
     * Returns the shared codes list itself, which is cleared at the start of each call, so a
     * result must be checked before the next run.
     */
    private List<Integer> run(boolean show, int n, String pos) {
        codes.clear();
        HashMap<String, Object> m = new HashMap<>();
        if (show) {
            controller.showAd(new BnAdEntity(pos, m), cb);
        } else {
            controller.loadingAd(new BnAdEntity(pos, m), cb);
        }
        waitUntil(() -> codes.size() >= n);
        return codes;
    }

    @Test
    public void initLoadAndShow() {
        initSdk(startActivity());
        final List<Object> init = new ArrayList<>();
        controller.initData(new BnAdController.InitCallBack() {
            @Override
            public void result(int code, String msg) {
                init.add(code);
            }
        });
        waitUntil(() -> !init.isEmpty());
        assertEquals(Arrays.asList((Object) 1), init);
        assertEquals(Arrays.asList(5), run(false, 1, "1002"));
        assertEquals(Arrays.asList(1, 4, 2), run(true, 3, "1002"));
    }
}
