/*
 * A lock dialog that cannot be cancelled. It asks for the passkey saved in preferences and reports
 * a match through AuthListener. The field is compared with the saved value on every text change
 * and on the editor action, so typing the last matching character unlocks without a submit. The
 * screen orientation is locked from onActivityCreated until onDestroyView, and the back key is
 * consumed. The biometric link opens the prompt when the setting is on, and otherwise shows the
 * support dialog.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputEditText;
import com.ixlanix.writer.R;

import app.util.KeyboardUtils;
import app.util.LayoutUtils;
import app.util.PremiumManager;
import app.util3.AppSettings;
import app.widget.BaseDialogFragment;
import app.callback.AuthListener;
import app.prefs.Preferences;
import app.log.Logger;

public class PasskeyDialog extends BaseDialogFragment {

    private AuthListener listener;
    private TextInputEditText passkeyField;
    private String savedPasskey;
    private TextView descriptionView;
    private TextView biometricView;

    @Override
    public void dismiss() {
        KeyboardUtils.hideKeyboard(passkeyField);
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        KeyboardUtils.hideKeyboard(passkeyField);
        super.dismissAllowingStateLoss();
    }

    public AuthListener getListener() {
        return listener;
    }

    public void setListener(AuthListener listener) {
        this.listener = listener;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The orientation stays locked until onDestroyView puts back the user setting.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog cannot be cancelled, and the back key handler set in onStart also swallows
        // back.
        setCancelable(false);
        // The saved passkey is read once. A change to the preference while the dialog is open does
        // not affect the check.
        savedPasskey = Preferences.getString("key_passkey_enabled");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_passkey_lock, container, false);

        descriptionView = view.findViewById(R.id.tv_description);

        biometricView = view.findViewById(R.id.tv_biometric);
        biometricView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppSettings.isBiometricEnabled())
                    showBiometricPrompt();
                else
                    PremiumManager.showSupportDialog(getContext());
            }
        });


        passkeyField = view.findViewById(R.id.et_passkey);
        passkeyField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextUtils.equals never matches the non-null field text against a null saved
                // value, so no passkey saved under the key means no unlock by typing.
                if (TextUtils.equals(s, savedPasskey)) {
                    if (PasskeyDialog.this.listener != null)
                        PasskeyDialog.this.listener.onSuccess(PasskeyDialog.this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passkeyField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, final KeyEvent ev) {
                // This is the same check as in the text watcher, so pressing the action key while
                // the text still matches calls onSuccess again.
                if (TextUtils.equals(v.getText(), savedPasskey)) {
                    if (PasskeyDialog.this.listener != null)
                        PasskeyDialog.this.listener.onSuccess(PasskeyDialog.this);
                }
                // Returning false lets the default handling of the editor action go on.
                return false;
            }
        });
        passkeyField.requestFocus();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    public void onStart() {
        super.onStart();
        // noinspection ConstantConditions
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Logger.debug(className, "key code is " + keyCode);
                // Returning true consumes only the back key, and all other keys pass through.
                return KeyEvent.KEYCODE_BACK == keyCode;
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = view.getContext();
        boolean tabletMode = LayoutUtils.isTablet(context);
        // Tablets get the larger top padding. Phones get the smaller padding, and any compound
        // drawables on the description are removed.
        if (tabletMode) {
            descriptionView.setPaddingRelative(0, context.getResources().getDimensionPixelSize(R.dimen.dp_120), 0, 0);
            View decorView = getActivity().getWindow().getDecorView();
            decorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);

        } else {
            descriptionView.setPaddingRelative(0, context.getResources().getDimensionPixelSize(R.dimen.dp_40), 0, 0);
            descriptionView.setCompoundDrawablesRelative(null, null, null, null);

        }

    }


    public void showBiometricPrompt() {
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // The fragment is added in a plain transaction committed with state loss allowed, so show
        // works after the activity state has been saved. It is not put on the back stack.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        super.showNow(manager, tag);
    }
}
