/*
 * Shows the signed-in user's profile (nickname, avatar, phone or email, WeChat binding) as read
 * from the UserManager singleton, and opens editing screens when rows are tapped. To change the
 * avatar, the header row opens a bottom popup. The camera or album choice first passes a runtime
 * permission check on the shared getHelper() object, then starts an activity for a result.
 * onActivityResult handles the name and phone results by request code, then always forwards to
 * onPickImageResult. Both picture routes end in xLinkSaveHead, which reads the file with
 * readStream and uploads the bytes. initView must run before initListener and the field reads in
 * onCreate, because they use the view fields without null checks.
 */
package com.ralralio.homecontroller.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zennelin.base.log.FileUtils;
import cn.zennelin.base.permission.MyPermissions;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.ThirdPartyApi;
import cn.aldevia.restful.api.app.UserApi;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

@NavigationActivity.ActivityParams(layout = R.layout.activity_account, mode = 3, title = R.string.account)
public class AccountActivity extends NavigationActivity {

    /**
     * Root layout, used both as the inflate parent for the popup's layout params and as the anchor
     * view for showAtLocation.
     */
    private LinearLayout parent_llyt;

    private LinearLayout headportait_llyt;
    private SimpleDraweeView headImage_iv;
    private LinearLayout userName_llyt;
    private TextView userName_tv;
    private LinearLayout modify_paw_llyt;
    private LinearLayout account_llyt;
    private TextView account_tv;
    private LinearLayout bind_llyt;
    private TextView weixin_tv;
    //1：phone  2:email
    private int accountType = 1;

