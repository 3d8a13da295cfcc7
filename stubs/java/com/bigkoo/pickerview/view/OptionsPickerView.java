package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-PickerView's options picker (not served; the library draws wheels): a bottom dialog with a
 * 取消 / 确定 title bar over one list per column. Tapping an option selects it (a linked second column follows the
 * first); 确定 hands the selected indexes to the OnOptionsSelectListener and closes, 取消 just closes.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private List<T> options1Items = new ArrayList<>();
    private List<? extends List<? extends T>> options2Items;
    private int option1;
    private int option2;
    private LinearLayout column1;
    private LinearLayout column2;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options1Items, List<? extends List<? extends T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        option1 = 0;
        option2 = 0;
    }

    public void show() {
        // Unlike the library, which by default adds the picker to the activity's decor view and
        // uses a dialog only when built with isDialog(true), this stub always shows a Dialog.
        Dialog dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);

        LinearLayout bar = new LinearLayout(builder.context);
        bar.setBackgroundColor(builder.titleBgColor);
        TextView cancel = barButton("取消", builder.cancelColor);
        View space = new View(builder.context);
        TextView submit = barButton("确定", builder.submitColor);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View divider = new View(builder.context);
        divider.setBackgroundColor(builder.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout columns = new LinearLayout(builder.context);
        column1 = column(columns);
        column2 = options2Items != null ? column(columns) : null;
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(240)));
        fillColumns();

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (builder.optionsSelectListener != null) {
                builder.optionsSelectListener.onOptionsSelect(option1, option2, 0, v);
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private void fillColumns() {
        fill(column1, options1Items, option1, index -> {
            option1 = index;
            option2 = 0;
            fillColumns();
        });
        if (column2 != null) {
            List<? extends T> items = option1 < options2Items.size() ? options2Items.get(option1) : new ArrayList<T>();
            fill(column2, items, option2, index -> {
                option2 = index;
                fillColumns();
            });
        }
    }

    private interface OnPick {
        void pick(int index);
    }

    private void fill(LinearLayout column, List<? extends T> items, int selected, OnPick onPick) {
        column.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            T item = items.get(i);
            TextView option = new TextView(builder.context);
            option.setText(item == null ? "" : item.toString());
            option.setGravity(Gravity.CENTER);
            option.setPadding(0, dp(10), 0, dp(10));
            option.setTextColor(i == selected ? builder.textColorCenter : builder.textColorOut);
            option.setSelected(i == selected);
            option.setOnClickListener(v -> onPick.pick(index));
            column.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private LinearLayout column(LinearLayout columns) {
        ScrollView scroll = new ScrollView(builder.context);
        LinearLayout column = new LinearLayout(builder.context);
        column.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(column);
        columns.addView(scroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return column;
    }

    private TextView barButton(String text, int color) {
        TextView button = new TextView(builder.context);
        button.setText(text);
        button.setTextColor(color);
        button.setPadding(dp(16), dp(12), dp(16), dp(12));
        return button;
    }

    private int dp(int value) {
        return Math.round(value * builder.context.getResources().getDisplayMetrics().density);
    }
}
