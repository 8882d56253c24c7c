/*
 * Screen at route "/block/special" that reuses FilterBlockListActivity's layout and fragment, and
 * declares its own @Autowired fields that hide the parent's fields of the same names.
 */
package com.bratatia.car.page.block;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/block/special")
public class SpecialFilterActivity extends FilterBlockListActivity {
    @Autowired
    public String title; //用于传到fragemnt里
    @Autowired
    public boolean isSpecial;
    @Autowired
    public int special_id;
    @Autowired
    public int brand_id;
    @Autowired
    public int brand_name;
    @Autowired
    public String keyword;
}
