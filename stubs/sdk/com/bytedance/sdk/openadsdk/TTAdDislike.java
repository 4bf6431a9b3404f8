package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (CSJ) ad SDK's TTAdDislike: holds the dislike callback type. */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
