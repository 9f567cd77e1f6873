/*
 * Builds and shows the app's dialogs. One helper builds a plain translucent Dialog from a layout
 * resource. The rest create a DialogFragment subclass, copy texts, callbacks and flags onto its
 * fields, show it through the activity's support FragmentManager, and return it so the caller can
 * dismiss it later. Every fragment helper returns null when the Context is not an
 * AppCompatActivity, either through its own check or through the overload it forwards to, so
 * callers must null-check the result. Many overloads funnel into the five-argument one-button
 * showDialog. No state is kept between calls.
 */
package com.ralralio.homecontroller.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.ralralio.homecontroller.base.BaseDialogFragment;
import com.ralralio.homecontroller.dialog.AutoUpdateSettingDialog;
import com.ralralio.homecontroller.dialog.BluetoothDistributionNetworkTipDialog;
import com.ralralio.homecontroller.dialog.BottomListDialog;
import com.ralralio.homecontroller.dialog.CanCancleLoading;
import com.ralralio.homecontroller.dialog.ForceUpgradingAlertDialog;
import com.ralralio.homecontroller.dialog.ListAlertDialog;
import com.ralralio.homecontroller.dialog.LoadingDialog;
import com.ralralio.homecontroller.dialog.LogDialog;
import com.ralralio.homecontroller.dialog.OneButtonAlertDialog;
import com.ralralio.homecontroller.dialog.TextLoadingDialog;
import com.ralralio.homecontroller.dialog.TwoBtnUserPolicyAlertDialog;
import com.ralralio.homecontroller.dialog.TwoButtonAlertDialog;
import com.ralralio.homecontroller.dialog.TwoButtonCicPicAlertDialog;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.dialog.TwoButtonPicAlertDialog;

public class DialogUtil {
    
