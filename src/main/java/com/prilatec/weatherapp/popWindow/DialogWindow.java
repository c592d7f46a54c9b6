/*
 * Loading popup whose single label's text and size can be changed before or while it is shown.
 */
package com.prilatec.weatherapp.popWindow;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilatec.weatherapp.R;

/**
 * 加载窗口
 */
public class DialogWindow extends PopupWindow{
    private View view;

    public DialogWindow(View contentView, int width, int height){
        super(contentView, width, height);
        this.view = contentView;

    }

    /**
     * TextView.setTextSize(float) treats the value as sp units; the label is looked up again on
     * each call.
     */
    public void setTextSize(int size) {
        TextView tvDialog = view.findViewById(R.id.tv_loading);
        tvDialog.setTextSize(size);
    }

    public void show(String text) {
        TextView tvDialog = view.findViewById(R.id.tv_loading);
        tvDialog.setText(text);
    }
}
