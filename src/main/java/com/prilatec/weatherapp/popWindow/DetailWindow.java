/*
 * Popup that shows a block of text in its tv_pop_detail view.
 */
package com.prilatec.weatherapp.popWindow;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilatec.weatherapp.R;

/**
 * 详细信息窗口
 */
public class DetailWindow extends PopupWindow{
    private View view;

    public DetailWindow(View contentView, int width, int height){
        super(contentView, width, height);
        this.view = contentView;

    }

    /**
     * Only sets the text; the caller must still display the window.
     */
    public void show(String text) {
        TextView tvContent = view.findViewById(R.id.tv_pop_detail);
        tvContent.setText(text);
    }
}
