/*
 * Shows one transient banner at a time on top of an activity's content view. The `show` overloads
 * fill in the INFO kind and a 2400 ms duration, then call `showOn`. `showOn` first removes any
 * visible banner, inflates and styles a new one through `applyKind`, animates it in and schedules
 * its removal on a main-looper handler. The static `currentToast` and `hideRunnable` are shared by
 * every call, so a new banner always replaces the previous one. `dismissCurrent` is the only path
 * that fades a banner out and detaches it.
 */
package com.tellatro.toursgo.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tellatro.toursgo.R;

/**
 * Toast flotante con acento neón según el tipo.
 */
public final class NeonToast {

    /**
     * `applyKind` gives each kind its own label, accent colour, icon and icon background; MUTE and
     * SOUND share the "AUDIO" label and differ only in icon and colours.
     */
    public enum Kind {
        INFO,
        SUCCESS,
        WARN,
        MUTE,
        SOUND,
        REPORT
    }

    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread that owns the views.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Static, so only one banner is tracked across all activities; null when nothing is showing or
     * a fade-out has already started.
     */
    private static View currentToast;
    /**
     * Pending auto-hide for `currentToast`; kept so a newer banner can cancel it before it fires.
     */
    private static Runnable hideRunnable;

    private NeonToast() {}

    public static void show(Activity activity, int messageRes) {
        show(activity, activity.getString(messageRes), Kind.INFO);
    }

    public static void show(Activity activity, int messageRes, Kind kind) {
        show(activity, activity.getString(messageRes), kind);
    }

    public static void show(Activity activity, CharSequence message) {
        show(activity, message, Kind.INFO);
    }

    public static void show(Activity activity, CharSequence message, Kind kind) {
        // A finishing activity gets no banner, since it is about to leave the screen.
        if (activity.isFinishing()) return;
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null) return;
        showOn(root, message, kind, 2400L);
    }

    public static void showOn(ViewGroup root, CharSequence message, Kind kind, long durationMs) {
        // An empty or null message returns before `dismissCurrent`, so any banner already showing
        // stays up.
        if (message == null || message.length() == 0) return;

        // Cancels the old banner's pending hide first; otherwise that timer could fire later and
        // remove this new banner instead.
        dismissCurrent(root);

        View toast = LayoutInflater.from(root.getContext())
                .inflate(R.layout.view_neon_toast, root, false);

        TextView label = toast.findViewById(R.id.neonToastLabel);
        TextView text = toast.findViewById(R.id.neonToastText);
        ImageView icon = toast.findViewById(R.id.neonToastIcon);
        View iconWrap = toast.findViewById(R.id.neonToastIconWrap);

        text.setText(message);
        applyKind(kind, label, icon, iconWrap);

        // FrameLayout params carry the top/centre gravity, which only takes effect when `root`
        // lays out its children the way a FrameLayout does.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        float density = root.getResources().getDisplayMetrics().density;
        // 88 dp converted to pixels; for example, density 2.0 gives round(176.0) = 176 px below
        // the top.
        lp.topMargin = Math.round(88f * density);
        toast.setLayoutParams(lp);
        // Starting values are the reverse of the entry animation: invisible, 28 px higher and at
        // 94% scale, easing to their resting values over 260 ms.
        toast.setAlpha(0f);
        toast.setTranslationY(-28f);
        toast.setScaleX(0.94f);
        toast.setScaleY(0.94f);

        root.addView(toast);
        currentToast = toast;

        toast.animate()
                .alpha(1f)
                .translationY(0f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(260)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        // The runnable captures this `root`, so the auto-hide detaches the banner from the same
        // parent it was added to.
        hideRunnable = () -> dismissCurrent(root);
        HANDLER.postDelayed(hideRunnable, durationMs);
    }

    private static void applyKind(Kind kind, TextView label, ImageView icon, View iconWrap) {
        int accentRes;
        String labelText;
        int iconRes;
        int bgRes;

        switch (kind) {
            case SUCCESS:
                accentRes = R.color.toast_accent;
                labelText = "OK";
                iconRes = R.drawable.ic_neon_recenter;
                bgRes = R.drawable.bg_neon_toast_icon;
                break;
            case WARN:
                accentRes = R.color.toast_accent_warn;
                labelText = "AVISO";
                iconRes = R.drawable.ic_neon_alert;
                bgRes = R.drawable.bg_neon_toast_icon_amber;
                break;
            case MUTE:
                accentRes = R.color.toast_accent_audio;
                labelText = "AUDIO";
                iconRes = R.drawable.ic_neon_sound_off;
                bgRes = R.drawable.bg_neon_toast_icon_violet;
                break;
            case SOUND:
                accentRes = R.color.toast_accent;
                labelText = "AUDIO";
                iconRes = R.drawable.ic_neon_sound_on;
                bgRes = R.drawable.bg_neon_toast_icon;
                break;
            case REPORT:
                accentRes = R.color.toast_accent_danger;
                labelText = "REPORTE";
                iconRes = R.drawable.ic_neon_alert;
                bgRes = R.drawable.bg_neon_toast_icon_danger;
                break;
            case INFO:
            default:
                accentRes = R.color.toast_accent;
                labelText = "INFO";
                iconRes = R.drawable.ic_neon_pin;
                bgRes = R.drawable.bg_neon_toast_icon;
                break;
        }

        label.setText(labelText);
        label.setTextColor(ContextCompat.getColor(label.getContext(), accentRes));
        iconWrap.setBackgroundResource(bgRes);
        icon.setImageResource(iconRes);
        // The icon tint is the same ink colour for every kind; only the background and label
        // colour change.
        icon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.toast_icon_ink));
    }

    private static void dismissCurrent(ViewGroup root) {
        if (hideRunnable != null) {
            HANDLER.removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
        if (currentToast == null) return;

        View toast = currentToast;
        // Cleared before the fade-out starts, so a `show` during the 180 ms animation does not see
        // the fading view as current; the end action still removes it.
        currentToast = null;
        toast.animate()
                .alpha(0f)
                .translationY(-18f)
                .setDuration(180)
                .withEndAction(() -> {
                    // Removal errors are ignored, so a parent that has already gone does not crash
                    // the end action.
                    try {
                        root.removeView(toast);
                    } catch (Exception ignored) {
                    }
                })
                .start();
    }
}
