/*
 * Shows a single list of choices, either the remind options or the repeat options held by
 * TaskTimeDialog depending on mode, with the current index checked. Tapping a row reports mode and
 * index to the option listener, moves the check and closes the dialog. The back icon closes it
 * without reporting anything. onCreate loads the options before binding views, because the adapter
 * is built from the options list.
 */
package com.teldadex.zhihui.schedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemindRepeatDialog extends Dialog {

    private RecyclerView listView;
    private ImageView backButton;
    private TextView titleView;

    private OptionListener optionListener;
    private CalendarAdapter optionAdapter;

    /**
     * 0 selects the remind list and title; any other value selects the repeat list.
     */
    private int mode; //0提醒选择, 1重复选择
    private int selectedIndex;

    /**
     * Replaced in loadOptions by a fixed-size list backed by the static array, so it must not be
     * added to.
     */
    private List<String> options = new ArrayList<>();

    /**
     * selectedIndex is a position in whichever option array mode selects; it becomes the adapter's
     * checked row.
     */
    protected RemindRepeatDialog(@NonNull Context context, int mode, int selectedIndex) {
        super(context, R.style.dialog_default_style);
        this.mode = mode;
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remind_repeat);

        // Order matters: bindViews hands options to the adapter, and bindListeners uses the views
        // and adapter that bindViews creates.
        loadOptions();
        bindViews();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(v -> dismiss());

        listView.addOnItemTouchListener(new OnItemClickListener<CalendarAdapter>() {
            @Override
            public void onItemClick(CalendarAdapter adapter,
                                    View view,
                                    int position) {
                // optionListener is called without a null check, so setOnOptionListener must be
                // called before the user can tap a row.
                optionListener.onOptionPicked(mode, position);
                optionAdapter.setSelectedPosition(position);
                dismiss();
            }
        });
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.returnIcon);
        titleView = (TextView) findViewById(R.id.tvTitle);
        listView = (RecyclerView) findViewById(R.id.recyclerView);

        if (mode == 0) {
            titleView.setText("提醒");
        } else {
            titleView.setText("重复");
        }

        // The adapter receives the list object loaded in loadOptions, which is why loading runs
        // first.
        optionAdapter = new CalendarAdapter(listView, options, selectedIndex);
        listView.setAdapter(optionAdapter);
    }

    public void setOnOptionListener(OptionListener listener) {
        optionListener = listener;
    }


    private void loadOptions() {
        if (mode == 0) { //提醒选项
            options = Arrays.asList(TaskTimeDialog.remindOptions);
        } else { //重复选项
            options = Arrays.asList(TaskTimeDialog.repeatOptions);
        }
    }

    public interface OptionListener {
        void onOptionPicked(int mode, int selectedIndex);
    }

}
