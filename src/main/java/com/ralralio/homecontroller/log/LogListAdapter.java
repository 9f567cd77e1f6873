/*
 * Lists log files held in a SortedList. A tap opens the file in HtmlDocsBrowserActivity through a
 * content or file uri. A long press offers sharing through the system chooser or by email.
 * setFiles must be called before the list is shown, because every callback reads files directly.
 * The email path also needs the context to be a NavigationActivity, for its loading and toast
 * methods.
 */
package com.ralralio.homecontroller.log;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import androidx.annotation.NonNull;

import com.android.zemaillib.callback.IEmailSendListener;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.databinding.ItemLogBinding;
import com.ralralio.homecontroller.utils.EmailUtils;

import java.io.File;

public class LogListAdapter extends RecyclerView.Adapter<LogListAdapter.Holder> {

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * LogPageAdapter creates this list with a SortCallback tied to this adapter, so changes to the
     * list notify this adapter.
     */
    private SortedList<File> files;

    public static class Holder extends RecyclerView.ViewHolder {

        public ItemLogBinding binding;

        public Holder(ItemLogBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public LogListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Casts the context to NavigationActivity. The loading indicator shows at sendStart and is
     * hidden on success or failure, followed by a toast.
     */
    private void sendByEmail(File file) {
        final NavigationActivity activity = (NavigationActivity) context;
        EmailUtils.sendEmail(file, new IEmailSendListener() {

            @Override
            public void sendFailed(String error) {
                activity.hideLoading();
                activity.showToast("发送失败：" + error);
            }

            @Override
            public void sendStart() {
                activity.showLoading();
            }

            @Override
            public void sendSuccess() {
                activity.hideLoading();
                activity.showToast("发送成功");
            }
        });
    }

    /**
     * Sends the file as a text/plain stream through a chooser titled "分享日志".
     */
    private void shareFile(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        Uri contentUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0及以上版本要使用FileProvider
            contentUri =
                    FileProvider.getUriForFile(
                            context,
                            context.getPackageName() + ".fileProvider",
                            file);
        } else {
            contentUri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        context.startActivity(Intent.createChooser(intent, "分享日志"));
    }

    private void viewFile(File file) {
        Intent jumpIntent = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT);
        Uri contentUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0及以上版本要使用FileProvider
            contentUri =
                    FileProvider.getUriForFile(
                            context,
                            context.getPackageName() + ".fileProvider",
                            file);
        } else {
            contentUri = Uri.fromFile(file);
        }
        // Opens the file with its name as the title. HtmlDocsBrowserActivity.to only opens uris
        // ending in .txt or .html, so other log files show a toast instead.
        HtmlDocsBrowserActivity.to(context, file.getName(), contentUri.toString());

    }

    public void setFiles(SortedList<File> files) {
        this.files = files;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.binding.text1.setText(files.get(position).getName());
        holder.itemView.setOnClickListener(view -> {
            viewFile(files.get(position));
        });
        holder.itemView.setOnLongClickListener(view -> {
            new AlertDialog.Builder(context)
                    .setTitle("选择分享方式")
                    .setItems(new String[]{"常用应用分享", "邮件分享"}, (dialog, which) -> {
                        switch (which) {
                            case 0:
                                shareFile(files.get(position));
                                break;
                            case 1:
                                sendByEmail(files.get(position));
                                break;
                        }
                    })
                    .create()
                    .show();
            // Returning true consumes the long press, so the click listener does not also open the
            // file.
            return true;
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemLogBinding.inflate(inflater, parent, false));
    }
}
