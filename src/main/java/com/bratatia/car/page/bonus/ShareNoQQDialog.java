package com.bratatia.car.page.bonus;

/**
 * ShareDialog with the two WeChat targets only (the store's share).
 */
public class ShareNoQQDialog extends ShareDialog {
    @Override
    protected String getDialogTag() {
        return "ShareNoQQDialog";
    }

    @Override
    protected boolean hasQQ() {
        return false;
    }
}
