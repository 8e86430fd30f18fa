/*
 * Handles the modal calls a hybrid page makes. Each @HBMethod reads the JSON string from the
 * context's getParams, parses it with fastjson, and shows an action sheet, dialog or toast on the
 * context's activity. Button choices go back through onSuccess as JSON: {"btnclick":n} for the
 * sheet and the button-list dialog, and {"click":"confirm"} or {"click":"cancel"} for two-button
 * dialogs. Bad input goes to onFail with code -1. For dialogs without buttons and for text-only
 * toasts, a listener registered on the ModalManager singleton is used first, and the built-in
 * views are only the fallback.
 */
package com.calvario.sdk.hybridengine.hybrid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.model.TagItem;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvario.sdk.hybridengine.R;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.hybridengine.modal.ModalManager;
import com.calvario.sdk.hybridengine.model.DialogParams;
import com.calvario.sdk.hybridengine.model.ToastParams;
import com.calvario.sdk.ui.adapter.BottomDialogAdapter;
import com.calvario.sdk.ui.dialog.HDAlertDialog;
import com.calvario.sdk.ui.dialog.HDBottomDialog;
import com.calvario.sdk.ui.model.AlertParams;
import com.calvario.sdk.ui.toast.HDGifToast;

import java.util.ArrayList;

/**
 * Description: API Modal 接口
 */
public class ModalHybrid implements IHybrid {

    /**
     * 弹出操作菜单
     */
    @HBMethod
    public void bottomSheet(final IHdHybridContext context){
        String params = context.getParams();
        DialogParams dialogParams = JSON.parseObject(params,DialogParams.class);
        // The parse result can be null, so it is checked before its buttons are read; a null
        // result takes the same failure path as an empty list.
        ArrayList<String> buttons = dialogParams == null ? null : dialogParams.buttons;
        if(buttons!= null && buttons.size() != 0){
            final HDBottomDialog bottomListDialog = new HDBottomDialog(context.getActivity(),dialogParams.buttons);
            bottomListDialog.setOnItemClickListener(new BottomDialogAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The sheet is closed before the page is answered, and each tap sends the
                    // position reported by the adapter as "btnclick".
                    bottomListDialog.dismiss();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("btnclick",position);
                    context.onSuccess(jsonObject.toJSONString());
                }
            });
            // Outside taps are disabled so a stray touch cannot close the sheet without any
            // onSuccess call reaching the page.
            bottomListDialog.setCanceledOnTouchOutside(false);
            bottomListDialog.show();
       }else {
            // A missing or zero-length buttons list is a caller error, and no sheet is shown.
            context.onFail(-1,"params buttons is empty");
       }
    }

    /**
     * 弹出对话框
     */
    @HBMethod
    public void dialog(final IHdHybridContext context){
        String params = context.getParams();
        DialogParams dialogParams = JSON.parseObject(params,DialogParams.class);
        // At least one of title and message must be non-empty; a dialog with neither is refused
        // before any view is built.
        if(dialogParams == null || (TextUtils.isEmpty(dialogParams.title) && TextUtils.isEmpty(dialogParams.message))){
            context.onFail(-1,"title and message is null");
            return;
        }
        ArrayList<String> buttons = dialogParams.buttons;
        Dialog saveDialog;
        // With buttons present, the same params string is parsed two more times: as TagItem for
        // its selected value and as AlertParams for the custom dialog. The dialog's button tag is
        // returned as "btnclick".
        if(buttons != null && buttons.size()>0){
            TagItem item = JSON.parseObject(params,TagItem.class);
            saveDialog = new HDAlertDialog(context.getActivity(),
                    JSON.parseObject(params, AlertParams.class), new HDAlertDialog.OnButtonClickListener(){
                @Override
                public void onClick(int tag) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("btnclick",tag);
                    context.onSuccess(jsonObject.toJSONString());
                }
            },item.selected);
            saveDialog.setCanceledOnTouchOutside(false);
            saveDialog.show();
        }else if(ModalManager.getInstance().getDialogListener()!=null && context.getActivity()!=null){
            ModalManager.getInstance().getDialogListener().alert(context.getActivity(),dialogParams.title,
                    dialogParams.message, dialogParams.confirmMsg, dialogParams.cancelMsg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("click","confirm");
                            context.onSuccess(jsonObject.toJSONString());
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("click","cancel");
                            context.onSuccess(jsonObject.toJSONString());
                        }
                    });
        } else {
            // Built-in fallback using the platform AlertDialog with the NormalDialog style, so the
            // reply format is identical whichever path is taken.
            saveDialog = new AlertDialog.Builder(context.getActivity(), R.style.NormalDialog)
                    .setTitle(dialogParams.title)
                    .setMessage(dialogParams.message)
                    .setPositiveButton(dialogParams.confirmMsg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("click","confirm");
                            context.onSuccess(jsonObject.toJSONString());
                        }
                    }).setNegativeButton(dialogParams.cancelMsg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("click","cancel");
                            context.onSuccess(jsonObject.toJSONString());
                        }
                    }).create();
            saveDialog.show();
        }

    }

    @HBMethod
    public void toast(IHdHybridContext context){
        String params = context.getParams();
        ToastParams toastParams = JSON.parseObject(params, ToastParams.class);
        // Either a message or an imageName is enough, and only both being empty fails.
        if(toastParams == null || (TextUtils.isEmpty(toastParams.message) && TextUtils.isEmpty(toastParams.imageName))){
            context.onFail(-1,"message or imageName is null");
            return;
        }else if(!TextUtils.isEmpty(toastParams.imageName)){
            int iconType = HDGifToast.HDIconTypes.DefaultBlack;
            // Only a bgType of exactly "white" picks the white variants; any other value, or a
            // missing one, keeps the black ones.
            boolean isWhite = TextUtils.equals(toastParams.bgType,"white");
            // The name is first mapped to an index and then to an icon. An unknown name leaves
            // index at -1, so iconType keeps DefaultBlack even on a white background. For example,
            // imageName "fail" with bgType "white" gives index 1 and FailWhite.
            int index = -1;
            switch (toastParams.imageName){
                case "success":
                    index=0;
                    break;
                case "fail":
                    index=1;
                    break;
                case "exception":
                    index=2;
                    break;
                case "other":
                    index=3;
                    break;
            }
            switch (index){
                case 0:
                    iconType = isWhite ? HDGifToast.HDIconTypes.SuccessWhite : HDGifToast.HDIconTypes.SuccessBlack;
                    break;
                case 1:
                    iconType = isWhite ? HDGifToast.HDIconTypes.FailWhite : HDGifToast.HDIconTypes.FailBlack;
                    break;
                case 2:
                    iconType = isWhite ? HDGifToast.HDIconTypes.ExceptionWhite : HDGifToast.HDIconTypes.ExceptionBlack;
                    break;
                case 3:
                    iconType = isWhite ? HDGifToast.HDIconTypes.DefaultWhite : HDGifToast.HDIconTypes.DefaultBlack;
                    break;
                default:
                    break;
            }
            // The third argument repeats the background choice as 1 for white and 0 otherwise.
            new HDGifToast(context.getActivity(), toastParams.message, isWhite?1:0, iconType).show();
        }else{
            // A text-only toast goes to the registered modal listener if one exists, otherwise to
            // a long system Toast built from getContext rather than getActivity.
            if(ModalManager.getInstance().getModalListener()!=null){
                ModalManager.getInstance().getModalListener().toast(context.getActivity(), toastParams.message);
            }else {
                Toast.makeText(context.getContext(),toastParams.message, Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * This bridge never starts activities or requests permissions, so both result hooks are left
     * empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
