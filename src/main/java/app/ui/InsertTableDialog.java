/*
 * Bottom sheet with two number wheels for a table's rows and columns, each from 1 to 99. The
 * labels are built once in the constructor and shared by both pickers. The done button calls the
 * result listener's onConfirm with this dialog without dismissing it, and the listener reads
 * getRows and getColumns.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixlanix.writer.R;

import java.util.ArrayList;
import java.util.List;

import app.callback.DialogCallback;
import app.widget.BaseBottomSheetDialog;

public class InsertTableDialog extends BaseBottomSheetDialog {
    private String[] values;
    private NumberPicker rowsPicker;
    private NumberPicker columnsPicker;
    private DialogCallback<InsertTableDialog> resultListener;
    private TextView titleView;
    private ImageView primaryButton;

    public InsertTableDialog(Context context) {
        super(context);
        values = createValues();
    }

    /**
     * Builds the labels "1" to "99"; the loop stops before 100, giving 99 entries.
     */
    public String[] createValues() {
        List<String> list = new ArrayList<>();

        for (int i = 1; i < 100; i++) {
            list.add(Integer.toString(i));
        }

        return list.toArray(new String[list.size()]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_insert_table);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.insert_table);

        primaryButton = findViewById(R.id.iv_primary_button);
        primaryButton.setImageResource(R.drawable.ic_done);
        primaryButton.setVisibility(View.VISIBLE);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != resultListener) {
                    resultListener.onConfirm(InsertTableDialog.this);
                }
            }
        });

        rowsPicker = findViewById(R.id.number_picker_rows);
        // With min 1 and max values.length, the picker labels value v with values[v - 1], so value
        // 3 shows "3" and every label equals the number returned.
        rowsPicker.setDisplayedValues(values);
        // The range is not set yet; the value ends at 1 once setMinValue raises it to the minimum.
        rowsPicker.setValue(1);
        rowsPicker.setMinValue(1);
        rowsPicker.setMaxValue(values.length);
        rowsPicker.setWrapSelectorWheel(true);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // numbers are picked by scrolling and no keyboard opens.
        rowsPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        rowsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {

            }
        });

        columnsPicker = findViewById(R.id.number_picker_columns);
        columnsPicker.setDisplayedValues(values);
        columnsPicker.setValue(1);
        columnsPicker.setMinValue(1);
        columnsPicker.setMaxValue(values.length);
        columnsPicker.setWrapSelectorWheel(true);
        columnsPicker.setWrapSelectorWheel(true);
        columnsPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        columnsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {

            }
        });
    }

    public int getColumns() {
        // Returns 1 to 99, read from the picker at call time; the picker exists only after
        // onCreate.
        return columnsPicker.getValue();
    }

    public int getRows() {
        return rowsPicker.getValue();
    }

    public void setResultListener(DialogCallback resultListener) {
        this.resultListener = resultListener;
    }
}
