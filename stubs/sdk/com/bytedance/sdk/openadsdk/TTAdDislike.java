/** Stand-in for the Pangle (CSJ) ad SDK's TTAdDislike: holds the dislike callback type. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
