/*
 * Base RecyclerView adapter that keeps a context and an inflater, a holder that carries its view
 * binding, and one shared item-click listener for subclasses to call from their bind code.
 */
package com.ralralio.homecontroller.devicemanage.gateway.base;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * 基类 adapter,保存 binding,提供 item 点击监听器统一设置
 */
public abstract class BaseAdapter<B extends ViewBinding> extends RecyclerView.Adapter<BaseAdapter.Holder<B>> {

    public final Context context;
    public final LayoutInflater inflater;
    /**
     * The listener stays null until set; GatewaySelectAdapter checks for null before calling it,
     * but FunctionItemAdapter does not.
     */
    public OnItemClickListener listener;

    public BaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void etOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * The holder's item view is the binding's root, so subclasses reach the row's views through
     * the binding field.
     */
    public static class Holder<B extends ViewBinding> extends RecyclerView.ViewHolder {
        public B binding;

        public Holder(B binding) {
            super(binding.getRoot());

            this.binding = binding;
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }
}
