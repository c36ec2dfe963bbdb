/*
 * Wraps a SeekBar with minus and plus buttons in a wrap-content popup on the theme's surface
 * color. Configuration happens in two phases: setMaxProgress and setCurrentProgress only store
 * values, and bindViews copies them into the bar and wires the buttons. Those setters must
 * therefore be called before bindViews. Every progress change, from dragging or from the buttons,
 * is forwarded to the listener held in progressListener.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.data.ThemeUtils;
import app.log.Logger;
import app.widget.BasePopupWindow;

import com.ixlanix.writer.R;

/**
 * A popup window with a seek bar and buttons that step its progress by one.
 */
public class SeekBarPopup extends BasePopupWindow {
    private int maxProgress;
    private int currentProgress;
    private SeekBar.OnSeekBarChangeListener progressListener;

    private SeekBar seekBar;
    private ImageView decreaseButton;
    private ImageView increaseButton;

    public SeekBarPopup(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setElevation(context.getResources().getDimensionPixelSize(R.dimen.dp_16));
        // The layout is inflated with no parent, so its root's layout attributes are not applied;
        // the popup's own wrap-content size governs.
        setContentView(LayoutInflater.from(context).inflate(R.layout.window_seek_bar, null, false));
        setBackgroundDrawable(new ColorDrawable(ThemeUtils.getColorAttr(context, R.attr.colorSurface)));
    }

    public void bindViews(Context context) {
        seekBar = findContentView(R.id.seek_bar);
        // The max is set before the progress so the progress is not clamped to the bar's previous
        // max. With max 200 and progress 150, setting progress first against the default max of
        // 100 would leave 100.
        seekBar.setMax(maxProgress);
        seekBar.setProgress(currentProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A null listener is skipped, and a listener exception is logged so it does not
                // leave the seek bar callback.
                if (progressListener != null) {
                    try {
                        progressListener.onProgressChanged(seekBar, progress, fromUser);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (progressListener != null) {
                    try {
                        progressListener.onStartTrackingTouch(seekBar);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progressListener != null) {
                    try {
                        progressListener.onStopTrackingTouch(seekBar);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        });

        decreaseButton = findContentView(R.id.iv_decreasing);
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = seekBar.getProgress();
                // Stops at 0. On API 24 and above, the two-argument setProgress animates the step;
                // older versions jump. The resulting onProgressChanged reports fromUser as false.
                if (current > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        seekBar.setProgress(current - 1, true);
                    } else {
                        seekBar.setProgress(current - 1);
                    }
                }
            }
        });

        increaseButton = findContentView(R.id.iv_increasing);
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = seekBar.getProgress();
                // The upper bound is the stored maxProgress, which matches the bar's max only as
                // long as setMaxProgress is not called again after bindViews.
                if (current < maxProgress) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        seekBar.setProgress(current + 1, true);
                    } else {
                        seekBar.setProgress(current + 1);
                    }
                }
            }
        });
    }

    /**
     * Configures the max progress of the inner SeekBar.
     *
     * @param max The max
     */
    public void setMaxProgress(int max) {
        this.maxProgress = max;
    }

    /**
     * Binds a listener to notify people about the progress changing events.
     *
     * @param listener The listener
     */
    public void setProgressListener(SeekBar.OnSeekBarChangeListener listener) {
        // The field is read on each event, so a listener set after bindViews still receives
        // events.
        this.progressListener = listener;
    }

    /**
     * Sets the progress that the seek bar starts with once its views are bound.
     *
     * @param progress The new progress.
     */
    public void setCurrentProgress(int progress) {
        this.currentProgress = progress;
    }
}
