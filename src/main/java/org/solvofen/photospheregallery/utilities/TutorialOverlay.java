/*
 * Inflates a layout as a full-size overlay over the activity's content and removes it on a tap or
 * on close. The host group is found once, at construction, preferring the content view and falling
 * back to the window decor view. tutorialOverlay records whether an overlay is showing. show and
 * hide are synchronized on the instance, and show does nothing while an overlay is already shown.
 */
package org.solvofen.photospheregallery.utilities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * a simple api for showing a tutorial overlay over the activity content
 */
public class TutorialOverlay implements AutoCloseable {
    private View tutorialOverlay;
    private final Activity activity;
    private final ViewGroup fragmentRoot;

    public TutorialOverlay(Activity activity) {
        this.activity = activity;
        this.fragmentRoot = this.findHost();
    }

    /**
     * Inflating against the host with attachToRoot false lets the layout's root parameters resolve
     * against the host. addView then attaches it at MATCH_PARENT in both dimensions. The host must
     * not be null here, as show does not check it.
     */
    public synchronized void show(int layoutResource) {
        if (this.tutorialOverlay != null) {
            return;
        }

        this.tutorialOverlay = LayoutInflater.from(this.activity)
            .inflate(layoutResource, this.fragmentRoot, false);

        this.fragmentRoot.addView(this.tutorialOverlay, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // A tap anywhere on the overlay hides it. As a clickable view it also takes the touches
        // meant for views beneath it.
        this.tutorialOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorialOverlay.this.hide();
            }
        });
    }

    /**
     * Also clears the click listener, which hide does not. Once the overlay is gone, further calls
     * do nothing.
     */
    @Override
    public void close() {
        if (this.tutorialOverlay != null && this.fragmentRoot != null) {
            this.fragmentRoot.removeView(this.tutorialOverlay);
            this.tutorialOverlay.setOnClickListener(null);
            this.tutorialOverlay = null;
        }
    }

    private ViewGroup findHost() {
        ViewGroup container = this.activity.findViewById(android.R.id.content);

        if (container != null) {
            return container;
        }

        View root = this.activity.getWindow().getDecorView();

        // Null when the decor view is not a ViewGroup.
        return (root instanceof ViewGroup) ? (ViewGroup) root : null;
    }

    /**
     * Removes the overlay but leaves its click listener attached, unlike close.
     */
    private synchronized void hide() {
        if (this.tutorialOverlay == null) {
            return;
        }

        this.fragmentRoot.removeView(this.tutorialOverlay);

        this.tutorialOverlay = null;
    }
}
