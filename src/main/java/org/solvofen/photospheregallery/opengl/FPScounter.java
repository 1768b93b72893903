/*
 * Measures frames per second over windows of at least refreshRate seconds and shows the value in a
 * TextView. update is called once per drawn frame from the GL thread, and the text is set on the
 * UI thread through the activity.
 */
package org.solvofen.photospheregallery.opengl;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.Date;

public class FPScounter {
    private final AppCompatActivity mActivity;
    private int mFrameCnt;
    private Long mStartTime;
    private final TextView fpsView;
    private final float refreshRate;

    public FPScounter(AppCompatActivity activity, TextView fpsTextView, float refreshRate){
        mActivity = activity;
        mFrameCnt = 0;
        mStartTime = null;
        fpsView = fpsTextView;
        this.refreshRate = refreshRate;
    }

    public void update(){
        // The first call only starts the window. Example: 61 frames over 1.016 s shows "60.04";
        // the "#.00" pattern always prints two decimals.
        if(mStartTime == null)
            mStartTime = new Date().getTime();

        mFrameCnt++;
        long currentTime = new Date().getTime();
        double fpsTime = (double) (currentTime - mStartTime) / 1000;

        if (fpsTime > refreshRate) {
            double fps = (double) mFrameCnt / fpsTime;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DecimalFormat formatter = new DecimalFormat("#.00");

                    fpsView.setText(formatter.format(fps));
                }
            });

            // Counting restarts from this frame's time, so each window is measured on its own.
            mFrameCnt = 0;
            mStartTime = currentTime;
        }
    }
}
