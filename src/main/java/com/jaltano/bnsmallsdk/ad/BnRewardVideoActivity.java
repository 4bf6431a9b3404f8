/*
 * Plays one rewarded video ad in a full-screen activity. The ad data comes in the launching
 * Intent, and the video, icon and cover are read from an on-disk cache keyed by the MD5 of the ad
 * id or fetched over HTTP. When playback completes, an end card with the app's details replaces
 * the video. Control runs onCreate, initData, initView, setData, loadVideo, then playVideo, with
 * network callbacks posted back to the main thread. The int videoState links the lifecycle
 * methods, the playback listener and the back key, and each stage is reported through
 * BnVideoManager's bnVideoResult.
 */
package com.jaltano.bnsmallsdk.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.jaltano.basecompose.network.BnHttpHelper;
import com.jaltano.basecompose.network.DownloadListener;
import com.jaltano.basecompose.utils.FileUtils;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.entity.BnVideoInfoEntity;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.entity.AdObtainEntity;
import com.jaltano.bnsmallsdk.utils.HashUtils;
import com.jaltano.bnsmallsdk.utils.RC4;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Views are looked up in initView and stay null until then, so every callback that touches them
 * relies on initView having run first.
 */
public class BnRewardVideoActivity extends Activity {
    private VideoView bnVideoView;
    private TextView bnTvTime, bnTvName, bnTvContent;
    private Button bnBtnClick, bnEndBtnAction;

    private RelativeLayout bnRlBanner;
    private ImageView bnIvVoice, bnIvHead, bnEndIvIcon, bnEndIvHead, bnEndIvClose;
    private ProgressBar bnPbLoad;

    private TextView bnEndTvName, bnEndTvContent;


    private View adView;
    private View finishView;
    private FrameLayout parentView;

    /**
     * Sound is on by default; the voice icon toggles it, and onPrepared reapplies the mute so a
     * re-prepared player stays silent.
     */
    private boolean isVoice = true;
    /**
     * Only state 1 lets onPause save progress, only state 2 lets onResume and onPrepared restore
     * it, and state 3 stops getAdError from reporting.
     */
    private int videoState = 0;  // 0 初始化，1展示中，2暂停且视频未完成，3界面已销毁
    /**
     * Debounce flag for the two action buttons; clickAction clears it and sets it back 800 ms
     * later.
     */
    private boolean canClick = true;

    private BnVideoInfoEntity bnVideoInfoEntity;
    /**
     * Video length in whole seconds, rounded up in videoShow; for example 14300 ms gives 15.
     */
    private int totalTime;
    /**
     * Seconds left as shown in bnTvTime.
     */
    private int videoTime;
    /**
     * Player handed over by onPrepared; until it is set, the voice toggle does nothing.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Playback position in milliseconds, saved by onPause for the seek in onPrepared.
     */
    private long stopProgress;
    private Handler timeHandler;
    /**
     * Refreshes the countdown every 100 ms on the main looper. With totalTime 15 and a position of
     * 3400 ms, floor(3.4) is 3, so 15 - 3 = 12 is shown. The text is only set when the value
     * changes. The loop stops rescheduling once videoTime is 1 or less, so the label stays at its
     * last value.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                double videoSeconds = (double) bnVideoView.getCurrentPosition() / 1000;
                int currentSec = totalTime - (int) Math.floor(videoSeconds);
                if (currentSec != videoTime) {
                    videoTime = currentSec;
                    bnTvTime.setText(videoTime + "");
                }
            } catch (Exception e) {
                // Any exception from reading the position is logged, and the loop still decides
                // whether to repost from the last videoTime.
                SmallLog.show("BnRewardVideoActivity", "query video time error " + e.getMessage());
                e.printStackTrace();
            }
            if (videoTime > 1) {
                timeHandler.postDelayed(this, 100);
            }
        }
    };
    /**
     * Ad id from the intent. Its MD5 names every cache file, so the video, icon and cover are
     * matched by ad and not by URL.
     */
    private String adId;
    /**
     * Icon from the cache or a download, passed on to clickAdButton; it stays null if neither
     * produced a bitmap.
     */
    private Bitmap iconBitmap;

