/*
 * Creates the app's custom views in code with a null attribute set and checks each one's layout,
 * drawing or touch handling. The layout helper measures and places a view at an exact width and at
 * either an exact or an unbounded height, and the touch helper builds single-pointer events.
 * Together they let the tests feed events straight to onTouchEvent or dispatchTouchEvent and read
 * sizes without any window.
 */
package com.ixlanix.writer.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's own views, created in code as a layout creates them, and laid out at a fixed size. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    final Context context = RuntimeEnvironment.getApplication();

    /** Lays the view out as a parent would, at the width and height (its own height if -1). */
    static void layout(View view, int width, int height) {
        // With height -1, the params say WRAP_CONTENT and the height spec is UNSPECIFIED, so the
        // view picks its own height, which layout then uses; a width of 100 and a height of 1 give
        // a view one pixel tall.
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                height < 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        : View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    static MotionEvent touch(int action, float x, float y) {
        // A single-pointer event at x and y, with zero down and event times and no meta state.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lays text out in lines as a device does
    public void previewTextKeepsItsMaximumLinesAndJustifiedTextDrawsEveryCharacter() {
        String words = "  alpha beta gamma delta epsilon zeta eta theta iota kappa lambda mu nu xi";
        ExtendedPreviewTextView preview = new ExtendedPreviewTextView(context, null);
        preview.setMaxLines(2);
        preview.setText(words);
        int width = (int) preview.getPaint().measureText(words) / 3; // some four lines
        // Repeated layouts must not let the line count grow past the maximum of two, even though
        // the text needs about four lines at this width.
        for (int i = 0; i < 3; i++) layout(preview, width, -1);
        assertEquals(2, preview.getLayout().getLineCount());

        JustifyTextView justify = new JustifyTextView(context, null);
        justify.setText(words);
        layout(justify, width, -1);
        StringBuilder drawn = new StringBuilder();
        // This canvas records every string passed to drawText; joined together they must equal the
        // input, leading spaces included, so justifying neither drops nor adds a character.
        justify.draw(new Canvas(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        assertEquals(words, drawn.toString());
    }

    @Test
    public void separatorTakesTheSizeItIsGiven() {
        Separator separator = new Separator(context, null);
        layout(separator, 100, 1);
        assertEquals(1, separator.getHeight());
    }

    @Test
    public void staticPagerKeepsItsPagesWhenAttachedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        StaticViewPager pager = new StaticViewPager(activity, null);
        pager.addView(new TextView(activity));
        pager.addView(new TextView(activity));
        // The pager is attached, detached and attached again, and idling the main looper runs any
        // posted work; both pages must survive and page 1 must still be selectable.
        root.addView(pager);
        root.removeView(pager);
        root.addView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getChildCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void verticalSeekBarReportsADragPastEitherEndAsItsEnd() {
        ExtendedVerticalSeekBar bar = new ExtendedVerticalSeekBar(context, null);
        bar.setMax(100);
        List<Integer> reported = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                reported.add(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout(bar, 40, 400);
        Rect thumb = bar.getThumb().getBounds();
        bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, thumb.centerY(), thumb.centerX()));
        // The moves go to -40, above the top, then to 440 and 480, past the 400-pixel height; the
        // listener must get one value in all, the maximum of 100.
        for (float y : new float[] {-40, 440, 480}) bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, y));
        bar.onTouchEvent(touch(MotionEvent.ACTION_UP, 20, 480));
        assertEquals(Arrays.asList(100), reported);
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void reboundScrollViewDragsItsContentPastTheTopAndBack() {
        ReboundScrollView scroll = new ReboundScrollView(context, null);
        View content = new View(context);
        content.setMinimumHeight(100);
        scroll.addView(content);
        // Called by hand, as an inflater would call it once the child has been added.
        scroll.onFinishInflate();
        scroll.setReboundEnabled(true);
        List<Integer> tops = new ArrayList<>();
        scroll.setOnScrollListener(new ReboundScrollView.ReboundListener() {
            @Override
            public void onReboundStart(View scrollView, int topMargin) {
            }

            @Override
            public void onReboundScrolled(View scrollView, int topMargin) {
                tops.add(topMargin);
            }
        });
        layout(scroll, 100, 200);
        // A press at y 10 followed by moves to 40 and 70, a 60-pixel drag down, must report one
        // top margin of 10 and move the content's top to 10.
        for (float y : new float[] {10, 40, 70}) scroll.dispatchTouchEvent(touch(y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, y));
        assertEquals(Arrays.asList(10), tops);
        assertEquals(10, content.getTop());
        // Lifting the finger must bring the content back to the top.
        scroll.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 70));
        assertEquals(0, content.getTop());
    }
}
