/*
 * Static bridge between the Cocos2d-x JavaScript layer and Android: JS calls these methods to load
 * and show ads, report analytics, download APKs and unpack archives, and results go back as
 * NativeJSMgr.* calls evaluated through Cocos2dxJavascriptJavaBridge. All state is static and
 * shared. appActivity, stored by init, does the ad, download and exit work, and it must be set
 * before any method that uses it. userId, the two ad-switch digits and showRewardDirectly are read
 * and written across calls. unZip records the extracted paths, picks out the ske.json, tex.json
 * and tex.png ones and returns them to JS as JSON.
 */
package org.cocos2dx.javascript;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.ss.android.common.lib.EventUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JiuzunTools {
    public static boolean isInitJUHESDK = true;//是否使用初始化 false的话直接调用的appActivity.loadVideoAd(Constants.AGGREGATE_REWARDVIDEO_POSID);
    private static boolean isInitAggregate = false;//聚合是否已初始化
    private static HashMap<String,Object> loginUserData;
    private static AppActivity appActivity;
    private static Bitmap cacheBitmap;
    /**
     * Starts as "user123" from init and is then replaced by onProfileSignIn or loadAdFromJS;
     * getUserId returns the latest value.
     */
    private static String userId;
    public static HashMap<String,String> rewardVideoInfo;
    public static boolean showRewardDirectly = false;

    /**
     * Call this first, because every method that dereferences appActivity relies on it. It also
     * resets loginUserData and the user id, and starts loading the reward video at the fixed
     * position id.
     */
    public static void init(AppActivity context) {
        appActivity = context;
        loginUserData = new HashMap<>();
        userId = "user123";
        appActivity.loadVideoAd(Constants.AGGREGATE_REWARDVIDEO_POSID);
    }

    //获取Activity实例
    public static AppActivity getAppActivityObj() {
        return appActivity;
    }


    /**
     * Also closes the app: onProfileSignOff calls appActivity.exit() after the analytics sign-off.
     */
    public static void logout() { onProfileSignOff();}


    //HashMap转换为json数据格式
    public static String hashMapToJson(HashMap<String, Object> map) {
        // Every value is written as a JSON string, e.g. {state=2, texpng=/d/tex.png} gives
        // {"state":"2","texpng":"/d/tex.png"}, in HashMap iteration order.
        String string = "{";
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            string += ("\"" + entry.getKey() + "\":");
            // Null becomes "". Backslashes are escaped before quotes so the backslashes added for
            // quotes are not doubled: a"b becomes a\"b, whereas the reverse order would give
            // a\\"b.
            string += ("\"" + (entry.getValue() == null ? "" : entry.getValue().toString().replace("\\", "\\\\").replace("\"", "\\\"")) + "\",");
        }
        // Cuts the comma after the last pair before the closing brace is added.
        string = string.substring(0, string.lastIndexOf(","));
        string += "}";
        return string;
    }

    //玩家登录统计
    public static void onProfileSignIn(String uid) {
        userId = uid;
        if (!isInitAggregate){
            isInitAggregate = true;
        }
        UMGameAgent.onProfileSignIn(uid);
    }

    //玩家登出统计
    public static void onProfileSignOff() {
        UMGameAgent.onProfileSignOff();
        appActivity.exit();
    }

    //更新玩家等级
    public static void setPlayerLevel(int level) {
        UMGameAgent.setPlayerLevel(level);
        EventUtils.setUpdateLevel(level);
    }

    //事件统计
    public static void statisticEvent(String event_desc_str) {
        // Expects text such as {"event_id":"level_up","desc":"x"}: the string form of event_id is
        // the event id, and both fields go along as attributes. Does nothing before init.
        if (appActivity != null){
            CommonJSONParser jsonParser = new CommonJSONParser();
            Map<String,Object> mapdata = jsonParser.parse(event_desc_str);
            String eventid = mapdata.get("event_id").toString();
            HashMap<String, Object> map = new HashMap<>();
            map.put("event_id",mapdata.get("event_id"));
            map.put("desc",mapdata.get("desc"));
            UMGameAgent.onEventObject(appActivity, eventid, map);
        }
    }

    private static int showCSJAdvert = 1;// 1要显示头条广告 操作相同 0不显示
    private static int showGDTAdvert = 1;// 1要显示广点通广告 操作相同 0不显示
    //两位数：十位为头条，个位为广点通
    public static void switchAdvertFromCSJOrGDT(String state){
        int newState = Integer.parseInt(state);
        showCSJAdvert = newState/10;
        showGDTAdvert = newState%10;
        Log.i("===Advert","switchAdvertFromCSJOrGDT: CSJ:"+showCSJAdvert+"   GDT:"+showGDTAdvert);
    }

    public static void loadAdFromJS(String id) {
        userId = id;
        // Resets the direct-show flag on each call, and starts the ad SDK only when isInitJUHESDK
        // is true.
        showRewardDirectly = false;
        Log.i("===loginLoadAD","loadAdFromJS: loadAdFromJS:"+id);
        if (isInitJUHESDK){
            appActivity.initBnAdSDK();
        }
    }

    public static void loadAd(String adid, int state) {
        // The switch decides between initializing the ad SDK and loading the video directly.
        if (isInitJUHESDK){
            appActivity.initBnAdSDK();
        }else {
            appActivity.loadVideoAd(Constants.AGGREGATE_REWARDVIDEO_POSID);
        }
    }
    //加载激励视频广告状态回传给js
    public static void loadVideoAdHandle(int loadVideoAdState) {
        // evalString is posted to the GL thread, where the Cocos JS engine runs. The int is
        // written into the script, e.g. 3 becomes NativeJSMgr.loadVideoAdHandle(3);, and the other
        // *Handle methods below follow the same pattern.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("NativeJSMgr.loadVideoAdHandle("+loadVideoAdState+");");
            }
        });
    }


    public static void showRewardVideoAd(String adid) {
        System.out.println("==========loadAd===================激励视频广告");
        // Always shows the fixed reward video position from Constants.
        appActivity.showVideoAd(Constants.AGGREGATE_REWARDVIDEO_POSID);
    }
    //激励视频广告关闭的回调
    public static void closeLoadingRewardPnl() {
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("NativeJSMgr.closeLoadingRewardPnl();");
            }
        });
    }


    //加载悬浮窗广告
    public static void loadFloatWinAndAD(int type) {
        // 1 selects the float position and 2 the float banner position; any other type does
        // nothing.
        if (type == 1){
            appActivity.loadFloatAd(Constants.AGGREGATE_FLOAT_POSID);
        }else if (type == 2){
            appActivity.loadFloatAd(Constants.AGGREGATE_FLOAT_BANNER_POSID);
        }
    }
    //加载悬浮窗广告回调
    public static void loadFloatWinAndADHandle(final String loadingData) {
        Log.i("===loadingData","loadFloatWinAndADHandle: loadingData:"+loadingData);
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // loadingData is inserted as raw script text, so it must already be a valid JS
                // expression, such as a JSON object.
                Cocos2dxJavascriptJavaBridge.evalString("NativeJSMgr.loadFloatWinAndADHandle("+loadingData+");");
            }
        });
    }

    //开启悬浮窗广告
    public static void openFloatWinAndAD(int type) {
        // Uses the same type mapping as loadFloatWinAndAD.
        if (type == 1){
            appActivity.showFloatAd(Constants.AGGREGATE_FLOAT_POSID);
        }else if (type == 2){
            appActivity.showFloatAd(Constants.AGGREGATE_FLOAT_BANNER_POSID);
        }
    }

    //程序传进来的参数posID
    public static void showRewardVideoFromPosID(String posID) {
        Log.i("===showAD","showRewardVideoFromPosIDloginHandle: posID:"+posID);
    }

    //激励视频广告展示结果回调给js
    public static void showRewardVideoAdHandle(int actionType) {
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("NativeJSMgr.showRewardVideoAdHandle("+actionType+");");
            }
        });
    }

    public static void firstCompossKunForLevel(int kunForType) {
        if (kunForType == 2){
            Log.i("======lyyx","firstCompossKunForLevel: 上报注册");
        }
    }

    //打开banner
    public static void loadBannerAd(boolean open) {
        // Prints only when CSJ is switched off and the GDT digit is exactly 1, e.g. after state
        // "01".
        if (showCSJAdvert != 1 && showGDTAdvert == 1){
            System.out.println("======开始banner");
        }
    }
    //关闭banner
    public static void closeBannerAd() {
    }
    //点击关闭广告方法
    public static void clickBannerAd(final int hash) {
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("NativeJSMgr.clickBannerAd("+hash+");");
            }
        });
    }


    //插屏广告
    public static void showInterstitialAD() {
    }

    //插屏广告的状态
    public static void interstitialADState(int hash) {
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("NativeJSMgr.interstitialADState("+hash+");");
            }
        });
    }

    //后台到前台的时候展示插屏广告
    public static void showInterstitialADBybackToFore() {
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("NativeJSMgr.showInterstitialADBybackToFore();");
            }
        });
    }

    //创建ad
    public static void createAD() {
    }

    public static boolean getShowCSJAD() {
        // True only for the exact digit 1.
        return showCSJAdvert == 1 ? true:false;
    }

    public static boolean getShowGDTAD() {
        return showGDTAdvert == 1 ? true:false;
    }

    public static String getUserId(){
        return userId;
    }


    public static void payStatistics(String content_name,String content_id,int currency_amount){
        // Integer division: 1999 gives 19, and amounts under 100 give 0.
        int value = currency_amount/100;
        Log.i("======lyyx","payStatistics: content_name:"+content_name+"     content_id:"+content_id+"   currency_amount:"+currency_amount);
        EventUtils.setPurchase(null, content_name, content_id, -1, null, null, true, value);
    }
    //上报下载链接
    public static void apkURLToJava(String url,String gameId,String name){
        HashMap<String, Object> map = new HashMap<>();
        // For gameId "42" the event id is "42000" and the file goes to <external storage>/42.apk;
        // completeDownloadApk later sends "42001".
        map.put("gameId",gameId);
        map.put("name",name);
        String uploadID = gameId+"000";
        MobclickAgent.onEventObject(appActivity,uploadID,map);
        String apkName = gameId+".apk";
        String urlStr = Environment.getExternalStorageDirectory()+"/"+apkName;
        Log.i("===apk","apkURLToJava: urlStr:"+urlStr+"    gameId:"+gameId+" name:"+name);
        appActivity.downLoadFile(url,urlStr,gameId,name);
    }

    //下载Apk结束回调
    public static void completeDownloadApk(String gameId,String name){
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<>();
                map.put("gameId",gameId);
                map.put("name",name);
                String uploadID = gameId+"001";
                MobclickAgent.onEventObject(appActivity,uploadID,map);
                Log.i("===apk","completeDownloadApk: "+gameId+" name:"+name);
                // gameId is placed in the script without quotes, so JS receives it as a literal,
                // e.g. NativeJSMgr.completeDownloadApk(42);.
                Cocos2dxJavascriptJavaBridge.evalString("NativeJSMgr.completeDownloadApk("+gameId+");");
            }
        });
    }


    public static void unZipForPath(int unzipID, String srcPath, String destDirPath) {
        Log.i("======unzip","unZipForPath: srcPath,destDirPath:"+srcPath+"      "+destDirPath+"    state:"+unzipID);
        // Any failure surfaces as the RuntimeException from unZip, and nothing is sent to JS in
        // that case.
        unZip(unzipID,new File(srcPath),destDirPath);
    }

    //上报unzipPath
    public static void unZipForPathHandle (final String destPathJsonStr) {
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.i("======unzip","run: 解压后的路径  destPathJsonStr:"+destPathJsonStr);
                // destPathJsonStr is inserted as a JS object literal, as built by hashMapToJson.
                Cocos2dxJavascriptJavaBridge.evalString("NativeJSMgr.unZipForPathHandle("+destPathJsonStr+");");
            }
        });
    }


    /**
     * 批量解压缩
     *
     * @param unzipID     解压状态标识
     * @param zip         需要解压的zip文件对象
     * @param destDirPath 解压目录
     * @throws RuntimeException 解压失败会抛出运行时异常
     */
    public static void unZip(int unzipID,File zip, String destDirPath) throws RuntimeException {
        final long startTime = System.currentTimeMillis();

        // A missing archive throws before anything is created.
        if (!zip.exists()) {
            throw new RuntimeException(zip.getPath() + "所指文件不存在");
        }

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zip);
            Enumeration<?> entries = zipFile.entries();
            ArrayList<String> zipdescPathlist = new ArrayList<>();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                System.out.println("解压" + entry.getName());

                // Directory entries only create the directory. Both kinds of entry are resolved
                // through resolveZipEntry first, so an entry that escapes destDirPath fails the
                // whole extraction.
                if (entry.isDirectory()) {
                    File dir = resolveZipEntry(destDirPath, entry.getName());
                    dir.mkdirs();
                } else {

                    // 如果指定文件的目录不存在,则创建之.
                    File targetFile = resolveZipEntry(destDirPath, entry.getName());
                    if (!targetFile.getParentFile().exists()) {
                        targetFile.getParentFile().mkdirs();
                    }
                    targetFile.createNewFile();
                    // 关流顺序，先打开的后关闭
                    try (InputStream is = zipFile.getInputStream(entry);
                         FileOutputStream fos = new FileOutputStream(targetFile)) {
                        int len;
                        byte[] buf = new byte[1024];
                        // Copies in 1 KB chunks until read returns -1; try-with-resources closes
                        // both streams even when the copy fails.
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                    }
                }
                // Records the unresolved path for every entry, directories included, in archive
                // order.
                zipdescPathlist.add(destDirPath + "/" + entry.getName());
            }
            // Runs only after every entry is written, so JS is told once per archive.
            unzipFileToDragonFile(unzipID,zipdescPathlist);
            final long endTime = System.currentTimeMillis();
            System.out.println("解压完成，耗时：" + (endTime - startTime) + " ms");
        } catch (Exception e) {
            // Every failure, including an IOException from resolveZipEntry, is wrapped here.
            throw new RuntimeException("unzip error from ZipUtils", e);
        } finally {
            if (zipFile != null) {
                try {
                    // Closing in finally releases the archive on both success and failure; a close
                    // error is only printed.
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links: with destDirPath /d, entry
     * a/b.png resolves to /d/a/b.png and passes, while ../x resolves to /x and throws.
     */
    private static File resolveZipEntry(String destDirPath, String entryName) throws IOException {
        File target = new File(destDirPath + "/" + entryName);
        String base = new File(destDirPath + "/").getCanonicalPath();
        // The trailing separator keeps a sibling such as /d2 from matching the base /d.
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        String targetPath = target.getCanonicalPath();
        // The second test admits the destination directory itself, e.g. an entry that resolves to
        // /d.
        if (!targetPath.startsWith(base) && !(targetPath + File.separator).equals(base)) {
            throw new IOException("zip entry outside of target directory: " + entryName);
        }
        return target;
    }

    /**
     * Picks the paths whose text contains ske.json, tex.json or tex.png, tested in that order; if
     * several paths match one name, the last one in the list wins. state carries unzipID back to
     * JS alongside them.
     */
    public static void unzipFileToDragonFile(int unzipID,ArrayList<String> zipdescPathlist){
        HashMap<String, Object> map = new HashMap<>();
        map.put("state",unzipID);
        for (int i = 0; i < zipdescPathlist.size(); i ++){
            String str = zipdescPathlist.get(i);
            if (str.contains("ske.json")){
                map.put("skejson",str);
            }else if (str.contains("tex.json")){
                map.put("texjson",str);
            }else if (str.contains("tex.png")){
                map.put("texpng",str);
            }
        }
        unZipForPathHandle(hashMapToJson(map));
    }



}