    /**
     * A non-null savedInstanceState means the system rebuilt the activity. In that case the ad is
     * not resumed: an error is reported and the activity finishes. Otherwise initData must fill
     * bnVideoInfoEntity before the handler and views are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            SmallLog.show("BnRewardVideoActivity", "onCreate and savedInstanceState is not null");
            getAdError(getResources().getString(UIManager.getString(this, BnR.string.bn_tips_ad_show_error)));
            return;
        }
        SmallLog.show("BnRewardVideoActivity", "onCreate");
        setContentView(UIManager.getLayout(this, BnR.layout.bn_activity_reward_video));

        initData();
        if (bnVideoInfoEntity == null) {
            getAdError(getResources().getString(UIManager.getString(this, BnR.string.bn_tips_get_ad_data_error)));
            return;
        }
        // The handler must exist before initView, because videoShow posts timeRunnable on it.
        timeHandler = new Handler(Looper.getMainLooper());
        initView();
    }

    /**
     * Reads the orientation and the ad data from the launching Intent. Orientation "0" asks for
     * landscape; anything else, including a missing extra, asks for portrait. The ad payload is
     * the Serializable "ad_data" inside the "bn_bundle" extra. Any exception while reading it is
     * logged and leaves bnVideoInfoEntity null, which onCreate turns into an error.
     */
    private void initData() {
        canClick = true;
        try {
            Intent intent = getIntent();
            if (intent != null) {
                try {
                    String orientation = intent.getStringExtra("orientation");
                    if ("0".equals(orientation)) {
                        SmallLog.show("BnRewardVideoActivity", "the orientation is LANDSCAPE");
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                Bundle bundle = intent.getBundleExtra("bn_bundle");
                AdObtainEntity adEntity = (AdObtainEntity) bundle.getSerializable("ad_data");
                adId = adEntity.getAdunion_adid();
                if (adEntity != null) {
                    bnVideoInfoEntity = adEntity.getBnAdinfo();
                }
            } else {
                SmallLog.show("BnRewardVideoActivity", "init data error, intent is null");
            }
        } catch (Exception e) {
            SmallLog.show("BnRewardVideoActivity", "init data error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reports an error only while videoState is below 3, so download or player callbacks that
     * arrive after onDestroy raise no event. The activity finishes in every case.
     */
    private void getAdError(String msg) {
        if (videoState < 3) {
            BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_ERROR, msg);
        }
        finish();
    }

    /**
     * Reports the start event, inflates the playing view and an end card into the bn_fl_content
     * frame, then sets the loading state and fills in the data.
     */
    private void initView() {
        BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_START, getResources().getString(UIManager.getString(this, BnR.string.bn_tips_ad_show_start)));
        parentView = findViewById(UIManager.getID(this, BnR.id.bn_fl_content));
        if (parentView == null) {
            SmallLog.show("BnRewardVideoActivity", "parentView is null");
            getAdError(getResources().getString(UIManager.getString(this, BnR.string.bn_tips_ad_page_loading_error)));
            return;
        }

        adView = LayoutInflater.from(this).inflate(UIManager.getLayout(this, BnR.layout.bn_view_reward_video), parentView, false);
        if (adView != null) {
            bnVideoView = adView.findViewById(UIManager.getID(this, BnR.id.bn_vv));
            bnTvTime = adView.findViewById(UIManager.getID(this, BnR.id.bn_tv_time));
            bnRlBanner = adView.findViewById(UIManager.getID(this, BnR.id.bn_rl_banner));
            bnIvHead = adView.findViewById(UIManager.getID(this, BnR.id.bn_iv_head));
            bnTvName = adView.findViewById(UIManager.getID(this, BnR.id.bn_tv_name));
            bnBtnClick = adView.findViewById(UIManager.getID(this, BnR.id.bn_btn_click));
            bnTvContent = adView.findViewById(UIManager.getID(this, BnR.id.bn_tv_content));
            bnIvVoice = adView.findViewById(UIManager.getID(this, BnR.id.bn_iv_voice));
            bnPbLoad = adView.findViewById(UIManager.getID(this, BnR.id.bn_pb_load));

            // The end card follows the current screen orientation. Portrait uses the horizontal
            // layout when screen_pattern is "1" and the vertical layout otherwise; landscape
            // always uses the game layout.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if ("1".equals(bnVideoInfoEntity.getScreen_pattern())) {
                    finishView = LayoutInflater.from(this).inflate(UIManager.getLayout(this, BnR.layout.bn_video_ad_horizontal), parentView, false);
                } else {
                    finishView = LayoutInflater.from(this).inflate(UIManager.getLayout(this, BnR.layout.bn_video_ad_vertical), parentView, false);
                }
            } else {
                finishView = LayoutInflater.from(this).inflate(UIManager.getLayout(this, BnR.layout.bn_video_ad_game_h), parentView, false);
            }

            // The end card stays hidden until VideoCompletion shows it.
            finishView.setVisibility(View.GONE);
            if (finishView != null) {
                bnEndIvHead = finishView.findViewById(UIManager.getID(this, BnR.id.bn_iv_head));
                bnEndIvClose = finishView.findViewById(UIManager.getID(this, BnR.id.bn_iv_close));
                bnEndIvIcon = finishView.findViewById(UIManager.getID(this, BnR.id.bn_iv_icon));
                bnEndTvName = finishView.findViewById(UIManager.getID(this, BnR.id.bn_tv_name));
                bnEndTvContent = finishView.findViewById(UIManager.getID(this, BnR.id.bn_tv_content));
                bnEndBtnAction = finishView.findViewById(UIManager.getID(this, BnR.id.bn_btn_action));
            }

            adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // adView is added first and finishView second, so once visible the end card sits on
            // top of the video in the FrameLayout.
            parentView.addView(adView);
            finishView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parentView.addView(finishView);
        } else {
            SmallLog.show("BnRewardVideoActivity", "adview is null");
            getAdError(getResources().getString(UIManager.getString(this, BnR.string.bn_tips_ad_show_start)));
            return;
        }

        // create hides the banner, voice icon and timer and shows the spinner before any loading
        // starts.
        bnOnRewardVideoListener.create();
        setData();
    }

    /**
     * Fills the playing banner and the end card with the same title and copy, and wires up the
     * buttons. It then starts the icon, cover and video loads; the image loads run alongside the
     * video and do not hold up playback.
     */
    private void setData() {
        bnTvName.setText(bnVideoInfoEntity.getApp_title());
        bnEndTvName.setText(bnVideoInfoEntity.getApp_title());
        bnTvContent.setText(bnVideoInfoEntity.getApp_copywriting());
        bnEndTvContent.setText(bnVideoInfoEntity.getApp_copywriting());

        bnIvVoice.setImageResource(UIManager.getDrawable(this, BnR.drawable.bn_voice_open));
        // Toggles mute on the player and swaps the icon. Before onPrepared there is no player, so
        // a tap is ignored and isVoice keeps its value.
        bnIvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    if (isVoice) {
                        SmallLog.show("BnRewardVideoActivity", "close voice");
                        bnIvVoice.setImageResource(UIManager.getDrawable(BnRewardVideoActivity.this, BnR.drawable.bn_voice_close));
                        mediaPlayer.setVolume(0f, 0f);
                        isVoice = false;
                    } else {
                        SmallLog.show("BnRewardVideoActivity", "open voice");
                        bnIvVoice.setImageResource(UIManager.getDrawable(BnRewardVideoActivity.this, BnR.drawable.bn_voice_open));
                        mediaPlayer.setVolume(1f, 1f);
                        isVoice = true;
                    }
                }
            }
        });

        // Reports a close event. onKeyDown swallows back from videoState 1 onward, so during and
        // after playback this button is the way out.
        bnEndIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmallLog.show("BnRewardVideoActivity", "close video activity");
                BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_CLOSE, getResources().getString(UIManager.getString(BnRewardVideoActivity.this, BnR.string.bn_tips_ad_close)));
                BnRewardVideoActivity.this.finish();
            }
        });

        // Both action buttons go through clickAction and so share the same debounce.
        bnBtnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction();
            }
        });
        bnEndBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction();
            }
        });
        showAppIcon();
        showAppCover();
        // Jump type "1" labels both buttons for downloading; any other value, including null, uses
        // the view label.
        if ("1".equals(bnVideoInfoEntity.getJump_type())) {
            bnBtnClick.setText(getResources().getString(UIManager.getString(this, BnR.string.bn_tips_download_new)));
            bnEndBtnAction.setText(getResources().getString(UIManager.getString(this, BnR.string.bn_tips_download_new)));
        } else {
            bnBtnClick.setText(getResources().getString(UIManager.getString(this, BnR.string.bn_tips_look_new)));
            bnEndBtnAction.setText(getResources().getString(UIManager.getString(this, BnR.string.bn_tips_look_new)));
        }

        loadVideo();
    }

    /**
     * On a cache hit the icon is decoded on the main thread. On a miss the icon folder is emptied
     * and the image is fetched, and the result is posted back to the main thread before any view
     * is touched.
     */
    private void showAppIcon() {
        // Cached images are stored as jaltano/Ad/reward/<type>/md5(adId), so a file only counts
        // as a hit for this same adId. Any existing file is treated as a hit.
        if (getExistsFromCache("icon")) {
            try {
                SmallLog.show("BnRewardVideoActivity", "get icon form cache");
                Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getSDCardPath("jaltano/Ad/reward") + "/icon/" + HashUtils.md5(adId));
                if (bitmap != null) {
                    iconBitmap = bitmap;
                    bnIvHead.setImageBitmap(bitmap);
                    bnEndIvIcon.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                SmallLog.show("BnRewardVideoActivity", "get icon cache error " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            SmallLog.show("BnRewardVideoActivity", "will request icon form http");
            // Emptying the folder first drops icons of earlier ads, so the folder does not grow
            // with each new ad.
            clearCache("icon");
            getHttpPic(bnVideoInfoEntity.getApp_icon(), "icon", new OnDownloadPicCallback() {
                @Override
                public void finish(final int code, final Bitmap bitmap) {
                    // getHttpPic calls back on the HTTP client's worker thread, so the views are
                    // updated from a main-looper post.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code != 1 || bitmap == null) {
                                SmallLog.show("BnRewardVideoActivity", "download icon error " + code);
                            } else {
                                // Only the icon path fills iconBitmap, which clickAction later
                                // hands on.
                                iconBitmap = bitmap;
                                bnIvHead.setImageBitmap(bitmap);
                                bnEndIvIcon.setImageBitmap(bitmap);
                            }
                            handler.removeCallbacks(this);
                        }
                    });
                }
            });
        }
    }

    /**
     * Same cache-or-download flow as showAppIcon, using the cover folder and feeding only the end
     * card's head image. A failure leaves that image as the layout defines it.
     */
    private void showAppCover() {
        if (getExistsFromCache("cover")) {
            try {
                SmallLog.show("BnRewardVideoActivity", "get cover form cache");
                Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getSDCardPath("jaltano/Ad/reward") + "/cover/" + HashUtils.md5(adId));
                if (bitmap != null) {
                    bnEndIvHead.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                SmallLog.show("BnRewardVideoActivity", "get cover cache error " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            clearCache("cover");
            getHttpPic(bnVideoInfoEntity.getCover(), "cover", new OnDownloadPicCallback() {
                @Override
                public void finish(final int code, final Bitmap bitmap) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code != 1 || bitmap == null) {
                                SmallLog.show("BnRewardVideoActivity", "download cover error " + code);
                            } else {
                                bnEndIvHead.setImageBitmap(bitmap);
                            }
                            handler.removeCallbacks(this);
                        }
                    });
                }
            });
        }
    }

    /**
     * The video cache follows the same layout as the images: jaltano/Ad/reward/video/md5(adId).
     * playVideo always reads that path.
     */
    private void loadVideo() {
        // Reports the load event, then gets the real URL from decodeUrl. An empty result ends the
        // ad with a data error before the cache is checked.
        BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_LOAD, getResources().getString(UIManager.getString(this, BnR.string.bn_tips_ad_loading_start)));
        String realUrl = decodeUrl(bnVideoInfoEntity.getVideo_url());
        if (TextUtils.isEmpty(realUrl)) {
            SmallLog.show("BnRewardVideoActivity", "load video error, url is null");
            getAdError(getResources().getString(UIManager.getString(this, BnR.string.bn_tips_get_ad_data_error)));
            return;
        }

        // A cache hit skips the network and plays at once; the cache event is reported before
        // playback starts.
        if (getExistsFromCache("video")) {
            SmallLog.show("BnRewardVideoActivity", "load video form cache");
            BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_CACHE, getResources().getString(UIManager.getString(this, BnR.string.bn_tips_get_ad_from_cache)));
            playVideo();
        } else {
            SmallLog.show("BnRewardVideoActivity", "will download video form http");
            // As with the images, every cached video is deleted before the new one is written.
            clearCache("video");
            // 下载
            final DownloadListener listener = new DownloadListener() {
                // Each listener method posts to the main looper, because the download callback
                // runs off the main thread while playVideo and getAdError touch views.
                public void start(long total) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SmallLog.show("BnRewardVideoActivity", "start download video");
                            handler.removeCallbacks(this);
                        }
                    });
                }

                // savePath goes unused; playVideo rebuilds the same path from adId.
                public void complete(final String savePath) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SmallLog.show("BnRewardVideoActivity", "complete download video");
                            playVideo();
                            handler.removeCallbacks(this);
                        }
                    });
                }

                // fail comes from a request that never got a response. Its code is put in brackets
                // ahead of the message.
                public void fail(final int errCode, final String errorMsg) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SmallLog.show("BnRewardVideoActivity", "fail download video " + errCode + " " + errorMsg);
                            getAdError("[" + errCode + "]" + getResources().getString(UIManager.getString(BnRewardVideoActivity.this, BnR.string.bn_tips_ad_loading_error)));
                            handler.removeCallbacks(this);
                        }
                    });
                }

                // loadfail covers errors after a response arrived: an HTTP error status or a
                // failure while reading or writing.
                public void loadfail(final String errorMsg) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SmallLog.show("BnRewardVideoActivity", "loadfail download video " + errorMsg);
                            getAdError(getResources().getString(UIManager.getString(BnRewardVideoActivity.this, BnR.string.bn_tips_ad_loading_error)));
                            handler.removeCallbacks(this);
                        }
                    });
                }

                public void loading(int progress) {
                }
            };
            BnHttpHelper.Builder builder = new BnHttpHelper.Builder();
            BnHttpHelper helper = builder.build();
            helper.download(realUrl, listener, 0, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed request has no HTTP status, so -1 is passed as the code.
                    listener.fail(-1, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // contentLength is -1 when the length is unknown. It is only passed to start,
                    // which logs without using it.
                    long total = response.body().contentLength();
                    listener.start(total);
                    int len = 0;
                    byte[] buf = new byte[2048];
                    FileOutputStream fos = null;
                    InputStream is = null;
                    File file = null;
                    try {
                        is = response.body().byteStream();
                        // An error status carries no video, so nothing is cached.
                        if (!response.isSuccessful()) {
                            throw new IOException("http " + response.code());
                        }
                        String path = FileUtils.getSDCardPath("jaltano/Ad/reward") + "/video";
                        File f = new File(path);
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                        file = new File(f, HashUtils.md5(adId));
                        fos = new FileOutputStream(file);
                        // Copies the body in 2048-byte chunks until read returns -1 at the end of
                        // the stream.
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        // complete is called only after the whole body has been written.
                        listener.complete(file.getAbsoluteFile() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A download cut short must not stay as a cached video.
                        if (file != null) {
                            file.delete();
                        }
                        listener.loadfail(e.getMessage());
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Any exception while building the path counts as a miss, which sends the caller to the
     * network.
     */
    private boolean getExistsFromCache(String type) {
        try {
            String path = FileUtils.getSDCardPath("jaltano/Ad/reward") + "/" + type + "/" + HashUtils.md5(adId);
            File f = new File(path);
            return f.exists();
        } catch (Exception e) {
            SmallLog.show("BnRewardVideoActivity", "get exists error " + type + " " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Points the VideoView at the cached file and installs the prepare, error and completion
     * listeners before start, so even the first prepare reaches onPrepared. Any exception during
     * setup ends the ad with a show error.
     */
    private void playVideo() {
        try {
            Uri videoUri = Uri.parse(FileUtils.getSDCardPath("jaltano/Ad/reward") + "/video/" + HashUtils.md5(adId));
            bnVideoView.setVideoURI(videoUri);
            bnVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    SmallLog.show("BnRewardVideoActivity", "onPrepared");
                    // Kept so the voice toggle and the seek below can reach the player.
                    BnRewardVideoActivity.this.mediaPlayer = mp;
                    // A player made anew after a return keeps the sound the player turned off.
                    if (!isVoice) {
                        mp.setVolume(0f, 0f);
                    }
                    // State 2 means onPause stored a position and onResume asked the view to
                    // resume. The seek happens here, once the player is ready again.
                    if (videoState == 2 && bnVideoView != null) {
                        // 恢复暂停前的播放进度
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                // From API 26 on, the seek uses SEEK_CLOSEST for an exact
                                // position. Below that, the saved position is restored only if at
                                // least half the video had played, using integer division. With
                                // totalTime 15, 15 / 2 * 1000 = 7000 ms, so a saved 6000 ms is not
                                // restored and 8000 ms is.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    bnVideoView.seekTo((int) stopProgress);
                                    mediaPlayer.seekTo((int) stopProgress, MediaPlayer.SEEK_CLOSEST);
                                } else {
                                    if ((int) stopProgress >= totalTime / 2 * 1000) {
                                        bnVideoView.seekTo((int) stopProgress);
                                    }
                                }
                                bnVideoView.start();
                            }
                        });
                        // State returns to 1 at once, before the posted seek runs, so videoShow
                        // sees 1 and neither reports a second show nor restarts the timer.
                        videoState = 1;
                    }
                    // videoShow acts only on the first prepare, while videoState is still 0.
                    bnOnRewardVideoListener.videoShow(mp);
                }
            });
            bnVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    SmallLog.show("BnRewardVideoActivity", "onError");
                    bnOnRewardVideoListener.videoError(mp, what, extra);
                    // Returning true marks the error as handled. VideoView then neither shows its
                    // own dialog nor calls the completion listener, so a failed play sends no
                    // reward.
                    return true;
                }
            });
            bnVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    SmallLog.show("BnRewardVideoActivity", "onCompletion");
                    // Completion shows the end card and grants the reward.
                    bnOnRewardVideoListener.VideoCompletion(mp);
                }
            });
            bnVideoView.start();
        } catch (Exception e) {
            SmallLog.show("BnRewardVideoActivity", "play video error " + e.getMessage());
            e.printStackTrace();
            getAdError(getResources().getString(UIManager.getString(this, BnR.string.bn_tips_ad_show_error)));
        }
    }

    /**
     * Result of getHttpPic: code 1 with a decoded bitmap on success, code 0 with null on each
     * failure.
     */
    public interface OnDownloadPicCallback {
        void finish(int code, Bitmap bitmap);
    }

    /**
     * Fetches an image asynchronously. A non-200 status or a body of length 0 yields code 0, while
     * an unknown length of -1 still goes on to decode. A decoded image is reported first and then
     * saved as a quality-100 JPEG in the type folder, named by the MD5 of adId. A write failure
     * after that calls finish again with code 0, which the callers here only log.
     */
    public void getHttpPic(String httpUrl, final String type, final BnRewardVideoActivity.OnDownloadPicCallback onDownloadPicCallback) {
        // With no callback there is nobody to tell, so no request is made.
        if (onDownloadPicCallback == null) {
            return;
        }
        BnHttpHelper.Builder builder = new BnHttpHelper.Builder();
        BnHttpHelper helper = builder.build();
        // enqueue runs the request on the HTTP client's own threads, so both callbacks below run
        // off the main thread.
        helper.httpget(httpUrl, null).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onDownloadPicCallback.finish(0, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                if (code != 200) {
                    response.close();
                    onDownloadPicCallback.finish(0, null);
                } else if ((response.body() == null ? 0 : response.body().contentLength()) == 0) {
                    response.close();
                    onDownloadPicCallback.finish(0, null);
                } else {
                    try {
                        is = response.body().byteStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        if (bitmap != null) {
                            onDownloadPicCallback.finish(1, bitmap);
                            String path = FileUtils.getSDCardPath("jaltano/Ad/reward") + "/" + type;
                            File f = new File(path);
                            if (!f.exists()) {
                                f.mkdirs();
                            }
                            File file = new File(f, HashUtils.md5(adId));
                            fileOutputStream = new FileOutputStream(file);
                            // Because the image is re-encoded, the cached file is JPEG whatever
                            // format the server sent.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        } else {
                            onDownloadPicCallback.finish(0, null);
                        }
                    } catch (Exception e) {
                        onDownloadPicCallback.finish(0, null);
                        SmallLog.show("BnRewardVideoActivity", "load pic error " + e.getMessage());
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    }
                }
            }
        });
    }

    /**
     * Deletes every file in the folder for this type, not just this ad's. When the folder does not
     * exist, listFiles returns null; the exception that follows is caught and logged, and nothing
     * is deleted.
     */
    private void clearCache(String type) {
        try {
            String path = FileUtils.getSDCardPath("jaltano/Ad/reward") + "/" + type;
            File f = new File(path);
            File[] files = f.listFiles();
            if (files.length >= 1) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
            SmallLog.show("BnRewardVideoActivity", "clear cache from " + type + " error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Receives playback events from playVideo's listeners and from initView's call to create, and
     * moves videoState and the visible parts of the screen accordingly.
     */
    private BnOnRewardVideoListener bnOnRewardVideoListener = new BnOnRewardVideoListener() {
        @Override
        public void create() {
            videoState = 0;
            SmallLog.show("BnRewardVideoActivity", "reward create");
            bnRlBanner.setVisibility(View.GONE);
            bnIvVoice.setVisibility(View.GONE);
            bnTvTime.setVisibility(View.GONE);
            bnPbLoad.setVisibility(View.VISIBLE);
        }

        @Override
        public void videoShow(MediaPlayer mediaPlayer) {
            // The check for videoState below 1 means only the first prepare reports the show and
            // starts the countdown.
            if (videoState < 1) {
                videoState = 1;
                SmallLog.show("BnRewardVideoActivity", "reward show, video total time " + bnVideoView.getDuration());
                BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_SHOW, getResources().getString(UIManager.getString(BnRewardVideoActivity.this, BnR.string.bn_tips_ad_show)));
                bnRlBanner.setVisibility(View.VISIBLE);
                bnIvVoice.setVisibility(View.VISIBLE);
                bnPbLoad.setVisibility(View.GONE);

                // Rounds the duration up to whole seconds: 14300 ms gives 14.3, then 15. A
                // duration of 0 or less gives no countdown and leaves the timer hidden.
                double videoSeconds = (double) bnVideoView.getDuration() / 1000;
                videoTime = (int) Math.ceil(videoSeconds);
                totalTime = (int) Math.ceil(videoSeconds);
                if (videoTime > 0) {
                    timeHandler.postDelayed(timeRunnable, 100);
                    bnTvTime.setText(videoTime + "");
                    bnTvTime.setVisibility(View.VISIBLE);
                } else {
                    SmallLog.show("BnRewardVideoActivity", "reward show, get video time error " + videoTime);
                }
            }
        }

        @Override
        public void videoError(MediaPlayer mediaPlayer, int what, int extra) {
            SmallLog.show("BnRewardVideoActivity", "play video error " + what);
            bnPbLoad.setVisibility(View.GONE);
            // The player's what code is put in brackets ahead of the error text.
            getAdError("[" + what + "]" + getResources().getString(UIManager.getString(BnRewardVideoActivity.this, BnR.string.bn_tips_ad_show_error)));
        }

        @Override
        public void VideoCompletion(MediaPlayer mediaPlayer) {
            SmallLog.show("BnRewardVideoActivity", "play video completion ");
            // The video is hidden and the end card shown before the events are sent. The host then
            // receives completion first and reward verification second.
            finishView.setVisibility(View.VISIBLE);
            bnVideoView.setVisibility(View.GONE);

            BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_COMPLE, getResources().getString(UIManager.getString(BnRewardVideoActivity.this, BnR.string.bn_tips_ad_show_complete)));
            BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_REWARDVERIFY, getResources().getString(UIManager.getString(BnRewardVideoActivity.this, BnR.string.bn_tips_ad_show_reward)));
        }
    };

    /**
     * Base64-decodes the stored URL and decrypts it with RC4 using the SDK secret. If decryption
     * yields an empty string, or any step throws, the input is returned unchanged. A null input
     * therefore comes back null, which loadVideo treats as a missing URL.
     */
    private String decodeUrl(String url) {
        try {
            byte[] decode = Base64.decode(url, Base64.DEFAULT);
            String encryUrl = RC4.decry_RC4(decode, BnSmallManager.getInstance().getSecret());
            if (!TextUtils.isEmpty(encryUrl)) {
                url = encryUrl;
                SmallLog.show("BnRewardVideoActivity", "decode url success ");
            }
        } catch (Exception e) {
            SmallLog.show("BnRewardVideoActivity", "decode url error " + e.getMessage());
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Passes the icon, title, jump URL and package name to clickAdButton, then blocks further
     * clicks for 800 ms. If clickAdButton throws, canClick is not cleared, and the jump URL is
     * opened with ACTION_VIEW instead.
     */
    private void clickAction() {
        if (!canClick) {
            SmallLog.show("BnRewardVideoActivity", "is click now");
            return;
        }
        try {
            BnVideoManager.getInstance().clickAdButton(iconBitmap, bnVideoInfoEntity.getApp_title(), bnVideoInfoEntity.getJump_url(), bnVideoInfoEntity.getPackage_name());
            canClick = false;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClick = true;
                }
            }, 800);
        } catch (Exception e) {
            e.printStackTrace();
            intentToWeb(bnVideoInfoEntity.getJump_url());
        }
    }

    /**
     * Failures, such as no app handling the URL, are only logged.
     */
    private void intentToWeb(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            SmallLog.show("BnRewardVideoActivity", "into web error: " + e.getMessage());
        }
    }

    /**
     * Only a playing video (state 1) is paused and its position saved. Leaving during loading, or
     * while already in state 2, changes nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoState == 1 && bnVideoView != null) {
            SmallLog.show("BnRewardVideoActivity", "stop video on pause");
            stopProgress = bnVideoView.getCurrentPosition();
            bnVideoView.pause();
            videoState = 2;
        }
    }

    /**
     * Resumes only in state 2. The seek to stopProgress and the return to state 1 happen in
     * onPrepared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoState == 2 && bnVideoView != null) {
            SmallLog.show("BnRewardVideoActivity", "start video on onResume");
            bnVideoView.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * State 3 silences later error reports from callbacks still in flight. The countdown is
     * unhooked and the runnable dropped so no further posts run, then playback stops and the
     * VideoView is removed; exceptions from that are logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoState = 3;
        if (timeHandler != null) {
            timeHandler.removeCallbacks(timeRunnable);
            timeHandler = null;
            timeRunnable = null;
        }
        if (adView instanceof ViewGroup) {
            try {
                bnVideoView.stopPlayback();
                ((ViewGroup) adView).removeView(bnVideoView);
                bnVideoView = null;
                SmallLog.show("BnRewardVideoActivity", "remove video");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back is always consumed. Before playback starts (state 0) it reports a close and finishes.
     * From state 1 onward, including on the end card, it does nothing, which leaves the close
     * button as the exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (videoState < 1) {
                BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_CLOSE, getResources().getString(UIManager.getString(this, BnR.string.bn_tips_ad_close)));
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