    /**
     * Converts dp to pixels with the current display density; the cast truncates, so 3 dp at
     * density 2.625 gives 7.875 and returns 7.
     */
    private int changeValue(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onDelayLoad(Bundle savedInstanceState) {
        super.onDelayLoad(savedInstanceState);

    }

    /**
     * Called from onCreate right after super.onCreate; the casts assume these ids are
     * LinearLayout, SimpleDraweeView and TextView in the layout.
     */
    private void initView(){
        parent_llyt = (LinearLayout) findViewById(R.id.account_parent_llyt);
        headportait_llyt = (LinearLayout) findViewById(R.id.account_headportrait_llyt);
        headImage_iv = (SimpleDraweeView) findViewById(R.id.account_username_head_iv);
        userName_llyt = (LinearLayout) findViewById(R.id.account_username_llyt);
        userName_tv = (TextView) findViewById(R.id.account_username_tv);
        modify_paw_llyt = (LinearLayout) findViewById(R.id.account_modify_paw_llyt);
        account_llyt = (LinearLayout) findViewById(R.id.account_account_llyt);
        account_tv = (TextView) findViewById(R.id.account_account_tv);
        bind_llyt = (LinearLayout) findViewById(R.id.account_bind_llyt);
        weixin_tv = (TextView) findViewById(R.id.account_weixin_tv);

    }

    /**
     * Request codes 101 (name) and 102 (account) are matched in onActivityResult with result codes
     * 201 and 202; the password screen is started without a result, so nothing here refreshes
     * after it.
     */
    private void initListener(){
        headportait_llyt.setOnClickListener(v-> showHeadPopWindow());

        userName_llyt.setOnClickListener(v ->{
            Intent intent = new Intent(AccountActivity.this,ModifyNameActivity.class);
            startActivityForResult(intent,101);
        });

        modify_paw_llyt.setOnClickListener(v->{
            Intent intent = new Intent(AccountActivity.this,ModifyPasswordAcitvity.class);
            startActivity(intent);
        });

        account_llyt.setOnClickListener(v ->{
            Intent intent = new Intent(AccountActivity.this,ModifyPhoneActivity.class);
            intent.putExtra("type",accountType);
            startActivityForResult(intent,102);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();


        // Profile values are read once at creation; afterwards only the result handlers and the
        // network callbacks update these views.
        userName_tv.setText(UserManager.getInstance().getNickName());

        // A null or empty head URL falls back to the bundled icon, set as the background rather
        // than as the image.
        if(TextUtils.isEmpty(UserManager.getInstance().getHeadUrl())){
            headImage_iv.setBackgroundResource(R.mipmap.icon_user_head);
        }else{
            headImage_iv.setImageURI(UserManager.getInstance().getHeadUrl());
        }
        // Phone takes priority over email; if both are empty, account_tv keeps its layout text and
        // accountType stays 1.
        if(!TextUtils.isEmpty(UserManager.getInstance().getPhone())){
            account_tv.setText(UserManager.getInstance().getPhone());
            accountType = 1;
        }else if(!TextUtils.isEmpty(UserManager.getInstance().getEmail())){
            accountType = 2;
            account_tv.setText(UserManager.getInstance().getEmail());
        }

        // The binding row is hidden, but weixin_tv is still filled in below so its text is current
        // if the row is shown.
        bind_llyt.setVisibility(View.GONE);

        // Three states: no WeChat id shows the unbound string, an id without a name shows the
        // bound string, otherwise the WeChat name itself.
        if(TextUtils.isEmpty(UserManager.getInstance().getWechatId())){
            weixin_tv.setText(R.string.account_unbind);
        }else{
            if(TextUtils.isEmpty(UserManager.getInstance().getWechatName())){
                weixin_tv.setText(R.string.account_bound);
            }else{
                weixin_tv.setText(UserManager.getInstance().getWechatName());
            }
        }
    }

    /**
     * Configures the shared helper with rationale, labels and camera plus storage permissions,
     * then runs action only on grant; a cancel does nothing. All three check methods overwrite the
     * same helper settings, so only the set made just before check applies.
     */
    public void checkPermissions(Runnable action) {
        getHelper().setRationale(R.string.perm_camera_storage);
        getHelper().setPerms(new int[]{R.string.perm_camera, R.string.perm_storage});
        getHelper().setPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
        getHelper().check(new MyPermissions.OnPermissionsResult() {
            @Override
            public void onPermissionSuccess() {
                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Asks only for CAMERA, which is all takePicture needs because the capture intent returns the
     * image inside the result.
     */
    private void checkCameraPermission(Runnable action) {
        getHelper().setRationale(R.string.perm_camera_intro_1);
        getHelper().setPerms(new int[]{R.string.perm_camera});
        getHelper().setPermissions(new String[]{
                Manifest.permission.CAMERA});
        getHelper().check(new MyPermissions.OnPermissionsResult() {
            @Override
            public void onPermissionSuccess() {
                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Asks only for image read access, picking the permission that matches the running API level.
     */
    private void checkAlbumPermission(Runnable action) {
        getHelper().setRationale(R.string.perm_camera_storage);
        getHelper().setPerms(new int[]{R.string.perm_storage});

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13及以上版本
            getHelper().setPermissions(new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES
            });
        } else {
            // Android 12及以下版本
            getHelper().setPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            });
        }
        getHelper().check(new MyPermissions.OnPermissionsResult() {
            @Override
            public void onPermissionSuccess() {
                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void cancel() {
            }
        });
    }


    /**
     * Inflating against parent_llyt with attachToRoot false gives correct layout params without
     * adding the view to the screen. The focusable flag plus a transparent background lets outside
     * touches and Back dismiss the popup. Each option dismisses the popup before the permission
     * check, so the popup does not stay over the system prompt.
     */
    private void showHeadPopWindow(){
        View v = LayoutInflater.from(this).inflate(R.layout.layout_choose_usethead, parent_llyt, false);
        View cancel_tv = v.findViewById(R.id.poupwindow_choose_usehead_cancel_tv);
        View takePhoto_tv = v.findViewById(R.id.poupwindow_choose_usehead_takephoto_tv);
        View album_tv = v.findViewById(R.id.poupwindow_choose_usehead_album_tv);

        final PopupWindow popupWindow = new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.showAtLocation(parent_llyt, Gravity.BOTTOM, 0, 0);


        // Fades the popup content in from transparent to opaque over 400 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        v.startAnimation(alphaAnimation);

        takePhoto_tv.setOnClickListener(view -> {
            popupWindow.dismiss();
            checkCameraPermission(this::takePicture);
        });
        album_tv.setOnClickListener(view -> {
            popupWindow.dismiss();
            checkAlbumPermission(this::selectImage);
        });
        cancel_tv.setOnClickListener(view -> {
            popupWindow.dismiss();
        });
        // Taps on the popup's root view, outside the option views, also close it.
        v.setOnClickListener(view -> {
            popupWindow.dismiss();
        });


    }

    /**
     * Sends the picked Uri to ImageCropActivity; its result comes back under
     * REQUEST_CODE_PICK_IMAGE_SOURCE with the cropped file in the "path" extra.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("uri", uri);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE_SOURCE);
    }


    /**
     * These codes differ from 101 and 102 because onActivityResult forwards every result here, and
     * the switch must not mistake the name or phone results for picture results.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 300;
    private static final int REQUEST_CODE_PICK_IMAGE_ALBUM = 301;
    private static final int REQUEST_CODE_PICK_IMAGE_SOURCE = 302;

    /**
     * No EXTRA_OUTPUT is given, so the camera returns only a thumbnail Bitmap in the "data" extra,
     * which onPickImageResult reads.
     */
    private void takePicture() {
        startActivityForResult(new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * CATEGORY_OPENABLE limits choices to content that can be opened as a stream; the chosen item
     * comes back as the result's Uri.
     */
    private void selectImage() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE_ALBUM);
    }

    /**
     * Runs for every result, including 101 and 102, which match no case and fall through. Canceled
     * results and results without an Intent stop early, so a camera app that returns no data
     * uploads nothing.
     */
    public void onPickImageResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) return;
        if (data == null) return;
        new StringBuilder().append("requestCode2 = ").append(requestCode).append(", resultCode = ").append(resultCode)
                .append(", data = ").append(data);
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                // The thumbnail Bitmap; if the camera app left it out, the method returns without
                // uploading.
                Bitmap bm = data.getParcelableExtra("data");
                if (bm == null) {
                    return;
                }
                // The bitmap is written into the temp folder, which xLinkSaveHead clears on every
                // outcome.
                String filePath = FileUtils.saveTempBitmap(bm);
                xLinkSaveHead(filePath);
                break;

            case REQUEST_CODE_PICK_IMAGE_ALBUM:
                // Album picks are not uploaded directly; they go through cropping first and come
                // back under code 302.
                startCrop(data.getData());
                break;

            case REQUEST_CODE_PICK_IMAGE_SOURCE:
                // Path of the cropped file written by ImageCropActivity.
                String fileplath = data.getStringExtra("path");
                xLinkSaveHead(fileplath);
                break;
        }
    }

    /**
     * For 101 with 201 the nickname is re-read from UserManager rather than from the Intent. For
     * 102 with 202 the new value comes from the "phone" extra. The picture handling then runs for
     * every code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 101){
            if(resultCode == 201){
                userName_tv.setText(UserManager.getInstance().getNickName());
            }
        }else if (requestCode == 102){
            if(resultCode == 202){
                if (data != null) {
                    String phone = data.getStringExtra("phone");
                    account_tv.setText(phone);
                }

            }
        }
        onPickImageResult(requestCode, resultCode, data);
    }

    /**
     * Shows a loading dialog and sends an unbind request for the WEIXIN source under the current
     * user id. On success, the label is reset and the stored WeChat id is set to an empty string,
     * so the isEmpty checks read the user as unbound. Failures only show a toast with the error
     * appended.
     */
    private void xLinkUnBind(){
        loadingDialog = DialogUtil.showLoadingDialog(this);
        ThirdPartyApi.UnbindThirdRequest request = new ThirdPartyApi.UnbindThirdRequest();
        request.source = XLinkRestfulEnum.UserSource.WEIXIN;
        XLinkNetworkUtil.enqueue(
                XLinkRestful.getApplicationApi().unbindThirdUser(UserManager.getInstance().getUser_id(),request),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        showToast("解绑失败"+error);
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                        showToast("解绑失败"+errorMsg);

                    }

                    @Override
                    public void onSucceed(String response) {
                        weixin_tv.setText(R.string.account_unbind);
                        showToast("解绑成功");
                        UserManager.getInstance().setWechatId("");

                    }
                },
                loadingDialog, true);
    }

    /**
     * Binds the WEIXIN openId and access token to the current user. On success, openId is stored
     * before the label is chosen, and the label uses the same name-or-bound rule as onCreate.
     */
    private void xLinkBind(final String openId,String token){
        ThirdPartyApi.BindThirdRequest request = new ThirdPartyApi.BindThirdRequest();
        request.accessToken = token;
        request.openId = openId;
        request.source = XLinkRestfulEnum.UserSource.WEIXIN;
        XLinkNetworkUtil.enqueue(
                XLinkRestful.getApplicationApi().bindThirdUser(UserManager.getInstance().getUser_id(),request),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        showToast("绑定失败"+error);
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                        showToast("绑定失败"+errorMsg);

                    }

                    @Override
                    public void onSucceed(String response) {
                        UserManager.getInstance().setWechatId(openId);
                        if(TextUtils.isEmpty(UserManager.getInstance().getWechatName())){
                            weixin_tv.setText(R.string.account_bound);
                        }else{
                            weixin_tv.setText(UserManager.getInstance().getWechatName());
                        }
                        showToast("绑定成功");

                    }
                },
                loadingDialog, true);
    }

    /**
     * The file is read fully into memory before the request is queued, and the temp folder is
     * cleared on every outcome, so the path is not valid after upload. The content type is always
     * sent as JPEG, whatever the source. A file that gives no bytes is not sent.
     */
    private void xLinkSaveHead(String filePath){
        byte[] head = readStream(filePath);
        if (head.length == 0) {
            FileUtils.deleteTempDir();
            return;
        }
        // The dialog is shown only after the byte check, so an empty file returns without showing
        // it.
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().uploadAccountAvatar("image/jpg", head),
                new XLinkNetworkUtil.XLinkCallResponse<UserApi.AvatarUploadResponse>() {
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        // 清除文件夹里的图片
                        FileUtils.deleteTempDir();
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                        // 清除文件夹里的图片
                        FileUtils.deleteTempDir();

                    }

                    @Override
                    public void onSucceed(UserApi.AvatarUploadResponse response) {
                        // 清除文件夹里的图片
                        FileUtils.deleteTempDir();
                        // The new URL is stored in UserManager first, so screens that read it
                        // later show the uploaded avatar.
                        UserManager.getInstance().setHeadUrl(response.url);

                        //这里设置图片提示
                        headImage_iv.setImageURI(response.url);

                        // Posts an EventBus event with code 102 so subscribers elsewhere can react
                        // to the new avatar.
                        EventBus.getDefault().post(new BaseEventBusBean<>(102));
                        showToast("头像已上传");
                    }
                },
                loadingDialog, true);

    }

    /**
     * Reads the whole file into memory in 1024-byte chunks. Read and close errors are only
     * printed, never rethrown; a file that cannot be opened gives an empty array. Closing a
     * ByteArrayOutputStream has no effect, so toByteArray still works afterwards.
     */
    public static byte[] readStream(String filePath) {
        FileInputStream fis = null;
        ByteArrayOutputStream out = null;
        try {
            fis = new FileInputStream(filePath);
            out = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int lenth = -1;
            // read returns -1 at end of file; only lenth bytes are copied, so a last partial chunk
            // of 300 bytes adds 300 bytes, not 1024.
            while ((lenth = fis.read(b)) != -1) {
                out.write(b, 0, lenth);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // out is created only after the file opens, so it is null only when opening failed, which
        // gives the empty array.
        return out != null ? out.toByteArray() : new byte[0];
    }

}
