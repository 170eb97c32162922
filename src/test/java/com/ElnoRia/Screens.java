/*
 * Shared test helpers that start MainActivity on a given theme, find its screen fragment, and
 * imitate user taps and the device's battery broadcasts.
 */
package com.ElnoRia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers: starts the app on a saved theme and acts as the user or the device would.
 */
final class Screens {

    static MainActivity start(Theme theme) {
        // commit writes synchronously, unlike apply, so the activity built next reads the choice.
        RuntimeEnvironment.getApplication().getSharedPreferences("theme", Context.MODE_PRIVATE).edit()
                .putString("currentTheme", theme.toString()).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static ControlFragment screen(MainActivity activity) {
        // The theme fragment sits in R.id.container; the cast expects every theme's fragment to
        // extend ControlFragment.
        return (ControlFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static int drawableId(Drawable drawable) {
        // Returns 0 for a missing drawable, so tests can expect 0 to mean no image.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** A tap at the given share of a bar's track, as a finger would give it. */
    static void drag(View bar, float share) {
        // Maps the share onto the track between the paddings: with width 200 and paddings of 10,
        // share 0.5 gives 10 + 0.5 * 180 = 100.
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // Down and up fall at the same x, 10 ms apart, with no move between them.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** The device's battery broadcast, kept sticky as a device keeps it. */
    static void battery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", 100));
        // Idling runs delivery to registered receivers before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
