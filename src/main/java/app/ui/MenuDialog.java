/*
 * Bottom-sheet menu that shows a caller-supplied adapter in a grid under a title. Its Done button
 * dismisses the sheet before running primaryAction, and anything the action throws is logged. The
 * setters only store the adapter and title, which are applied in onCreate, so both must be set
 * before the dialog is created.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlanix.writer.R;

import app.log.Logger;
import app.util.LayoutUtils;
import app.widget.BaseBottomSheetDialog;
import app.widget.BaseRecyclerAdapter;

public class MenuDialog extends BaseBottomSheetDialog {
    private RecyclerView recyclerView;
    private View.OnClickListener primaryAction;
    private TextView primaryButton;
    private BaseRecyclerAdapter adapter;
    private CharSequence title;
    private TextView titleView;
    /**
     * Span count for the grid layout manager; at 1 the items stack in one column.
     */
    private int columns = 1;

    public MenuDialog(Context context) {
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
        setContentView(R.layout.dialog_menu);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(title);

        primaryButton = findViewById(R.id.tv_primary_button);
        primaryButton.setText(getStringRes(R.string.done));
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // A fixed size lets the list skip re-measuring itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }
}
