/*
 * A bottom sheet that lists theme style ids for selection and forwards each tap to a listener set
 * through setListener. onCreate builds the FabAdapter and RecyclerView. onAttachedToWindow fills
 * the adapter from ThemeManager.getThemeNames, leaving out Theme131313.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlanix.writer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.data.ThemeManager;
import app.ui.adapter.FabAdapter;
import app.util.LayoutUtils;
import app.widget.BaseBottomSheetDialog;
import app.widget.BaseRecyclerAdapter;

public class ThemeDialog extends BaseBottomSheetDialog implements BaseRecyclerAdapter.OnItemClickListener<Integer> {
    private TextView primaryButton;
    private TextView titleView;

    private RecyclerView recyclerView;
    private FabAdapter adapter;

    private BaseRecyclerAdapter.OnItemClickListener<Integer> listener;

    public ThemeDialog(Context context) {
        super(context);
    }

    /**
     * The dialog itself is the adapter's click listener; taps are passed on to the outside
     * listener, and dropped while it is null.
     */
    @Override
    public void onItemClick(View view, Integer themeId) {
        if (listener != null) {
            listener.onItemClick(view, themeId);
        }
    }

    public void setListener(BaseRecyclerAdapter.OnItemClickListener<Integer> listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The list order follows the key iteration order of the map that ThemeManager returns.
        Map<Integer, String> themeNames = ThemeManager.getThemeNames();

        List<Integer> themes = new ArrayList<>();

        for (Integer id : themeNames.keySet()) {
            // The Theme131313 style is never offered in this list.
            if (R.style.Theme131313 == id) {
                continue;
            }
            themes.add(id);
        }
        // The list is rebuilt on each attach, and this relies on onCreate having already created
        // the adapter.
        adapter.replaceAll(themes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_theme);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.theme);
        primaryButton = findViewById(R.id.tv_primary_button);
        primaryButton.setText(getStringRes(R.string.done));
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The adapter uses the item_theme row layout, and the dialog registers itself as the click
        // target.
        adapter = new FabAdapter(getContext(), R.layout.item_theme);
        adapter.setClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(LayoutUtils.createLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }
}