    /**
     * Returns a Dialog that is not yet shown, using the platform translucent no-title theme with
     * the layout resource as its whole content, so the caller must call show() itself.
     */
    public static Dialog getDialog(Context context, int resource) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        // requestWindowFeature has to run before setContentView, because the platform rejects a
        // feature request once the window has content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(resource);
        // On API level 19 and above the status bar is also made translucent. Older versions skip
        // the flag and keep an opaque status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return dialog;
    }
    
    /**
     * Shows an AutoUpdateSettingDialog that carries the current setting string and the listener it
     * reports to.
     */
    public static BaseDialogFragment showAutoUpdateSettingDialog(Context context, String setting, AutoUpdateSettingDialog.OnCheckListener onCheckListener){
        // A plain Context, such as the application context, has no support FragmentManager, so the
        // helper returns null instead of casting.
        if(!(context instanceof AppCompatActivity))return null;
        AppCompatActivity activity = (AppCompatActivity) context;
        AutoUpdateSettingDialog dialog = new AutoUpdateSettingDialog();
        dialog.onCheckListener = onCheckListener;
        dialog.setting = setting;
        // The "AlertDialog" tag is shared by every alert-style helper here, so only the returned
        // reference identifies this particular dialog.
        dialog.show(activity.getSupportFragmentManager(), "AlertDialog");
        return dialog;
    }
    
    /**
     * Resolves to the five-argument OneButtonAlertDialog overload with an empty title, a null
     * button text and activity::finish as the confirm callback.
     */
    public static BaseDialogFragment showBackDialog(Activity activity, String message) {
        if(!(activity instanceof AppCompatActivity))return null;
        // activity::finish is bound to this activity instance, so confirming finishes the activity
        // that opened the dialog.
        return showDialog(activity, "", message, null, activity::finish);
    }
    
    /**
     * Shows the Bluetooth tip dialog with the caller's listener attached and no other
     * configuration.
     */
    public static BaseDialogFragment showBluetoothDistributionNetworkDialog(Context context, BluetoothDistributionNetworkTipDialog.OnClickListener onClickListener) {
        if(!(context instanceof AppCompatActivity))return null;
        AppCompatActivity activity = (AppCompatActivity) context;
        BluetoothDistributionNetworkTipDialog dialog = new BluetoothDistributionNetworkTipDialog();
        dialog.onClickListener = onClickListener;
        dialog.show(activity.getSupportFragmentManager(), "AlertDialog");
        return dialog;
    }
    
    
    /**
     * Shows a CanCancleLoading fragment with msg as its text. rCancel is stored on the fragment
     * for it to use.
     */
    public static CanCancleLoading showCanCancleLoadingDialog(Context context, String msg, boolean isCancleable, Runnable rCancel) {
        // 防止dialog创建在context不为activity下的问题
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        // 创建并显示DialogFragment
        CanCancleLoading loadingDialog = new CanCancleLoading();
        // DialogFragment.setCancelable decides whether the back key and outside taps may dismiss
        // the dialog.
        loadingDialog.setCancelable(isCancleable);
        loadingDialog.rCancel = rCancel;
        loadingDialog.msg = msg;
        // The "LoadingDialog" tag is shared by all loading helpers, so the caller should keep the
        // returned fragment to dismiss this exact one.
        loadingDialog.show(
                activity.getSupportFragmentManager(), "LoadingDialog");
        return loadingDialog;
    }
    
    /**
     * Two-button dialog with a picture above the message. Each button text is paired with its
     * Runnable.
     */
    public static TwoButtonCicPicAlertDialog showCirPicDialog(Context context, int drawableId, String message, String confirmBtnTxt, Runnable rConfirm, String cancelBtnTxt, Runnable rCancel) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        
        TwoButtonCicPicAlertDialog dialog = new TwoButtonCicPicAlertDialog();
        dialog.drawableId = drawableId;
        // Not cancelable, so the back key and outside taps leave it open.
        dialog.setCancelable(false);
        dialog.message = message;
        dialog.confirmBtnTxt = confirmBtnTxt;
        dialog.rConfirm = rConfirm;
        dialog.cancelBtnTxt = cancelBtnTxt;
        dialog.rCancel = rCancel;
        dialog.show(activity.getSupportFragmentManager(), "AlertDialog");
        return dialog;
    }

    /**
     * The body matches showLoadingDialog(Context, boolean, Runnable): a LoadingDialog with the
     * given cancelability, the cancel callback and no message.
     */
    public static LoadingDialog showCountingLoadingDialog(Context context, boolean isCancleable, Runnable rCancel) {
        // 防止dialog创建在context不为activity下的问题
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        // 创建并显示DialogFragment
        LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setCancelable(isCancleable);
        loadingDialog.rCancel = rCancel;
        loadingDialog.show(
                activity.getSupportFragmentManager(), "LoadingDialog");
        return loadingDialog;
    }

    /**
     * General two-button alert with a title, a message and a text plus callback for each button.
     * Because it is not cancelable, the back key cannot close it.
     */
    public static TwoButtonAlertDialog showDialog(Context context, String title, String message, String confirmBtnTxt, Runnable rConfirm, String cancelBtnTxt, Runnable rCancel) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;

        TwoButtonAlertDialog acceptanceDialog = new TwoButtonAlertDialog();
        acceptanceDialog.setCancelable(false);
        acceptanceDialog.title = title;
        acceptanceDialog.message = message;
        acceptanceDialog.confirmBtnTxt = confirmBtnTxt;
        acceptanceDialog.rConfirm = rConfirm;
        acceptanceDialog.cancelBtnTxt = cancelBtnTxt;
        acceptanceDialog.rCancel = rCancel;

        // show() commits the fragment through the activity's support FragmentManager. The returned
        // reference is what callers use to dismiss it later.
        acceptanceDialog.show(activity.getSupportFragmentManager(), "AlertDialog");
        return acceptanceDialog;
    }
    /**
     * Two-button dialog with a text field that has hint as its hint and message as its text. The
     * Runnables take no argument, so any entered text has to be read from the returned dialog or
     * inside the fragment.
     */
    public static TwoButtonEdtAlertDialog showEdtDialog(Context context, String title, String message, String hint,String confirmBtnTxt, Runnable rConfirm, String cancelBtnTxt, Runnable rCancel) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;

        TwoButtonEdtAlertDialog edtAcceptanceDialog;
        // Both branches build the same TwoButtonEdtAlertDialog. For example, a nine-character
        // confirmBtnTxt takes the first branch and still gets the same dialog type as a short one.
        if((!TextUtils.isEmpty(confirmBtnTxt) && confirmBtnTxt.length() > 8) || (!TextUtils.isEmpty(confirmBtnTxt) && confirmBtnTxt.length() > 8)){
            edtAcceptanceDialog = new TwoButtonEdtAlertDialog();
        }else{
            edtAcceptanceDialog = new TwoButtonEdtAlertDialog();
        }
        edtAcceptanceDialog.setCancelable(false);
        edtAcceptanceDialog.title = title;
        edtAcceptanceDialog.message = message;
        edtAcceptanceDialog.confirmBtnTxt = confirmBtnTxt;
        edtAcceptanceDialog.rConfirm = rConfirm;
        edtAcceptanceDialog.cancelBtnTxt = cancelBtnTxt;
        edtAcceptanceDialog.rCancel = rCancel;
        edtAcceptanceDialog.hint = hint;

        edtAcceptanceDialog.show(activity.getSupportFragmentManager(), "AlertDialog");
        return edtAcceptanceDialog;
    }
    /**
     * Like showEdtDialog, but it fills edtcontent instead of message, so message keeps the
     * dialog's own default.
     */
    public static TwoButtonEdtAlertDialog showEdtDialogWithData(Context context, String title, String edtcontent, String hint,String confirmBtnTxt, Runnable rConfirm, String cancelBtnTxt, Runnable rCancel) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;

        TwoButtonEdtAlertDialog edtAcceptanceDialog;
        if((!TextUtils.isEmpty(confirmBtnTxt) && confirmBtnTxt.length() > 8) || (!TextUtils.isEmpty(confirmBtnTxt) && confirmBtnTxt.length() > 8)){
            edtAcceptanceDialog = new TwoButtonEdtAlertDialog();
        }else{
            edtAcceptanceDialog = new TwoButtonEdtAlertDialog();
        }
        edtAcceptanceDialog.setCancelable(false);
        edtAcceptanceDialog.title = title;
        edtAcceptanceDialog.edtcontent = edtcontent;
        edtAcceptanceDialog.confirmBtnTxt = confirmBtnTxt;
        edtAcceptanceDialog.rConfirm = rConfirm;
        edtAcceptanceDialog.cancelBtnTxt = cancelBtnTxt;
        edtAcceptanceDialog.rCancel = rCancel;
        edtAcceptanceDialog.hint = hint;

        edtAcceptanceDialog.show(activity.getSupportFragmentManager(), "AlertDialog");
        return edtAcceptanceDialog;
    }
    /**
     * Same as showEdtDialogWithData, plus an inPutType for the field. The value is an
     * android.text.InputType constant such as InputType.TYPE_CLASS_NUMBER.
     */
    public static TwoButtonEdtAlertDialog showEdtDialog_fq(Context context, String title, String edtcontent, String hint,int inPutType,String confirmBtnTxt, Runnable rConfirm, String cancelBtnTxt, Runnable rCancel) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;

        TwoButtonEdtAlertDialog edtAcceptanceDialog;
        if((!TextUtils.isEmpty(confirmBtnTxt) && confirmBtnTxt.length() > 8) || (!TextUtils.isEmpty(confirmBtnTxt) && confirmBtnTxt.length() > 8)){
            edtAcceptanceDialog = new TwoButtonEdtAlertDialog();
        }else{
            edtAcceptanceDialog = new TwoButtonEdtAlertDialog();
        }
        edtAcceptanceDialog.setCancelable(false);
        edtAcceptanceDialog.title = title;
        edtAcceptanceDialog.edtcontent = edtcontent;
        edtAcceptanceDialog.confirmBtnTxt = confirmBtnTxt;
        edtAcceptanceDialog.rConfirm = rConfirm;
        edtAcceptanceDialog.cancelBtnTxt = cancelBtnTxt;
        edtAcceptanceDialog.rCancel = rCancel;
        edtAcceptanceDialog.hint = hint;
        edtAcceptanceDialog.inPutType = inPutType;

        edtAcceptanceDialog.show(activity.getSupportFragmentManager(), "AlertDialog");
        return edtAcceptanceDialog;
    }


    /**
     * Two-button dialog whose header is an image resource id, stored in titleIv, rather than a
     * text title.
     */
    public static TwoButtonPicAlertDialog showPicDialog(Context context, int titleId, String message, String confirmBtnTxt, Runnable rConfirm, String cancelBtnTxt, Runnable rCancel) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;

        TwoButtonPicAlertDialog PicAcceptanceDialog = new TwoButtonPicAlertDialog();
        PicAcceptanceDialog.titleIv = titleId;
        PicAcceptanceDialog.setCancelable(false);
        PicAcceptanceDialog.message = message;
        PicAcceptanceDialog.confirmBtnTxt = confirmBtnTxt;
        PicAcceptanceDialog.rConfirm = rConfirm;
        PicAcceptanceDialog.cancelBtnTxt = cancelBtnTxt;
        PicAcceptanceDialog.rCancel = rCancel;

        PicAcceptanceDialog.show(activity.getSupportFragmentManager(), "AlertDialog");
        return PicAcceptanceDialog;
    }


    
    /**
     * Parameter order is cancel text and callback first, then confirm, which is the reverse of the
     * two-button showDialog. Swapping the argument pairs would wire each callback to the other
     * button.
     */
    public static ForceUpgradingAlertDialog showForceUpDialog(Context context, String title, String message, String cancelBtnTxt, Runnable rCancel, String confirmBtnTxt, Runnable rConfirm) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;

        ForceUpgradingAlertDialog acceptanceDialog = new ForceUpgradingAlertDialog();
        acceptanceDialog.setCancelable(false);
        acceptanceDialog.title = title;
        acceptanceDialog.message = message;
        acceptanceDialog.confirmBtnTxt = confirmBtnTxt;
        acceptanceDialog.rConfirm = rConfirm;
        acceptanceDialog.cancelBtnTxt = cancelBtnTxt;
        acceptanceDialog.rCancel = rCancel;

        acceptanceDialog.show(activity.getSupportFragmentManager(), "AlertDialog");
        return acceptanceDialog;
    }


    /**
     * Bottom list over arbitrary objects. It takes a Handler instead of Runnables and sets no
     * cancelability here, unlike the alert helpers.
     */
    public static BaseDialogFragment showListDialog(Context context, String title, Object[] listItemValue, Handler handler) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;

        BottomListDialog dialog = new BottomListDialog();
        dialog.title = title;
        dialog.objects = listItemValue;
        dialog.handler = handler;

        dialog.show(activity.getSupportFragmentManager(), "AlertDialog");
        return dialog;
    }

    /**
     * Replaces a loading dialog: it dismisses the old one if there is one, then shows a fresh
     * non-cancelable LoadingDialog. Pass the returned dialog in on the next call.
     */
    public static LoadingDialog showLoadingDialog(Context context, LoadingDialog dialog) {
        // dismissAllowingStateLoss does not throw when the activity has already saved its state,
        // whereas dismiss() can throw in that case.
        if(dialog != null)dialog.dismissAllowingStateLoss();
        return showLoadingDialog(context);
    }

    /**
     * Same fields and non-cancelable flag as the two-button showDialog, but it builds a LogDialog.
     */
    public static LogDialog showLogDialog(Context context, String title, String message, String confirmBtnTxt, Runnable rConfirm, String cancelBtnTxt, Runnable rCancel) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;

        LogDialog acceptanceDialog = new LogDialog();
        acceptanceDialog.setCancelable(false);
        acceptanceDialog.title = title;
        acceptanceDialog.message = message;
        acceptanceDialog.confirmBtnTxt = confirmBtnTxt;
        acceptanceDialog.rConfirm = rConfirm;
        acceptanceDialog.cancelBtnTxt = cancelBtnTxt;
        acceptanceDialog.rCancel = rCancel;

        acceptanceDialog.show(activity.getSupportFragmentManager(), "AlertDialog");
        return acceptanceDialog;
    }


    /**
     * Numeric version of showEdtDialog.
     */
    public static TwoButtonEdtAlertDialog showNumberEdtDialog(Context context, String title, String message, String hint,String confirmBtnTxt, Runnable rConfirm, String cancelBtnTxt, Runnable rCancel) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        TwoButtonEdtAlertDialog edtAcceptanceDialog;
        if((!TextUtils.isEmpty(confirmBtnTxt) && confirmBtnTxt.length() > 8) || (!TextUtils.isEmpty(confirmBtnTxt) && confirmBtnTxt.length() > 8)){
            edtAcceptanceDialog = new TwoButtonEdtAlertDialog();
        }else{
            edtAcceptanceDialog = new TwoButtonEdtAlertDialog();
        }
        edtAcceptanceDialog.setCancelable(false);
        edtAcceptanceDialog.title = title;
        edtAcceptanceDialog.message = message;
        edtAcceptanceDialog.confirmBtnTxt = confirmBtnTxt;
        edtAcceptanceDialog.rConfirm = rConfirm;
        edtAcceptanceDialog.cancelBtnTxt = cancelBtnTxt;
        edtAcceptanceDialog.rCancel = rCancel;
        edtAcceptanceDialog.hint = hint;
        // The input type is fixed to digits and maxLength is set to 6 on the dialog.
        edtAcceptanceDialog.inPutType = InputType.TYPE_CLASS_NUMBER;
        edtAcceptanceDialog.maxLength = 6;

        edtAcceptanceDialog.show(activity.getSupportFragmentManager(), "AlertDialog");
        return edtAcceptanceDialog;
    }

    /**
     * Like showCanCancleLoadingDialog, but it builds a TextLoadingDialog with msg as its text.
     */
    public static TextLoadingDialog showTextLoadingDialog(Context context, String msg, boolean isCancleable, Runnable rCancel) {
        // 防止dialog创建在context不为activity下的问题
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        // 创建并显示DialogFragment
        TextLoadingDialog loadingDialog = new TextLoadingDialog();
        loadingDialog.setCancelable(isCancleable);
        loadingDialog.rCancel = rCancel;
        loadingDialog.msg = msg;
        loadingDialog.show(
                activity.getSupportFragmentManager(), "LoadingDialog");
        return loadingDialog;
    }
    
    /**
     * User-policy dialog built from one message string and two start/end index pairs. The pairs
     * are copied unchanged, and nothing here checks them against the length of string. It is not
     * cancelable, takes only confirm and cancel callbacks, and sets no button texts.
     */
    public static TwoBtnUserPolicyAlertDialog twoButtonContentShowDialog(Context context, String string, int First_start , int First_end, int Second_start,int Second_end,Runnable rConfirm, Runnable rCancel) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;

        TwoBtnUserPolicyAlertDialog twoBtnUserBooleanDialog = new TwoBtnUserPolicyAlertDialog();
        twoBtnUserBooleanDialog.setCancelable(false);
        twoBtnUserBooleanDialog.First_start = First_start;
        twoBtnUserBooleanDialog.First_end = First_end;
        twoBtnUserBooleanDialog.Second_start = Second_start;
        twoBtnUserBooleanDialog.Second_end = Second_end;
        twoBtnUserBooleanDialog.message = string;
        twoBtnUserBooleanDialog.rConfirm = rConfirm;
        twoBtnUserBooleanDialog.rCancel = rCancel;

        twoBtnUserBooleanDialog.show(activity.getSupportFragmentManager(), "AlertDialog");
        return twoBtnUserBooleanDialog;
    }


    /**
     * Short Snackbar anchored to view. Snackbar.make throws if it finds no suitable parent above
     * view, so the view must already be in a layout.
     */
    public static void showSnackbar(View view, String message){
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Simplest loading dialog: no message, no cancel callback and not cancelable. It stays up
     * until the caller dismisses the returned fragment.
     */
    public static LoadingDialog showLoadingDialog(Context context) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setCancelable(false);
        loadingDialog.show(activity.getSupportFragmentManager(), "LoadingDialog");
        return loadingDialog;
    }

    /**
     * Loading dialog whose cancelability is the caller's choice. rCancel is stored on the
     * fragment.
     */
    public static LoadingDialog showLoadingDialog(Context context, boolean isCancleable,Runnable rCancel) {
        // 防止dialog创建在context不为activity下的问题
        if(!(context instanceof AppCompatActivity)){
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity)context;

        LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setCancelable(isCancleable);
        loadingDialog.rCancel = rCancel;
        loadingDialog.show(
                activity.getSupportFragmentManager(), "LoadingDialog");
        return loadingDialog;
    }

    /**
     * One-button dialog with showTitle set to false. Unlike the five-argument overload, it accepts
     * no title at all.
     */
    public static OneButtonAlertDialog showDialog(Context context, String message, String confirmBtnTxt, Runnable rConfirm) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;

        OneButtonAlertDialog acceptanceDialog = new OneButtonAlertDialog();
        acceptanceDialog.setCancelable(false);
        acceptanceDialog.showTitle = false;
        acceptanceDialog.message = message;
        acceptanceDialog.confirmBtnTxt = confirmBtnTxt;
        acceptanceDialog.rConfirm = rConfirm;

        acceptanceDialog.show(activity.getSupportFragmentManager(), "AlertDialog");
        return acceptanceDialog;
    }


    /**
     * Same as the eight-argument showEdtDialog, plus a caller-chosen inPutType.
     * showNumberEdtDialog is a version of this with the number type fixed.
     */
    public static TwoButtonEdtAlertDialog showEdtDialog(Context context, String title, String message, String hint,int inPutType,String confirmBtnTxt, Runnable rConfirm, String cancelBtnTxt, Runnable rCancel) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;

        TwoButtonEdtAlertDialog edtAcceptanceDialog;
        if((!TextUtils.isEmpty(confirmBtnTxt) && confirmBtnTxt.length() > 8) || (!TextUtils.isEmpty(confirmBtnTxt) && confirmBtnTxt.length() > 8)){
            edtAcceptanceDialog = new TwoButtonEdtAlertDialog();
        }else{
            edtAcceptanceDialog = new TwoButtonEdtAlertDialog();
        }
        edtAcceptanceDialog.setCancelable(false);
        edtAcceptanceDialog.title = title;
        edtAcceptanceDialog.message = message;
        edtAcceptanceDialog.confirmBtnTxt = confirmBtnTxt;
        edtAcceptanceDialog.rConfirm = rConfirm;
        edtAcceptanceDialog.cancelBtnTxt = cancelBtnTxt;
        edtAcceptanceDialog.rCancel = rCancel;
        edtAcceptanceDialog.hint = hint;
        edtAcceptanceDialog.inPutType = inPutType;

        edtAcceptanceDialog.show(activity.getSupportFragmentManager(), "AlertDialog");
        return edtAcceptanceDialog;
    }

    /**
     * The overload most helpers funnel into. showDialog(Context,String,String),
     * showDialog(Context,String), both resource-id versions and showBackDialog all reach it with a
     * null button text.
     */
    public static OneButtonAlertDialog showDialog(Context context, String title, String message, String confirmBtnTxt, Runnable rConfirm) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;

        OneButtonAlertDialog acceptanceDialog = new OneButtonAlertDialog();
        acceptanceDialog.setCancelable(false);
        acceptanceDialog.title = title;
        acceptanceDialog.message = message;
        acceptanceDialog.confirmBtnTxt = confirmBtnTxt;
        acceptanceDialog.rConfirm = rConfirm;

        acceptanceDialog.show(activity.getSupportFragmentManager(), "AlertDialog");
        return acceptanceDialog;
    }


    /**
     * List alert over plain strings that builds a ListAlertDialog. showListDialog takes Object[]
     * and builds a BottomListDialog instead; both hand over a Handler.
     */
    public static ListAlertDialog showDialog(Context context, String title, String[] listItemValue, Handler handler) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;

        ListAlertDialog dialog = new ListAlertDialog();
        dialog.title = title;
        dialog.listItemValue = listItemValue;
        dialog.handler = handler;

        dialog.show(activity.getSupportFragmentManager(), "AlertDialog");
        return dialog;
    }

    /**
     * Forwards with a null button text and a null callback, so the one-button dialog gets only the
     * title and message.
     */
    public static OneButtonAlertDialog showDialog(Context context, String title, String message) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        return showDialog(activity, title, message, null, null);
    }

    /**
     * Forwards a null title to the five-argument overload, which sets title rather than showTitle.
     * It therefore does not take the no-title path of showDialog(Context,String,String,Runnable).
     */
    public static OneButtonAlertDialog showDialog(Context context, String message) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        return showDialog(activity, null, message, null, null);
    }

    /**
     * Resolves both strings before forwarding, and a titleResId of -1 means an empty title. For
     * example, showDialog(ctx, -1, id) shows the message under a "" title.
     */
    public static BaseDialogFragment showDialog(Context context, int titleResId, int messageId) {
        String title = titleResId == -1 ? "" : context.getString(titleResId);
        // getString runs before the AppCompatActivity check, so an unknown resource id throws even
        // when no dialog would be shown.
        return showDialog(context, title, context.getString(messageId), null, null);
    }
    /**
     * Message-only resource version. It forwards a null title, whereas the two-id version passes
     * "" for -1.
     */
    public static BaseDialogFragment showDialog(Context context, int messageId) {
        return showDialog(context, null, context.getString(messageId), null, null);
    }

}
