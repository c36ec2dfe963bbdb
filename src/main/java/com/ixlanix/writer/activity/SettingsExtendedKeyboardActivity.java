package com.ixlanix.writer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.ixlanix.writer.R;
import com.ixlanix.writer.base.ExtendedActivity;

import app.keys.ExtendedKeys;
import app.keys.KeyItem;
import app.prefs.Preferences;
import app.util.DragSwipeHelper;
import app.widget.BaseRecyclerAdapter;
import app.widget.ItemViewHolder;

/**
 * Customises the editor's key row (started for request 1011): every key is listed in row order;
 * a tap hides or shows one, a long press drags it to another place. The order and visibility are
 * saved through ExtendedKeys when the screen goes to the background; the reset item brings back
 * the defaults.
 */
public class SettingsExtendedKeyboardActivity extends ExtendedActivity {

    private KeyAdapter adapter;

    /**
     * A key with its show state, icon and name.
     */
    private static class KeyAdapter extends BaseRecyclerAdapter<KeyItem> {

        KeyAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void bindItem(ItemViewHolder holder, int index, KeyItem item) {
            holder.setChecked(R.id.cb_state, item.isVisible());
            holder.setImageResource(R.id.iv_icon, item.getIconRes());
            holder.setSpannableText(R.id.tv_title, item.getName());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_extended_keyboard);
        setToolbarTitleRes(R.string.customize_keys);
        // The editor rebuilds its row whenever this screen returns.
        setResult(RESULT_OK);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new FlexboxLayoutManager(this));
        adapter = new KeyAdapter(this, R.layout.item_extended_key_setting);
        adapter.addAll(ExtendedKeys.sortedKeys());
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<KeyItem>() {
            @Override
            public void onItemClick(View view, KeyItem item) {
                item.setVisible(!item.isVisible());
                adapter.notifyItemChanged(adapter.indexOf(item));
            }
        });
        recyclerView.setAdapter(adapter);
        new DragSwipeHelper(recyclerView).attachToRecyclerView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ExtendedKeys.saveOrder(adapter.getItems());
        for (KeyItem item : adapter.getItems()) {
            Preferences.putBoolean(ExtendedKeys.prefKey(item.getName(), true), item.isVisible());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings_extended_keyboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (R.id.item_reset == item.getItemId()) {
            ExtendedKeys.saveDefaults(this);
            adapter.replaceAll(ExtendedKeys.sortedKeys());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
