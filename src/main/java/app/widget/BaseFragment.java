/*
 * Base fragment that passes progress, message and snackbar requests to its host activity when the
 * host is an ExtendedActivity, and does nothing otherwise. It also wraps receiver registration and
 * broadcasts so that failures are logged rather than thrown. onAttach rebuilds the transparent
 * default background and reloads the stored bottom inset on every attach, so both fields hold
 * their defaults until the first attach. The host supplies topPadding from outside. Subclasses
 * apply these paddings through setPaddingIfChanged, which skips layout passes when nothing
 * changed.
 */
package app.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixlanix.writer.base.ExtendedActivity;

import app.log.Logger;
import app.prefs.Preferences;

public class BaseFragment extends Fragment {

    /**
     * Null until the first attach, then replaced by a new fully transparent drawable on each
     * attach.
     */
    protected ColorDrawable defaultBackground;

    /**
     * The navigation bar height HomeActivity stores, read on every attach: the bottom padding that
     * keeps a list's last row clear of the bar drawn over the content.
     */
    protected int bottomInset;

    protected int theme;
    /**
     * The top padding the host gives through setTopPadding (the drawer's, below the status bar).
     */
    protected int topPadding;

    /**
     * getActivity() is null after detach; the resulting exception is logged, so a late call has no
     * effect.
     */
    public void finish() {
        try {
            getActivity().finish();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Only stores the value. It takes effect the next time a subclass reads topPadding, for
     * example through setPaddingIfChanged.
     */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /**
     * instanceof is false for null, so while detached this and the other host helpers below are
     * silent no-ops.
     */
    public void showLoadingDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ExtendedActivity) {
            ((ExtendedActivity) activity).showProgress();
        }
    }

    public void hideLoadingDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ExtendedActivity) {
            ((ExtendedActivity) activity).dismissProgress();
        }
    }

    /**
     * Ends the loading dialog with its done animation; the dialog then closes itself.
     */
    public void completeProgress() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ExtendedActivity) {
            ((ExtendedActivity) activity).hideProgress();
        }
    }

    public void showProgressBar() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ExtendedActivity) {
            ((ExtendedActivity)activity).showProgress();
        }
    }

    public void showMessage(String message) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ExtendedActivity) {
            ((ExtendedActivity)activity).showMessage(message);
        }
    }

    /**
     * getString is reached only after the host check has found an attached activity, so it is
     * never called while detached.
     */
    public void showMessageRes(int resId) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ExtendedActivity) {
            ((ExtendedActivity)activity).showMessage(getString(resId));
        }
    }

    public void showSnackbar(CharSequence text, String key) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ExtendedActivity) {
            ((ExtendedActivity)activity).showMessageWithAction(text, key);
        }
    }

    public void showSnackbarAction(CharSequence text, String actionText, View.OnClickListener listener) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ExtendedActivity) {
            ((ExtendedActivity)activity).showSnackbar(text, actionText, listener);
        }
    }

    /**
     * getContext() is null while detached; that failure and any registration error are logged, not
     * thrown. The receiver is not exported: it hears the system and this app's own broadcasts,
     * those sent by the activities with sendBroadcast and by sendBroadcastSafely.
     */
    public void registerReceiverSafely(BroadcastReceiver receiver, IntentFilter intentFilter) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(receiver, intentFilter);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The platform throws when the receiver was never registered or was already unregistered; that
     * is logged here, so unbalanced lifecycle calls do not crash.
     */
    public void unregisterReceiverSafely(BroadcastReceiver receiver) {
        try {
            getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Sent as a plain broadcast with no receiver permission; while detached the context is null,
     * so the failure is logged and nothing is sent.
     */
    public void sendBroadcastSafely(Intent intent) {
        try {
            getContext().sendBroadcast(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Uses relative padding, so start and end swap sides in right-to-left layouts. Example: a view
     * already padded 0, 24, 0, 48 and given the same values is left alone with no layout request;
     * changing only bottom to 56 reapplies all four values.
     */
    public void setPaddingIfChanged(View view, int start, int top, int end, int bottom) {
        if (view.getPaddingStart() != start || view.getPaddingTop() != top || view.getPaddingEnd() != end
                || view.getPaddingBottom() != bottom) {

            view.setPaddingRelative(start, top, end, bottom);
            view.requestLayout();
        }
    }

    /**
     * Returns an empty string unless a subclass overrides it.
     */
    public String getTitle() {
        return "";
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A new drawable is made on every attach, so changes a subclass made to the previous one
        // do not carry over a re-attach.
        defaultBackground = new ColorDrawable(Color.TRANSPARENT);
        // Falls back to 0 when no height has been stored, which adds no extra bottom padding.
        bottomInset = Preferences.getInt("key_navigation_bar_height", 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
