/*
 * Wraps a ComponentActivity to turn on edge-to-edge drawing and to switch one view between a
 * full-bleed layout and one padded by the system bar insets.
 */
package org.solvofen.photospheregallery.utilities;

import android.view.View;
import android.view.WindowManager;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class FullScreenUtil {
    final ComponentActivity activity;

    public FullScreenUtil(ComponentActivity activity) {
        this.activity = activity;
    }

    public void init() {
        EdgeToEdge.enable(this.activity);
    }

    /**
     * With hide set, the window may draw past the screen limits and the view loses all padding.
     * Otherwise the flag is cleared and the view is padded by the system bar insets. Each call
     * replaces the view's insets listener, so the latest hide value decides the padding the next
     * time insets are dispatched.
     */
    public void immersiveMode(View view, boolean hide) {
        if (hide) {
            this.activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
        } else {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            if (hide) {
                v.setPadding(0, 0, 0, 0);
            } else {
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            }

            // The insets are returned unconsumed so that child views still receive them.
            return insets;
        });
    }
}
