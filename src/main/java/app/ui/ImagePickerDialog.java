/*
 * Shows a bottom sheet grid of the files found in the assets storage folder, newest first. Taps
 * toggle selection, and the done button shows the selected count. onCreate wires the views and
 * adapter before starting loadImageFiles, whose background task fills the adapter on success. The
 * header buttons and the done button do not act on the selection themselves; they hand this dialog
 * to the DialogCallback, which can read the picks through getSelectedFiles.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.DialogCallback;
import app.data.FileStore;
import app.log.Logger;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;
import app.ui.adapter.CoverFileAdapter;
import app.util.DrawableUtils;
import app.util.LayoutUtils;
import app.util.StorageFolders;
import app.widget.BaseBottomSheetDialog;
import app.widget.BaseRecyclerAdapter;

import com.ixlanix.writer.R;
import com.ixlanix.writer.common.FileItemComparator;
import com.ixlanix.writer.common.SortOrder;
import com.ixlanix.writer.common.SortType;
import com.ixlanix.writer.entity.FileEntity;
import com.ixlanix.writer.item.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A dialog that allows users to pick image files.
 */
public class ImagePickerDialog extends BaseBottomSheetDialog {
    /**
     * Holds the loaded items and their selection flags. It is created in onCreate, so
     * getSelectedFiles and the load callback need onCreate to have run.
     */
    private CoverFileAdapter mediaAdapter;

    private RecyclerView imageList;

    private DialogCallback<ImagePickerDialog> callback;

    public ImagePickerDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void loadImageFiles() {
        TaskRunner.execute(new BackgroundTask<List<FileItem<FileEntity>>>() {
            @Override
            public List<FileItem<FileEntity>> doInBackground() {
                List<FileItem<FileEntity>> fileItems = new ArrayList<>();
                File assets = new File(StorageFolders.getAssetsFolder());
                // listFiles returns null when the folder is missing, is not a directory or cannot
                // be read. That case is treated like an empty folder and yields an empty list.
                File[] files = assets.listFiles();
                if (files != null && files.length != 0) {
                    for (File file : files) {
                        // Every entry is added, whatever its type and whether or not it is a
                        // directory, since no filter is applied here.
                        fileItems.add(FileStore.toItemFromFile(file));
                    }
                    try {
                        // Sorting by modified time descending puts the most recently changed file
                        // first. If the comparator throws, the error is logged and the list is
                        // returned in listing order.
                        Collections.sort(fileItems, new FileItemComparator(SortType.MODIFIED, SortOrder.DESCENDING));
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
                return fileItems;
            }
        }, new TaskCallback<List<FileItem<FileEntity>>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<FileItem<FileEntity>> result) {
                // replaceAll swaps in the whole new list. The empty-state background is then
                // applied to the grid when the adapter ended up with no items.
                mediaAdapter.replaceAll(result);
                applyBackground(DrawableUtils.getEmptyBackground(getContext()), mediaAdapter.isEmpty(), imageList);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_image);

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.insert_image);

        ImageView primaryButton = findViewById(R.id.iv_primary_button);
        primaryButton.setImageResource(R.drawable.ic_create);
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each header button and the done button do nothing while no callback is set. A
                // callback exception is logged instead of propagating out of the click handler.
                if (callback != null) {
                    try {
                        callback.onPrimary(ImagePickerDialog.this);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        });

        ImageView secondaryButton = findViewById(R.id.iv_secondary_button);
        secondaryButton.setImageResource(R.drawable.ic_take_photo);
        secondaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    try {
                        callback.onSecondary(ImagePickerDialog.this);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        });

        // the button finishes selecting images
        final TextView doneButton = findViewById(R.id.button_positive);
        doneButton.setText(getStringRes(R.string.done));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    try {
                        callback.onConfirm(ImagePickerDialog.this);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        });

        mediaAdapter = new CoverFileAdapter(getContext(), R.layout.item_media);
        mediaAdapter.setSelectionMode(true);
        mediaAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<FileItem<FileEntity>>() {
            @Override
            public void onItemClick(View v, FileItem item) {
                // Toggles the tapped item and recomputes the count from the adapter, so the label
                // follows the selection. With two items selected, the selected_image_count format
                // string receives 2; deselecting the last one restores the plain done text.
                item.setSelected(!item.isSelected());
                mediaAdapter.refreshRange();
                int count = mediaAdapter.getSelectedCount();
                if (count > 0) {
                    doneButton.setText(String.format(getStringRes(R.string.selected_image_count), count));
                } else {
                    doneButton.setText(R.string.done);
                }
            }
        });

        imageList = findViewById(R.id.recycler_view);
        imageList.addItemDecoration(LayoutUtils.createSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.dp_4)));
        // Wide screens get four columns, others three.
        imageList.setLayoutManager(LayoutUtils.createGridLayoutManager(LayoutUtils.isWideScreen(getContext()) ? 4 : 3));
        imageList.setAdapter(mediaAdapter);

        // Loading runs last because its success handler uses mediaAdapter and imageList, both
        // assigned above.
        loadImageFiles();
    }

    /**
     * Returns the list of files that are selected by people.
     *
     * @return The list of selected files
     */
    public List<FileItem> getSelectedFiles() {
        return mediaAdapter.getSelectedItems();
    }

    public void setCallback(DialogCallback<ImagePickerDialog> callback) {
        this.callback = callback;
    }
}
