/*
 * Static helpers for the clipboard, toasts and enlarging a view's touch area. getContext prefers
 * the appContext field and falls back to Globals.getApplication(); copyToClipboard gets its
 * context that way. expandTouchArea defers its work to the parent's message queue, so the view's
 * bounds are read after layout.
 */
package order.util;

import android.content.Context;
import android.graphics.Rect;
import android.text.ClipboardManager;
import android.view.TouchDelegate;
import android.view.View;

import com.fenvolin.Globals;
import com.jalnelix.androd.lib.toast.ToastManager;

public class AppUtil2 {
    private static Context appContext;

    public static Context getContext() {
        if (appContext != null) {
            return appContext;
        }
        return Globals.getApplication();
    }

    @SuppressWarnings("deprecation")
    public static void copyToClipboard(String content) {
        try {
            final Context context = getContext();
            ClipboardManager cm = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // If the system refuses with a SecurityException, it is printed and the copy simply
            // does not happen.
            cm.setText(content);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String message) {
        ToastManager.appDefaultToast(context, message);
    }

    /**
     * 扩大view的可点击区域大小
     */
    public static void expandTouchArea(final View view, final int expandPix) {
        if (view == null) {
            return;
        }
        // The view must already be attached to a parent that is a View, or this cast or the post
        // call fails.
        final View parent = (View) view.getParent();
        // Posting lets the pending layout pass finish first, so getHitRect returns the view's real
        // position instead of an empty rectangle.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);

                // For example, with expandPix 10 a 40x40 view at (0,0) gets a touch area from
                // (-10,-10) to (50,50).
                bounds.left -= expandPix;
                bounds.top -= expandPix;
                bounds.right += expandPix;
                bounds.bottom += expandPix;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                // A parent holds only one TouchDelegate, so expanding a second child of the same
                // parent replaces the first child's enlarged area.
                parent.setTouchDelegate(touchDelegate);
            }
        });
    }

}
