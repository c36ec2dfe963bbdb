/*
 * A full-width popup that lists the paths kept by the shared RecentFiles instance and passes taps
 * on them to a listener set by the caller. The list is filled once in the constructor. The clear
 * button empties both the recorded list and the adapter and then saves the history.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlanix.writer.R;

import java.util.Iterator;

import app.data.ThemeUtils;
import app.ui.adapter.DisplayNameAdapter;
import app.util.LayoutUtils;
import app.util.RecentFiles;
import app.widget.BasePopupWindow;
import app.widget.BaseRecyclerAdapter;

public class PathPopupWindow extends BasePopupWindow {
    private RecyclerView recyclerView;
    private DisplayNameAdapter adapter;
    private BaseRecyclerAdapter.OnItemClickListener<String> itemListener;
    /**
     * All popups share this single history instance, so clearing here affects every reader of it.
     */
    private RecentFiles pathHistory = RecentFiles.getInstance();

    public PathPopupWindow(Context context) {
        super(context);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setElevation(context.getResources().getDimensionPixelSize(R.dimen.dp_12));


        View view = LayoutInflater.from(context).inflate(R.layout.window_path, null, false);
        setContentView(view);

        setBackgroundDrawable(new ColorDrawable(ThemeUtils.getColorAttr(context, R.attr.colorSurface)));

        ImageView clearButton = findContentView(R.id.iv_empty);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Entries are removed through the iterator, which edits the list recordCurrentPath
                // returns, and the same string is removed from the adapter. Calling save
                // afterwards persists the empty history.
                Iterator<String> iterator = pathHistory.recordCurrentPath().iterator();
                while (iterator.hasNext()) {
                    String string = iterator.next();
                    iterator.remove();
                    adapter.remove(string);
                }
                pathHistory.save();
            }
        });

        adapter = new DisplayNameAdapter(context, R.layout.item_path);
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String item) {
                // Taps go on to the caller only when a listener is set, and the popup does not
                // close itself.
                if (itemListener != null)
                    itemListener.onItemClick(view, item);
            }
        });

        // The adapter is filled only here, so history recorded after the popup is built shows up
        // only in a new popup.
        adapter.addAll(pathHistory.recordCurrentPath());
        recyclerView = findContentView(R.id.recycler_view);
        recyclerView.setLayoutManager(LayoutUtils.createLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public void setItemListener(BaseRecyclerAdapter.OnItemClickListener<String> itemListener) {
        this.itemListener = itemListener;
    }
}
