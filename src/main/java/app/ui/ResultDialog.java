/*
 * Bottom sheet that lists an upload task's items and keeps them current while shown. The items are
 * added once, when the sheet first reaches the expanded state. After that, each uploader event
 * except onPrepare posts an adapter refresh. Long-pressing an item's action view retries that item
 * through TaskRunner. The uploader is read by the expand callback and the retry path as well as by
 * onStart and onStop.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixlanix.writer.R;

import java.util.List;

import app.callback.UploadListener;
import task.TaskRunner;
import app.ui.adapter.UploadTaskAdapter;
import app.upload.UploadItem;
import upload.UploadTask;
import app.util.LayoutUtils;
import app.widget.BaseBottomSheetDialog;
import app.widget.BaseRecyclerAdapter;

/**
 * Bottom sheet listing the uploader's items. setUploader must be called before the dialog is
 * shown, because onStart registers a listener on the uploader.
 */
public class ResultDialog extends BaseBottomSheetDialog {
    private RecyclerView recyclerView;
    private TextView titleView;
    private UploadTaskAdapter adapter;
    /**
     * Set through setUploader; read on the UI side and inside the Runnable given to TaskRunner for
     * retries.
     */
    private UploadTask uploader;
    private TextView primaryButton;

    public ResultDialog(Context context) {
        super(context);
        setExpanded(true);
    }

    private void retryTask(UploadItem item) {
        // The retry runs inside a Runnable handed to TaskRunner rather than directly in the
        // long-press handler.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                uploader.retry(item);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_upload_task_list);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(getStringRes(R.string.upload));

        primaryButton = findViewById(R.id.tv_primary_button);
        primaryButton.setText(getStringRes(R.string.done));
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        adapter = new UploadTaskAdapter(getContext(), R.layout.item_upload_task);
        adapter.setChildLongClickListener(new BaseRecyclerAdapter.OnItemChildLongClickListener<UploadItem>() {
            @Override
            public void onItemChildLongClick(View view, UploadItem item) {
                // Only a long press on the action icon retries; long presses on other child views
                // are ignored.
                if (R.id.iv_action == view.getId()) {
                    retryTask(item);
                }
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(LayoutUtils.createItemAnimator());
        recyclerView.setLayoutManager(LayoutUtils.createLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Removing the callback first makes the items load once per created dialog, so
                // collapsing and expanding again does not add them twice.
                if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                    getBehavior().removeBottomSheetCallback(this);
                    // Because loading waits for expansion, the list stays empty until the sheet
                    // has fully opened.
                    adapter.addAll(uploader.getTasks());
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * The listener is on the uploader only while the dialog shows, so a dismissed dialog is not
     * kept by it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        uploader.addListener(uploadListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        uploader.removeListener(uploadListener);
    }

    public void setUploader(UploadTask uploader) {
        this.uploader = uploader;
    }

    /**
     * The field initialiser runs at construction, so the listener exists before onStart adds it.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onStart(UploadItem task) {
            // The refresh is posted rather than run inside the listener call, so adapter changes
            // happen on the dialog's posted queue whatever thread reports the event.
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.refreshRange();
                }
            });
        }

        @Override
        public void onPrepare() {

        }

        @Override
        public void onComplete(List<UploadItem> list) {
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.refreshRange();
                }
            });
        }

        @Override
        public void onError(Exception ex) {
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.refreshRange();
                }
            });
        }

        @Override
        public void onSuccess(UploadItem task) {
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.refreshRange();
                }
            });
        }

        @Override
        public void onFailure(UploadItem task) {
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.refreshRange();
                }
            });
        }

        @Override
        public void onStop() {
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.refreshRange();
                }
            });
        }
    };
}
