/*
 * Bottom sheet that lists two stylesheet choices, marks the one stored under "key_style", and has
 * a customize button. Taps on an option go to the listener set through setSelectionListener. The
 * customize button calls the customize callback's onConfirm and logs any exception it throws. Both
 * listeners are read inside onCreate, so they must be set before the dialog is created; setting
 * the selection listener afterwards does not reach the adapter.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.DialogCallback;
import app.log.Logger;
import app.prefs.Preferences;
import app.ui.adapter.OptionAdapter;
import app.util.LayoutUtils;
import app.widget.BaseBottomSheetDialog;
import app.widget.BaseRecyclerAdapter.OnItemClickListener;

import com.ixlanix.writer.R;
import com.ixlanix.writer.item.OptionItem;

public class StyleDialog extends BaseBottomSheetDialog {

    private RecyclerView optionList;

    private OptionAdapter adapter;

    private DialogCallback<StyleDialog> customizeCallback;
    private OnItemClickListener<OptionItem> selectionListener;

    public StyleDialog(Context context) {
        super(context);

        // The sheet can be closed with back or with a tap outside.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setCustomizeCallback(DialogCallback<StyleDialog> customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_style);

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.style);

        TextView customizeButton = findViewById(R.id.tv_primary_button);
        customizeButton.setText(getStringRes(R.string.customize_style));
        customizeButton.setVisibility(View.VISIBLE);
        customizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != customizeCallback) {
                    try {
                        customizeCallback.onConfirm(StyleDialog.this);
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }
                }
            }
        });

        // With nothing stored, the default "Standard.css" marks the first option. A stored name
        // matching neither option leaves both unmarked.
        String name = Preferences.getString("key_style", "Standard.css");
        adapter = new OptionAdapter(getContext(), R.layout.item_menu_with_option);
        // contentEquals is an exact, case-sensitive comparison, so "standard.css" would not mark
        // this option.
        adapter.add(OptionItem.obtain("Standard.css", "Standard.css".contentEquals(name)));
        adapter.add(OptionItem.obtain("Gray.css", "Gray.css".contentEquals(name)));
        // The listener is handed to the adapter here; if none was set yet, the adapter gets null.
        adapter.setClickListener(selectionListener);

        optionList = findViewById(R.id.recycler_view);
        optionList.setLayoutManager(LayoutUtils.createLinearLayoutManager(getContext()));
        optionList.setAdapter(adapter);
    }

    public void setSelectionListener(OnItemClickListener<OptionItem> selectionListener) {
        this.selectionListener = selectionListener;
    }
}
