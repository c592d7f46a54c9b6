/*
 * Popup for an empty result, showing a message together with an image.
 */
package com.prilatec.weatherapp.popWindow;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilatec.weatherapp.R;

/**
 * 未查询到数据窗口
 */
public class NoDataWindow extends PopupWindow{
    private View view;

    public NoDataWindow(View contentView, int width, int height){
        super(contentView, width, height);
        this.view = contentView;

    }

    /**
     * 显示
     * @param text 提示文字
     * @param res 图片
     */
    public void show(String text, int res) {
        // Both views are looked up on each call; res must be a drawable resource id, and the
        // window itself is not displayed here.
        TextView tvNoData = view.findViewById(R.id.tv_no_data);
        tvNoData.setText(text);

        ImageView ivNoData = view.findViewById(R.id.iv_no_data);
        ivNoData.setImageResource(res);
    }
}
