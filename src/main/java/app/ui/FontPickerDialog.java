/*
 * Bottom-sheet list of the fonts that FontFiles finds, with a button for customising the font. A
 * tap on a font goes to the selection listener held by the adapter. The button calls the result
 * listener's onConfirm with this dialog, and neither path closes the sheet. The selection listener
 * must be set before creation because onCreate hands it to a new adapter; the result listener is
 * read only at click time.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlanix.writer.R;

import app.callback.DialogCallback;
import app.ui.adapter.FontAdapter;
import app.util.FontFiles;
import app.util.LayoutUtils;
import app.log.Logger;
import app.widget.BaseBottomSheetDialog;
import app.widget.BaseRecyclerAdapter;

public class FontPickerDialog extends BaseBottomSheetDialog {
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter.OnItemClickListener<String> selectionListener;
    private FontAdapter adapter;
    private DialogCallback<FontPickerDialog> resultListener;

    public FontPickerDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setResultListener(DialogCallback<FontPickerDialog> resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_font);
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.font);

        TextView button = findViewById(R.id.tv_primary_button);
        button.setText(getStringRes(R.string.customize_font));
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != resultListener) {
                    try {
                        // An exception from the listener is only logged and the sheet stays open.
                        resultListener.onConfirm(FontPickerDialog.this);
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }
                }
            }
        });

        adapter = new FontAdapter(getContext(), R.layout.item_menu_with_option);
        // The font list is read again each time the dialog is created.
        adapter.replaceAll(FontFiles.listFonts(getContext()));
        adapter.setClickListener(selectionListener);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(LayoutUtils.createLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    public void setSelectionListener(BaseRecyclerAdapter.OnItemClickListener<String> selectionListener) {
        this.selectionListener = selectionListener;
    }
}
