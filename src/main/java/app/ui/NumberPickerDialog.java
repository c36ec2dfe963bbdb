/*
 * A bottom sheet that shows a NumberPicker over a caller-supplied array of strings and hands
 * itself to a confirm callback when the done button is tapped. The title, description and values
 * must be set before the dialog is created, because onCreate reads them, including the length of
 * the values array. The picker works in 1-based positions into that array. The chosen position is
 * kept in a field and put back into the picker each time the window regains focus.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;

import com.ixlanix.writer.R;

import app.widget.BaseBottomSheetDialog;
import app.callback.DialogCallback;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class NumberPickerDialog extends BaseBottomSheetDialog {
    private String title;
    /**
     * This is a 1-based position into values, not an array index. The default of 1 is the first
     * entry.
     */
    private int value = 1;
    private TextView titleView;
    private ImageView confirmButton;
    private DialogCallback<NumberPickerDialog> confirmListener;
    private NumberPicker numberPicker;
    private OnValueChangeListener valueListener;

    private String[] values;
    private String description;
    private TextView descriptionView;

    public NumberPickerDialog(Context context) {
        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_number_picker);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(title);

        descriptionView = findViewById(R.id.tv_description);
        descriptionView.setText(description);

        // The shared primary button is turned into a visible done button. Confirming does not
        // close the dialog; the callback decides that.
        confirmButton = findViewById(R.id.iv_primary_button);
        confirmButton.setImageResource(R.drawable.ic_done);
        confirmButton.setVisibility(View.VISIBLE);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null)
                    confirmListener.onConfirm(NumberPickerDialog.this);
            }
        });


        numberPicker = findViewById(R.id.number_picker);
        numberPicker.setDisplayedValues(values);
        // The range runs from 1 to values.length, so positions match displayed entries. For
        // example, values {"A","B","C"} give the range 1 to 3, and picking "C" gives 3.
        numberPicker.setMinValue(1);//from array first value
        //Specify the maximum value/number of NumberPicker
        numberPicker.setMaxValue(values.length);

        numberPicker.setWrapSelectorWheel(true);
        //Disable Number Picker Keyboard Edit Text Android
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        numberPicker.setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The pick is stored before the outside listener runs, so a later regain of focus
                // shows the last pick and not the value first set.
                value = newVal;
                if (valueListener != null) {
                    try {
                        // Exceptions from the caller's listener are logged so that the picker
                        // keeps working.
                        valueListener.onValueChange(picker, oldVal, newVal);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // The value is applied each time the window gains focus, so the value set through
            // setValue, or the one last picked, is shown. It must lie between 1 and values.length.
            numberPicker.setValue(value);
        }
    }

    /**
     * Builds the labels "1" to count. For example, 3 gives {"1","2","3"}, so each position equals
     * the number shown. A count of 0 or less gives an empty array.
     */
    public static String[] createNumberStrings(int count) {
        List<String> values = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            int value = i + 1;
            values.add(Integer.toString(value));
        }


        return values.toArray(new String[values.size()]);
    }

    public void setValue(int value) {
        // This only stores the position. The picker shows it at the next gain of window focus, so
        // it can be called before or after show.
        this.value = value;
    }

    public void setConfirmListener(DialogCallback<NumberPickerDialog> confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setValueListener(OnValueChangeListener valueListener) {
        this.valueListener = valueListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValues(String[] values) {
        this.values = values;
    }
}
