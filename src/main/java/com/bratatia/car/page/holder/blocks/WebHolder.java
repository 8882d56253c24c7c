/*
 * Shows a web page for a block item and turns taps into app actions. renderView sizes the view by
 * repository kind and loads showData into the web view. A tap on the replacement view makes
 * performAction call the page's on_js_click function. The JSON it returns is read for an "action"
 * name. Only "groupbuy" is handled; unknown actions and unparsable replies only produce debug-mode
 * toasts.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;
import android.view.ViewGroup;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.block.BlockListRepository;
import com.bratatia.car.page.limitsales.TimeLimitedSalesListActivity;
import com.bratatia.car.page.refs.proxy.ContentListRepository;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Holder
public class WebHolder extends ViewHolderWithHelper<DisplayItem> {

    public WebHolder(View contentView) {
        super(contentView);
    }

    @Override
    public void clearView() {
    }

    @Override
    public void renderView(MultiStyleAdapter adapter,
                           DisplayItem displayItem, List<Object> list,
                           MultiStyleHolder.OnActionListener<DisplayItem> onActionListener) {
        BlockListRepository repository = ((BlockAdapter) adapter).getRepository();
        SpecialBlock block = displayItem.getBlock();

        ContentItem item = displayItem.getContentItem();

        if (repository instanceof ContentListRepository) {
            mHelper.setWidth(0, DeviceUtil.px2with(mContext, item.getWidth()));
            mHelper.setHeight(0, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            mHelper.setWidth(0, ViewGroup.LayoutParams.MATCH_PARENT);
            mHelper.setHeight(0, DeviceUtil.scale2px(mContext, block.scale()));
        }

        mHelper.setWebView(R.id.web, item.showData());

        // Taps are taken by the replacement view, not the web view, and each tap asks the page
        // through JavaScript what to do.
        mHelper.setClick(R.id.replacement, v -> performAction());
    }

    private void performAction() {
        // The callback receives the script's result as a string, so the action is only known once
        // the page answers.
        mHelper.callJs(R.id.web, "on_js_click", null, data -> {
            try {
                JSONObject obj = new JSONObject(data);
                // getString throws JSONException when the "action" key is missing. That case lands
                // in the same catch as malformed JSON.
                String action = obj.getString("action");

                int i = -1;
                // Action names are mapped to an int first and then dispatched. A new action needs
                // a case in both switches, or it falls to the default branch.
                switch (action) {
                    case "groupbuy":
                        i = 0;
                        break;
                }

                //解析Actions类型，然后做出对应的动作
                switch (i) {
                    case 0:
                        TimeLimitedSalesListActivity.Open();
                        break;

                    default:
                        Macro.debugMode(() -> ToastEx.show("BlockListUI中ImageOrWebHolder的Actions动作类型缺失:" + action));
                        break;
                }

            } catch (JSONException e) {
                Macro.debugMode(() -> ToastEx.show("BlockListUI中ImageOrWebHolder的Actions动作解析异常!"));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_web;
    }
}
