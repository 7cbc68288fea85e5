/*
 * Starts and stops the frame animation set as an ImageView's background. showAnim looks up the
 * drawable on every call and keeps it, so closeAnim does nothing until a showAnim call has found
 * one.
 */
package com.neusoft.edu.wecampus.tianda.view.anim;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

public class FrameAnimation {

    private ImageView mIvAnimation;
    private AnimationDrawable mAnimationDrawable;

    public FrameAnimation(ImageView mIvAnimation) {
        this.mIvAnimation = mIvAnimation;
    }

    public void showAnim() {
        if (mIvAnimation != null) {
            mAnimationDrawable = (AnimationDrawable) mIvAnimation.getBackground();
            if (mAnimationDrawable != null) {
                mAnimationDrawable.start();
            }
        }

    }

    public void closeAnim() {
        if (mIvAnimation != null && mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
    }
}
