package com.bratatia.car.page.bonus;

import android.text.TextUtils;
import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.PdLog;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.page.block.BlockListFragment;
import com.bratatia.car.page.block.BlockListMeta;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class PdLogsHolder extends ViewHolderWithHelper<SpecialBlock.DisplayItem> {
    public PdLogsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void clearView(){
        mHelper.clearText(R.id.title, R.id.sn, R.id.time, R.id.money);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, SpecialBlock.DisplayItem entity, List<Object> payloads, MultiStyleHolder.OnActionListener<SpecialBlock.DisplayItem> listener) {
        // The row holds only an id in showData. The log itself is looked up in the block meta.
        BlockListMeta meta = ((BlockListFragment.BlockAdapter)adapter).getRepository().getBlockMeta();
        String showData = ((SpecialBlock.ContentItem)entity.getContentItem()).showData();
        try{
            Integer id = Integer.parseInt(showData);
            PdLog pdl = meta.pdlog(id);
            // If the id is not numeric or no log matches, nothing is rendered. The cause is
            // toasted only in debug mode.
            if(pdl == null)
                Macro.debugMode(()-> ToastEx.show("没找到相应的PdLogs" + id));
            else
                initView(pdl);
        }catch (Exception e){
            Macro.debugMode(()-> ToastEx.show("解析出问题:" + e.getMessage()));
        }
    }

    private void initView(PdLog pdLog){
        mHelper.setText(R.id.title, pdLog.title());
        mHelper.setText(R.id.sn, pdLog.sn());
        // The serial number view is hidden when it is empty.
        mHelper.setVisible(!TextUtils.isEmpty(pdLog.sn()), R.id.sn);
        mHelper.setText(R.id.time, pdLog.add_time());
        // The enabled state of the money view follows positive().
        mHelper.setEnable(pdLog.positive(), R.id.money);
        mHelper.setText(R.id.money, pdLog.av_amount());
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_pd_logs;
    }
}
