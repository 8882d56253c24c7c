/*
 * Debug screen listing the server hosts and an x5 settings entry. The chosen host index is kept in
 * the integer preference "IP" and marked in the list. Choosing a host logs out any signed-in
 * account, applies it through Macro.setIp, saves it and reopens MainActivity.
 */
package com.bratatia.car.page.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.main.MainActivity;

public class DebugActivity extends BaseActivity {
    public static void Open(Context context){
        context.startActivity(new Intent(context, DebugActivity.class));
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bsdebug;
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        // The array has one slot per host plus one, and indices 0 to 6 are filled below, so this
        // layout expects exactly six hosts, with slot 6 for the x5 entry.
        String[] entries = new String[Macro.HOSTS.length + 1];

        int ip_selected = AndroidKit.getIntPreference("IP", 0);

        entries[0] = Macro.HOSTS[0] + " 测试: " + " 测试模式";
        entries[1] = Macro.HOSTS[1] + " 正式: " + " 带错误提示";
        entries[2] = Macro.HOSTS[2] + " 正式: " + " 发布版模式";
        entries[3] = Macro.HOSTS[3] + " 本地: " + " 张三本地";
        entries[4] = Macro.HOSTS[4] + " 本地: " + " 李四本地";
        entries[5] = Macro.HOSTS[5] + " 本地: " + " 王五本地";
        // Marks the stored host, so a saved value of 2 appends "[已选择]" to entry 2.
        entries[ip_selected] += "  [已选择]";
        entries[6] = "设置x5内核";

        ListView listView = mHelper.getView(R.id.list_view);
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1, entries));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Positions 0 to 5 switch host; position 6 only opens the x5 settings page.
            if (position != 6){
                if (AppState.Account.hasLogined()){
                    Requestor.Account.logout();
                }
                
                Macro.setIp(position);
                AndroidKit.setPreference("IP", position);
                ToastEx.show("请重新登录,刷新页面数据~");
                MainActivity.Companion.open(3);
            }
            else {
                WebActivity.open("x5内核设置", "http://debugx5.qq.com ");
            }
        });
    }
}
