/*
 * Lets the user pick a number from cells "1" to "12" or type one, and passes the trimmed text to
 * the subclass's onConfirm. A cell tap only fills the input field. Confirming is what calls
 * onConfirm, and the dialog closes only when onConfirm returns true. The setters change views that
 * already exist, so they work before and after show().
 */
package com.melrivel.roundtable.mobile.view.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.R;

/**
 * A number picker: a grid of 1..12, plus a field for any other number. The setters may be called
 * before or after show(). Subclasses decide what 确定 does; returning true from onConfirm closes it.
 */
public abstract class GridPickerDialog extends ConfirmDialog {
    private TextView tvTitle;
    private TextView tvDesc;
    /**
     * protected so that subclasses can read whether it is checked.
     */
    protected CheckBox cbCheck;
    private EditText etValue;

    protected GridPickerDialog(Context context) {
        super(context, R.layout.dialog_grid_picker);
        tvTitle = findViewById(R.id.tv_dialog_title);
        tvDesc = findViewById(R.id.tv_dialog_desc);
        cbCheck = findViewById(R.id.cb_dialog_check);
        etValue = findViewById(R.id.et_dialog_input);
        // Cell position p shows p + 1: position 0 is "1", position 11 is "12".
        final String[] numbers = new String[12];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = String.valueOf(i + 1);
        }
        GridView grid = findViewById(R.id.gv_dialog_grid);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, numbers));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap replaces whatever was typed, and the caret goes to the end so further
                // typing appends.
                etValue.setText(numbers[position]);
                etValue.setSelection(numbers[position].length());
            }
        });
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With false the dialog stays open, so the subclass can show a toast and let the
                // user correct the value.
                if (onConfirm(etValue.getText().toString().trim())) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Receives the picked or typed number, possibly "". True closes the dialog.
     */
    protected abstract boolean onConfirm(String value);

    /**
     * This overloads Dialog.setTitle with a String parameter and writes into the layout's own
     * title view, since the window has none. It returns this so calls can be chained.
     */
    public GridPickerDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * Sets the text and makes the description visible in one call.
     */
    public GridPickerDialog setDesc(String desc) {
        tvDesc.setText(desc);
        tvDesc.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Shows the check box with this label; it starts unchecked.
     */
    public GridPickerDialog setCheckBox(String text) {
        cbCheck.setText(text);
        cbCheck.setVisibility(View.VISIBLE);
        return this;
    }
}
