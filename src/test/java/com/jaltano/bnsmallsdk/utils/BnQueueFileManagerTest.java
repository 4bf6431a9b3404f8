package com.jaltano.bnsmallsdk.utils;

import static org.junit.Assert.assertEquals;

import com.jaltano.basecompose.utils.FileUtils;
import com.jaltano.bnsmallsdk.small.Constant;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import support.AppHarness;

public class BnQueueFileManagerTest extends AppHarness {

    @Test
    public void corruptReportDroppedAndQueueGoesOn() throws Exception {
        File dir = new File(FileUtils.getSDCardPath(Constant.FILENAME_DAILY));
        Files.write(new File(dir, "1").toPath(), "not json".getBytes("UTF-8"));
        HashMap<String, Object> report = new HashMap<>();
        report.put("event", "start");
        BnQueueFileManager.getInstance().addReport(report);
        waitUntil(() -> dir.list().length == 0);
        assertEquals(0, dir.list().length);
    }
}
