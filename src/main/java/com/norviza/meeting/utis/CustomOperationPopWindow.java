/*
 * Builds a full-width popup, only as tall as its content, holding a RecyclerView backed by
 * FileAdapter. The list is filled with the given entries at construction. FileAdapter receives a
 * download folder under the app cache and the MainActivity. showPopupWindow dims the host
 * activity's window to half opacity, then anchors the popup below the given view.
 */
package com.norviza.meeting.utis;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norviza.meeting.MainActivity;
import com.norviza.meeting.R;
import com.norviza.meeting.UAApplication;
import com.norviza.meeting.adapter.FileAdapter;
import com.norviza.meeting.bean.LabelFileBean;

import java.util.List;

/**
 * Lists a folder item's files under the tapped item; a tap downloads and opens one.
 */
public class CustomOperationPopWindow extends PopupWindow {
    private Activity context;

    public CustomOperationPopWindow(Activity context, List<LabelFileBean.DataBean> fileList, MainActivity mainActivity) {
        this.context = context;
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        FileAdapter fileAdapter = new FileAdapter(context, R.layout.item_file,
                UAApplication.getApplication().getCacheDir().getAbsolutePath() + "/IBUCGMT/", mainActivity);
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setNewData(fileList);
        setContentView(recyclerView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background set below, lets a tap outside
        // the popup or Back dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void showPopupWindow(View parent) {
        //设置透明度
        Window window = context.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // An alpha of 0.5 dims the whole activity window, not just the area behind the popup.
        lp.alpha = 0.5f;
        window.setAttributes(lp);
        // Places the popup directly below parent, aligned with its left edge.
        showAsDropDown(parent);
    }
}
