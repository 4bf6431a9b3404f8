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
    private final BnAdController controller = new BnAdController();
    private final List<Integer> codes = new ArrayList<>();
    private BnAdEntity last;

    private final BnShowAdCallBack cb = new BnShowAdCallBack() {
        @Override
        public void result(BnAdEntity entity, int code, String msg) {
            codes.add(code);
            last = entity;
        }
    };

    private List<Integer> run(boolean show, int n, String pos, String loadingId) {
        codes.clear();
        HashMap<String, Object> m = new HashMap<>();
        if (loadingId != null) {
            m.put("ad_function", "float");
            m.put("loading_id", loadingId);
        }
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
        assertEquals(Arrays.asList(5), run(false, 1, "1002", null));
        assertEquals(Arrays.asList(1, 4, 2), run(true, 3, "1002", null));
        assertEquals(Arrays.asList(5), run(false, 1, "5002", null));
        String id = last.getAdLoadingResult().getLoadingId();
        assertEquals(Arrays.asList(3), run(true, 1, "5002", id));
        assertEquals(Arrays.asList(0), run(true, 1, "9999", null));
    }
}
