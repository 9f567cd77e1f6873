/*
 * Connects the item_gateway_add layout and exposes four captured children: a subscribe button, an
 * icon, and text views for the gateway's MAC and name. The inflate overloads build a new tree, and
 * the bind overloads wrap an existing root. Overloads without a component argument pass
 * DataBindingUtil's default component. The constructor takes the views in alphabetical field
 * order, which is not the order in which the concrete subclass finds them.
 */
package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralralio.homecontroller.R;

public abstract class ItemGatewayAddBinding extends ViewDataBinding {

    public ItemGatewayAddBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnSubscribe, ImageView ivIcon,
        TextView tvGatewayMac, TextView tvGatewayName
    ) {
        // The four views arrive already looked up and cast; here they are only assigned to final
        // fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubscribe = btnSubscribe;
        this.ivIcon = ivIcon;
        this.tvGatewayMac = tvGatewayMac;
        this.tvGatewayName = tvGatewayName;
    }

    @NonNull
    public static ItemGatewayAddBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemGatewayAddBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Passing a null parent with attachToRoot false returns the card root unattached.
        return ViewDataBinding.<ItemGatewayAddBinding>inflateInternal(inflater, R.layout.item_gateway_add, null, false, component);
    }

    @NonNull
    public static ItemGatewayAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot) {
        // The caller's parent and attach flag are passed on unchanged, together with the default
        // component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemGatewayAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemGatewayAddBinding>inflateInternal(inflater, R.layout.item_gateway_add, root, attachToRoot, component);
    }

    public static ItemGatewayAddBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemGatewayAddBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an item_gateway_add tree, because the result is cast to
        // this type.
        return (ItemGatewayAddBinding)bind(component, view, R.layout.item_gateway_add);
    }

    // views
    @NonNull
    public final Button btnSubscribe;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvGatewayMac;
    /**
     * tvGatewayName comes last in the constructor's arguments even though its slot is earlier than
     * tvGatewayMac's.
     */
    @NonNull
    public final TextView tvGatewayName;
}
