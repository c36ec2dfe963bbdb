/*
 * Bottom-sheet dialog that shows a caller-supplied adapter in a grid under a title, with a Done
 * button. When the adapter has no items, it paints an empty-state background instead. The setters
 * only store their values, which are read later: title and adapter in onCreate, empty text when
 * the window gains focus. So all of them must be set before the dialog is shown.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlanix.writer.R;

import app.log.Logger;
import app.util.DrawableUtils;
import app.util.LayoutUtils;
import app.widget.BaseBottomSheetDialog;
import app.widget.BaseRecyclerAdapter;

public class AccountDialog extends BaseBottomSheetDialog {
    private RecyclerView recyclerView;
    private View.OnClickListener primaryAction;
    private TextView primaryButton;
    private BaseRecyclerAdapter adapter;
    private CharSequence title;
    private TextView titleView;
    private CharSequence emptyText;
    /**
     * Span count for the grid layout manager built in onCreate; at 1 the grid lays items out as a
     * single column.
     */
    private int columns = 1;

    public AccountDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_menu_with_options);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(title);

        primaryButton = findViewById(R.id.tv_primary_button);
        primaryButton.setText(getStringRes(R.string.done));
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the action closes the sheet even when the action throws; the
                // exception is only logged.
                dismiss();

                if (null != primaryAction) {
                    try {
                        primaryAction.onClick(view);
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }
                }
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(LayoutUtils.createGridLayoutManager(columns));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // This runs on every focus gain, so the empty background is applied again each time the
        // window regains focus while the adapter is still empty.
        if (hasFocus && adapter.isEmpty()) {
            Drawable d;

            if (TextUtils.isEmpty(emptyText)) {
                d = DrawableUtils.getEmptyBackground(getContext());
            } else {
                d = DrawableUtils.getEmptyBackgroundWithText(getContext(), String.valueOf(emptyText));
            }

            // Taking the minimum height from the drawable keeps an empty list tall enough to show
            // the whole background instead of collapsing.
            recyclerView.setMinimumHeight(d.getMinimumHeight());
            recyclerView.setBackground(d);
        }
    }

    public void setEmptyText(CharSequence emptyText) {
        this.emptyText = emptyText;
    }

    @Override
    public void setTitle(CharSequence title) {
        // The value is only stored, and the title view picks it up in onCreate, so a call after
        // creation does not change the visible title.
        this.title = title;
    }
}
