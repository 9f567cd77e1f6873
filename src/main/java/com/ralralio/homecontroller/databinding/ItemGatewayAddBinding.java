package com.ralralio.homecontroller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import annotation.NonNullAnnotation;
import annotation.NullableAnnotation;

import com.ralralio.homecontroller.R;

/**
 * Binding for R.layout.item_gateway_add: a subscribe button, an icon, and text views for the
 * gateway name and MAC.
 */
public abstract class ItemGatewayAddBinding extends ViewDataBinding {

    /**
     * Parameters run btnSubscribe, ivIcon, tvGatewayMac, tvGatewayName, which is not the slot
     * order used by the subclass. Swapping the two TextViews still compiles but binds the wrong
     * views.
     */
    public ItemGatewayAddBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnSubscribe, ImageView ivIcon,
        TextView tvGatewayMac, TextView tvGatewayName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubscribe = btnSubscribe;
        this.ivIcon = ivIcon;
        this.tvGatewayMac = tvGatewayMac;
        this.tvGatewayName = tvGatewayName;
    }

    @NonNullAnnotation
    public static ItemGatewayAddBinding inflate(@NonNullAnnotation LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNullAnnotation
    public static ItemGatewayAddBinding inflate(@NonNullAnnotation LayoutInflater inflater,
        @NullableAnnotation Object component) {
        // Inflates with no parent and attachToRoot false. The caller adds the root.
        return ViewDataBinding.<ItemGatewayAddBinding>inflateInternal(inflater, R.layout.item_gateway_add, null, false, component);
    }

    @NonNullAnnotation
    public static ItemGatewayAddBinding inflate(@NonNullAnnotation LayoutInflater inflater, @NullableAnnotation ViewGroup root,
        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNullAnnotation
    public static ItemGatewayAddBinding inflate(@NonNullAnnotation LayoutInflater inflater, @NullableAnnotation ViewGroup root,
        boolean attachToRoot, @NullableAnnotation Object component) {
        // attachToRoot only takes effect when root is non-null.
        return ViewDataBinding.<ItemGatewayAddBinding>inflateInternal(inflater, R.layout.item_gateway_add, root, attachToRoot, component);
    }

    public static ItemGatewayAddBinding bind(@NonNullAnnotation View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemGatewayAddBinding bind(@NonNullAnnotation View view, @NullableAnnotation Object component) {
        // Expects a view inflated from item_gateway_add. The result is cast to this type.
        return (ItemGatewayAddBinding)bind(component, view, R.layout.item_gateway_add);
    }

    // views
    @NonNullAnnotation
    public final Button btnSubscribe;
    @NonNullAnnotation
    public final ImageView ivIcon;
    @NonNullAnnotation
    public final TextView tvGatewayMac;
    @NonNullAnnotation
    public final TextView tvGatewayName;
}
