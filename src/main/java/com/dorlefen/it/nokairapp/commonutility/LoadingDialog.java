/*
 * Shows a full-screen, title-less, non-cancelable dialog that plays a frame animation while other
 * work runs. The constructor sets up the window before onCreate inflates the layout; the animation
 * is started from a posted runnable, and its view is cleared when the dialog leaves the window.
 */
package com.dorlefen.it.nokairapp.commonutility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.dorlefen.it.nokairapp.R;

public class LoadingDialog extends Dialog {

    private AnimationDrawable syncImageAnimation;
    private ImageView syncImage;

    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Light);

        /** Force configure localized language */
        AppPreference.setLocalizedLanguage(context);

        // Has to be requested before setContentView in onCreate, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The back key can't close it, so the caller has to dismiss it.
        setCancelable(false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_loading);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        syncImage = (ImageView) findViewById(R.id.anim);
        syncImage.setImageResource(R.drawable.dorlefen_processing);

        // The cast needs dorlefen_processing to be an animation-list drawable.
        syncImageAnimation = (AnimationDrawable) syncImage.getDrawable();
        // start() is posted so it runs once the view is attached; starting an AnimationDrawable
        // directly in onCreate can leave it stuck on its first frame.
        syncImage.post(new Runnable() {
            @Override
            public void run() {
                syncImageAnimation.start();
            }
        });

    }

    @Override
    public void onDetachedFromWindow() {
        syncImage.destroyDrawingCache();
        syncImage.clearAnimation();
        super.onDetachedFromWindow();
    }

}
