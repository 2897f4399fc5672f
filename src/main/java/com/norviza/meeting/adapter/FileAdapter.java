/*
 * Binds file entries to list rows, showing each name without its extension, the creation time and
 * an icon picked by extension. Tapping a row opens a popup listing the entry's child files when it
 * has any; otherwise it downloads the file into the given folder. After a successful download, a
 * jpg, jpeg or png goes to ShowPhotoActivity and any other file goes to UATBSFileViewActivity.
 * MainActivity's loading dialog covers the transfer and is dismissed on success or error.
 */
package com.norviza.meeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.norviza.meeting.MainActivity;
import com.norviza.meeting.R;
import com.norviza.meeting.ShowPhotoActivity;
import com.norviza.meeting.TBSUtils.UATBSFileViewActivity;
import com.norviza.meeting.base.BaseMyRecyclerAdapter;
import com.norviza.meeting.base.BaseMyRecyclerHolder;
import com.norviza.meeting.bean.LabelFileBean;
import com.norviza.meeting.utis.CustomOperationPopWindow;
import com.norviza.meeting.utis.MacUtil;
import com.norviza.meeting.utis.OnMultiClickListener;
import com.norviza.meeting.utis.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.List;

public class FileAdapter extends BaseMyRecyclerAdapter<LabelFileBean.DataBean> {

    private MainActivity mainActivity;
    /**
     * Folder that downloads are saved in; paths are built by plain string concatenation, so it is
     * expected to end with a separator.
     */
    private String filePath;

    public FileAdapter(Context context, int layoutResId, String filePath, MainActivity mainActivity) {
        super(context, layoutResId);
        this.filePath = filePath;
        this.mainActivity = mainActivity;
    }

    @Override
    public void convert(final BaseMyRecyclerHolder holder, final List<LabelFileBean.DataBean> items, final int position) {
        holder.setText(R.id.tvName, getFileNameNoEx(items.get(position).getName()));
        // The time string also goes through getFileNameNoEx, so anything from its last dot onward
        // is dropped.
        holder.setText(R.id.tvTime, getFileNameNoEx(items.get(position).getCreateTime()));
        ImageView imageView = holder.getView(R.id.ivFileImg);
        final String url = items.get(position).getUrl();
        final String name = items.get(position).getName();
        final String id = items.get(position).getId();
        String extensionName = getExtensionName(name);
        // Extension tests are exact and case-sensitive: "Minutes.DOCX" falls through to the
        // generic ic_item icon.
        if ("doc".equals(extensionName) || "docx".equals(extensionName)) {
            imageView.setBackgroundResource(R.drawable.ic_word);
        } else if ("pdf".equals(extensionName) || "pdfx".equals(extensionName)) {
            imageView.setBackgroundResource(R.drawable.ic_pdf);
        } else if ("xls".equals(extensionName) || "xlsx".equals(extensionName)) {
            imageView.setBackgroundResource(R.drawable.ic_excel);
        } else if ("ppt".equals(extensionName) || "pptx".equals(extensionName) || "dps".equals(extensionName)) {
            imageView.setBackgroundResource(R.drawable.ic_ppt);
        } else if ("jpg".equals(extensionName) || "jpeg".equals(extensionName) || "png".equals(extensionName)) {
            imageView.setBackgroundResource(R.drawable.ic_photo);
        } else {
            imageView.setBackgroundResource(R.drawable.ic_item);
        }
        holder.getView(R.id.rl_item).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Entries with a non-empty child list never download themselves; the popup is
                // shown for them instead.
                if (items.get(position).getFileList() != null && items.get(position).getFileList().size() > 0) {
                    final CustomOperationPopWindow customOperationPopWindow = new CustomOperationPopWindow(mainActivity, items.get(position).getFileList(), mainActivity);
                    customOperationPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            //设置透明度
                            Window window = mainActivity.getWindow();
                            WindowManager.LayoutParams lp = window.getAttributes();
                            // Alpha 1.0 returns the activity window to full opacity once the popup
                            // goes away.
                            lp.alpha = 1.0f;
                            window.setAttributes(lp);
                            customOperationPopWindow.dismiss();
                        }
                    });
                    customOperationPopWindow.showPopupWindow(holder.getView(R.id.tvName));
                } else {
                    // url, name and id were captured when the row was bound, so the click acts on
                    // that row's item.
                    downLoad(url, filePath, name, id);
                }

            }
        });
    }

    /**
     * 只有文件名字不要文件后缀名
     */
    public static String getFileNameNoEx(String filename) {
        // Cuts at the last dot: "plan.v2.pdf" gives "plan.v2" and ".pdf" gives an empty string,
        // while null, empty or dotless names come back unchanged.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    /**
     * 只要文件后缀名
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // The dot must not be the final character: "scan.png" gives "png", while "scan." or a
            // dotless name is returned whole.
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    private void downLoad(final String url, final String filePath, final String fileName, final String id) {
        mainActivity.showLoadingDialog();
        // The id prefix separates same-named files from different entries, and File.getName keeps
        // only the last path segment, so "7_docs/a.pdf" is saved as "a.pdf".
        final String localName = new File(id + "_" + fileName).getName();
        // The request is tagged with this adapter and carries the value from MacUtil.getMac as the
        // "mac" parameter; FileCallback writes the body into filePath under localName.
        OkGo.<File>get(url).tag(this).params("mac", MacUtil.getMac(context)).execute(new FileCallback(filePath, localName) {  //文件下载时可以指定下载的文件目录和文件名
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
                Log.i("测onFinish", "开始下载文件DDDDD");
            }

            @Override
            public void onSuccess(Response<File> response) {
                Log.i("测onFinish", "下载文件成功DDDDD" + response.body().length());
                mainActivity.dismissLoadingDialog();
                String extensionName = getExtensionName(fileName);
                // This is the same image check as the icon choice, so a file shown with the photo
                // icon opens in the zoom viewer and everything else opens in the TBS reader.
                if ("jpg".equals(extensionName) || "jpeg".equals(extensionName) || "png".equals(extensionName)) {
                    Intent intent = new Intent(context, ShowPhotoActivity.class);
                    intent.putExtra("imageUrl", filePath + localName);
                    intent.putExtra("title", getFileNameNoEx(fileName));
                    context.startActivity(intent);
                } else {
                    Log.i("测onFinish", "下载文件成功DDDDD" + filePath + localName);
                    Log.i("测onFinish", "下载文件完成DDDDD");
                    Intent intent = new Intent(context, UATBSFileViewActivity.class);
                    intent.putExtra("localFilePath", filePath + localName);
                    intent.putExtra("shownTitle", getFileNameNoEx(fileName));
                    intent.putExtra("shareUrl", "");
                    intent.putExtra("isShare", "");
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                // The loading dialog is dismissed here as on success, so it does not stay up after
                // a failed transfer.
                mainActivity.dismissLoadingDialog();
                ToastUtil.showToast(context, "网络连接失败,请重新尝试！");
                Log.i("测onFinish", "下载文件出错DDDDD" + response.message());
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                Log.i("测onFinish", "文件下载的进度DDDDD" + progress.fraction);
            }
        });
    }

}
