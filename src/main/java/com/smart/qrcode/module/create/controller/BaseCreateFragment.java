/*
 * Base class for the create-QR form fragments. It holds the CreateQrDbBean being edited and an
 * iconMode flag that decides whether that bean is inserted or updated. Subclasses fill the bean in
 * saveState and gate saving in validate. commitBean then writes the bean through
 * CreateQrRepository and posts it on the default EventBus.
 */
package com.smart.qrcode.module.create.controller;

import android.widget.EditText;
import android.widget.TextView;

import com.smart.qrcode.library.base.BaseFragment;
import com.smart.qrcode.module.db.CreateQrDbBean;
import com.smart.qrcode.pro.R;

import org.greenrobot.eventbus.EventBus;

public class BaseCreateFragment extends BaseFragment {

    /**
     * Defaults to true, so commitBean inserts rather than updates unless setIconMode(false) has
     * been called.
     */
    private boolean iconMode =true;

    private CreateQrDbBean qrBean ;

    public CreateQrDbBean getQrBean(){
      return   qrBean;
    }


    public void setQrBean(CreateQrDbBean createQrBean) {
        this.qrBean = createQrBean;
    }

    public boolean isIconMode() {
        return iconMode;
    }


    public void setIconMode(boolean iconMode) {
        this.iconMode = iconMode;
    }

    /**
     * 新建时插入，否则更新，然后通过 EventBus 发出
     */
    public void commitBean(){
        // With no bean set, for example when a subclass found no arguments, nothing is stored or
        // posted.
        if (null!=qrBean){
           CreateQrRepository createQrRepository = CreateQrRepository.getInstance();

            if(isIconMode()){
                createQrRepository.insert(qrBean);
            }else {
                createQrRepository.update(qrBean);
            }

            EventBus.getDefault().post(qrBean);
        }

    }

    protected  void updateLengthLabel(TextView lengthView,int length,int maxLength){
        // Fills the two-number format string create_qr_detail_length, so length 5 and maxLength 99
        // are passed in that order.
        lengthView.setText(String.format(getResources().getString(R.string.create_qr_detail_length),length,maxLength));
    }

    protected void moveCursorToEnd(EditText editText) {
        if (null!=editText.getText()&&editText.getText().length()>0){
            editText.setSelection(editText.getText().length());

        }
    }

    public boolean validate(){
        return true;
    }

    /**
     * 解析数据 设置到 CreateQrDbBean
     */
    public void saveState() {

    }


    @Override
    public String getPageName() {
        return null;
    }
}
