/*
 * Lets the user choose no invoice or a company-titled invoice and returns the choice to the caller
 * through setResult. init loads the invoice list. The first list response runs setData to
 * preselect from the "key_invoice_id" extra; later list responses, which follow a successful add
 * or edit, run initInvoiceData and then setBack. setBack is reached from the toolbar back button
 * and the back key, and either submits an add or edit for the company title or returns the result.
 * Only the first list entry is ever read. The list, add and edit requests each keep their own
 * pending Call, and a new one is not sent while that Call is set.
 */
package com.bratatia.car.page.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.IntentHelper;
import com.bratatia.car.model.InvoiceModel;
import com.bratatia.car.page.widget.ToolBarEx;
import com.bratatia.car.retype.RetTypes;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class InvoiceActivity extends BaseActivity {

    /**
     * Used as the request code for starting this screen and, as the string "3", as the extra key
     * of the returned invoice.
     */
    public static final int REQUEST_INVOICE = 3;
    private enum INVOICE_TYPE {
        INVOICE_NONE,
        INVOICE_COMPANY
    }

    private ImageView mNoCheck;
    private ImageView mCompanyCheck;
    private EditText mCompanyName;

    private List<InvoiceModel.Invoice> mInvoiceList = new ArrayList<>();
    /**
     * Starts as company, matching the check icon selected in init, until the first list response
     * runs setData.
     */
    private INVOICE_TYPE mInvoiceType = INVOICE_TYPE.INVOICE_COMPANY;

    private Call<String> mCallAdd;
    private Call<String> mCallEdit;
    /**
     * 0 until the first list response has been handled; it decides between setData and the
     * initInvoiceData/setBack path.
     */
    private int mFlag;

    public static boolean Open(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, InvoiceActivity.class);
        return IntentHelper.OpenIntentForResult(activity, intent, REQUEST_INVOICE);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mNoCheck = mHelper.getView(R.id.iv_check_title_no_invoice);
        mCompanyCheck = mHelper.getView(R.id.iv_check_title_company);
        mCompanyName = mHelper.getView(R.id.et_company_name);

        ToolBarEx toolBar = mHelper.getView(R.id.toolBar);
        // Toolbar back goes through setBack, so a changed title is submitted before the screen
        // closes.
        toolBar.setBackListener(v -> setBack());

        mCompanyCheck.setSelected(true);
        // 点击空白(不具名)
        mHelper.setClick(R.id.iv_check_title_no_invoice, v -> {
            mInvoiceType = INVOICE_TYPE.INVOICE_NONE;
            changeInvoiceType();
        });

        mHelper.setClick(R.id.iv_check_title_company, v -> {
            mInvoiceType = INVOICE_TYPE.INVOICE_COMPANY;
            changeInvoiceType();
        });
        register_bus();

        // The first list response lands in handle_protocol(InvoiceList) while mFlag is 0.
        requestList();
    }


    private void setData() {
        // Without an id, the type becomes none, but the company name is still prefilled from the
        // first entry's title.
        String invoice_id = getIntent().getStringExtra("key_invoice_id");
        if(TextUtils.isEmpty(invoice_id)) {
            mInvoiceType = INVOICE_TYPE.INVOICE_NONE;
            if(!mInvoiceList.isEmpty()) {
                InvoiceModel.Invoice invoice = mInvoiceList.get(0);
                if (!TextUtils.isEmpty(invoice.title())) {
                    mCompanyName.setText(invoice.title());
                }
            }
        } else {
            // With an id, the type becomes none when the list is empty or the first inv_id is 0.
            // It becomes company when the first inv_id equals the parsed extra: for "12" and
            // inv_id 12, the title is filled. Any other id leaves the type unchanged.
            if(mInvoiceList.isEmpty()) {
                mInvoiceType = INVOICE_TYPE.INVOICE_NONE;
            }else {
                InvoiceModel.Invoice temp = mInvoiceList.get(0);
                if(temp.inv_id() == 0) {
                    mInvoiceType = INVOICE_TYPE.INVOICE_NONE;
                }else if(temp.inv_id() == Integer.valueOf(invoice_id)){
                    if (!TextUtils.isEmpty(temp.title())) {
                        mCompanyName.setText(temp.title());
                    }
                    mInvoiceType = INVOICE_TYPE.INVOICE_COMPANY;
                }
            }
        }
        // The check icons are updated only here and in the two click handlers.
        changeInvoiceType();
    }

    private void changeInvoiceType() {
        // Exactly one icon is selected, and returnResult later reads the no-invoice icon.
        mNoCheck.setSelected(mInvoiceType == INVOICE_TYPE.INVOICE_NONE);
        mCompanyCheck.setSelected(mInvoiceType != INVOICE_TYPE.INVOICE_NONE);
    }

    /**
     * A positive inv_id sets none; a non-positive id with a title fills the name and sets company;
     * otherwise none. The icons are not refreshed here, so returnResult still sees the selection
     * the user made.
     */
    private void initInvoiceData(){
        if(mInvoiceList.isEmpty()) {
            mInvoiceType = INVOICE_TYPE.INVOICE_NONE;
        }else {
            InvoiceModel.Invoice invoice = mInvoiceList.get(0);
            if(invoice.inv_id() > 0) {
                mInvoiceType = INVOICE_TYPE.INVOICE_NONE;
            }else if(!TextUtils.isEmpty(invoice.title())) {
                mCompanyName.setText(invoice.title());
                mInvoiceType = INVOICE_TYPE.INVOICE_COMPANY;
            }else {
                mInvoiceType = INVOICE_TYPE.INVOICE_NONE;
            }
        }
    }
    /**
     * 判断是否有修改 有则提交 无则退出
     */
    private void setBack(){
        switch(mInvoiceType) {
            case INVOICE_COMPANY: // 公司
            {
                // Without an entry, a non-empty trimmed title is added; an empty one only shows a
                // toast and keeps the screen open.
                if (mInvoiceList.isEmpty()) {
                    // add
                    String title = mCompanyName.getText().toString().trim();
                    if (TextUtils.isEmpty(title)) {
                        ToastEx.show(getResources().getString(R.string.invoice_notes));
                        return;
                    }
                    requestAdd(title);
                } else {
                    // 有数据
                    InvoiceModel.Invoice temp = mInvoiceList.get(0);
                    // An entry without a title is edited with the typed title, which must not be
                    // empty.
                    if (TextUtils.isEmpty(temp.title())) {
                        // 服务没有title  不允许空title发起修改
                        String title = mCompanyName.getText().toString().trim();
                        if (TextUtils.isEmpty(title)) {
                            ToastEx.show(getResources().getString(R.string.invoice_notes));
                            return;
                        }
                        requestEdit(temp.inv_id(), title);
                    } else {
                        // 服务有title
                        String title = mCompanyName.getText().toString().trim();
                        // A changed title is edited, empty titles are refused, and an unchanged
                        // title returns the result directly.
                        if (!temp.title().equals(title)) {
                            if (TextUtils.isEmpty(title)) {
                                ToastEx.show(getResources().getString(R.string.invoice_notes));
                                return;
                            }
                            requestEdit(temp.inv_id(), title);
                        } else {
                            // title一致 不需要修改 退出
                            returnResult();
                        }
                    }
                }
            }
            break;
            default:
                // For no invoice, nothing is sent and the result is returned at once.
                returnResult();
                break;
        }
    }

    private void returnResult() {
        Intent intent = new Intent();
        InvoiceModel.Invoice invoice = null;
        // The extra carries the first entry only when the no-invoice icon is not selected and the
        // list is non-empty; otherwise it carries null.
        if(!mNoCheck.isSelected()) {
            if(!mInvoiceList.isEmpty()) {
                invoice = mInvoiceList.get(0);
            }
        }
        intent.putExtra(String.valueOf(REQUEST_INVOICE), invoice);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.InvoiceEx.Add add) {
        if(add.needHandle(mCallAdd)) {
            mCallAdd = null;
            // Success reloads the list, whose handler then runs setBack again. Failure closes the
            // screen without setResult, so the caller receives the platform's cancelled result.
            if(add.is_ok()) {
                requestList();
            }else {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.InvoiceEx.Edit edit) {
        if(edit.needHandle(mCallEdit)) {
            mCallEdit = null;
            if(edit.is_ok()) {
                requestList();
            }else{
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.InvoiceEx.InvoiceList it) {
        if(it.needHandle(call)) {
            call = null;
            mInvoiceList.clear();
            mInvoiceList.addAll(it.invoice_list());
            // The first response only preselects; later responses come from add or edit and finish
            // the back flow.
            if(mFlag == 0) {
                setData();
                mFlag = mFlag + 1;
            }else {
                initInvoiceData();
                setBack();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(RetTypes.Error err) {
        // An error is matched against the list, add and edit calls in that order. The matched call
        // is cleared, so the user can retry.
        if (err.needHandle(call)) {
            ToastEx.show(err.getErrorMsg());
            call = null;
        }else if(err.needHandle(mCallAdd)) {
            ToastEx.show(err.getErrorMsg());
            mCallAdd = null;
        }else if(err.needHandle(mCallEdit)) {
            ToastEx.show(err.getErrorMsg());
            mCallEdit = null;
        }
    }

    private void requestList(){
        if(call != null) return;
        call = Requestor.Invoice.list();
    }

    private void requestAdd(String title){
        if(mCallAdd!=null) return;
        mCallAdd = Requestor.Invoice.add(false, title);
    }

    private void requestEdit(int inv_id, String title){
        if(mCallEdit!=null) return;
        mCallEdit = Requestor.Invoice.edit(inv_id, title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-key press goes through setBack and is consumed; repeated key events fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice;
    }
}
