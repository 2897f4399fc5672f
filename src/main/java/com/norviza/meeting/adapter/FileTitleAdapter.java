/*
 * Lays out a row of label tabs, each sized to an equal share of the screen width, and highlights
 * the selected one. A tap moves the highlight to that tab and passes its label id to
 * MainActivity.toNextTitle.
 */
package com.norviza.meeting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.norviza.meeting.MainActivity;
import com.norviza.meeting.R;
import com.norviza.meeting.base.BaseMyRecyclerAdapter;
import com.norviza.meeting.base.BaseMyRecyclerHolder;
import com.norviza.meeting.bean.LabelBean;

import java.util.List;

public class FileTitleAdapter extends BaseMyRecyclerAdapter<LabelBean.DataBean> {

    private int size;
    private MainActivity mainActivity;

    public FileTitleAdapter(Context context, int layoutResId, MainActivity mainActivity, int size) {
        super(context, layoutResId);
        this.mainActivity = mainActivity;
        this.size = size;
    }

    @Override
    public BaseMyRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        WindowManager manager = mainActivity.getWindowManager();
        Display display = manager.getDefaultDisplay();
        int w_screen = display.getWidth();
        // With a 1080-pixel screen and size 4, each tab is 270 pixels wide; size must be non-zero
        // or the division throws.
        inflate.getLayoutParams().width = w_screen / size;      //设置itemView的宽为屏幕宽度的 1 / size
        return new BaseMyRecyclerHolder(inflate);
    }

    @Override
    public void convert(BaseMyRecyclerHolder holder, final List<LabelBean.DataBean> items, final int position) {
        holder.setText(R.id.tvName, items.get(position).getLabel());
        RelativeLayout rl = holder.getView(R.id.rl_item);
        // Only the row at mLastCheckedPosition gets the highlight colour; every other row gets the
        // normal one, which also resets recycled views.
        if (position == mLastCheckedPosition) {
            rl.setBackgroundColor(Color.parseColor("#ff4001"));
        } else {
            rl.setBackgroundColor(Color.parseColor("#1ca088"));
        }
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheck(position);
                mainActivity.toNextTitle(items.get(position).getLabelId());
            }
        });
    }

    /**
     * Starts at 0, so the first tab is highlighted before any tap.
     */
    private int mLastCheckedPosition = 0;

    public void setCheck(int position) {
        mLastCheckedPosition = position;
        // A full refresh is needed because the previously highlighted row must be redrawn too.
        notifyDataSetChanged();
    }

}
