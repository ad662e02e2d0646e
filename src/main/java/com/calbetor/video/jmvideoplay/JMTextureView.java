/*
 * A TextureView that stores the video size and computes its own measured size in onMeasure, from
 * the parent's measure spec and the shared display type. setVideoSize requests a new layout only
 * when the size actually changes.
 */
package com.calbetor.video.jmvideoplay;

import android.content.Context;
import android.view.TextureView;

/**
 * The video surface. It sizes itself to the video as Jmvd.VIDEO_IMAGE_DISPLAY_TYPE says: the
 * whole parent (FILL_PARENT), the parent covered and cropped (FILL_SCROP), the video's own size
 * (ORIGINAL), or by default the video fitted inside the parent with its aspect ratio.
 */
public class JMTextureView extends TextureView {

    private int videoWidth;
    private int videoHeight;

    public JMTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            // An unchanged size skips this, so repeated size events do not cause needless layouts.
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A view turned on its side shows its width vertically.
        if (getRotation() == 90 || getRotation() == 270) {
            int swap = parentWidth;
            parentWidth = parentHeight;
            parentHeight = swap;
        }
        // Until a size is known (0 or less), the view fills the parent, which also keeps the
        // divisions below from dividing by zero.
        if (videoWidth <= 0 || videoHeight <= 0
                || Jmvd.VIDEO_IMAGE_DISPLAY_TYPE == Jmvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT) {
            setMeasuredDimension(parentWidth, parentHeight);
            return;
        }
        if (Jmvd.VIDEO_IMAGE_DISPLAY_TYPE == Jmvd.VIDEO_IMAGE_DISPLAY_TYPE_ORIGINAL) {
            setMeasuredDimension(videoWidth, videoHeight);
            return;
        }
        float scaleX = (float) parentWidth / videoWidth;
        float scaleY = (float) parentHeight / videoHeight;
        // Cover takes the larger scale and fit the smaller. Example: a 1080x1920 parent and a
        // 1280x720 video give scaleX 0.84 and scaleY 2.67, so fit measures 1080x607 and cover
        // about 3413x1920.
        float scale = Jmvd.VIDEO_IMAGE_DISPLAY_TYPE == Jmvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP
                ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        // The casts truncate, so a side can come out a pixel short of the exact scaled value.
        setMeasuredDimension((int) (videoWidth * scale), (int) (videoHeight * scale));
    }
}
