/*
 * Fills in the car-report form with a brand taken from the brand picker and submits it twice. The
 * first submit uses a 10-digit mobile and must be refused with a toast. The second uses 11 digits
 * and must end in the success dialog. The picker's result is handed back to the report by hand, so
 * the report sees it as the answer to the pick Intent.
 */
package com.bratatia.car.page.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatia.base.alert.SweetAlertDialog;
import com.bratatia.car.R;
import com.bratatia.car.StartDriver;
import com.bratatia.car.page.brand.ui.CarBrandSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reporting a car: name, mobile, a brand from the brand picker and the city; a mobile that is not
 * 11 digits is refused on the spot, a good form is sent to the server and ends in the success
 * dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class SearchCarReportTest {

    @Before
    public void setUp() throws Exception {
        // Started before each test and stopped in tearDown; the brand list and the submit both go
        // through this server.
        StartDriver.serverUp();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }


    @Test
    public void formWithPickedBrandIsReported() throws Exception {
        // Opened from a screen (the Mine tab, the car-report block), as an activity context.
        CarReportActivity.Companion.open(Robolectric.buildActivity(Activity.class).setup().get());
        CarReportActivity report = StartDriver.open(StartDriver.awaitStarted(CarReportActivity.class));
        ((EditText) report.findViewById(R.id.tv_name)).setText("张三");
        ((EditText) report.findViewById(R.id.tv_mobile)).setText("1380013800");
        // Name and mobile are filled in but no brand is picked yet, so the button stays disabled.
        assertFalse(report.findViewById(R.id.bt_submit).isEnabled());

        report.findViewById(R.id.tv_brand).performClick();
        Intent pick = StartDriver.awaitStarted(CarBrandSelectActivity.class);
        assertNotNull(pick);
        CarBrandSelectActivity picker = StartDriver.open(pick);
        // Polled because the brand list arrives asynchronously; the row's parent is then clicked,
        // since the text view alone is not the clickable item.
        assertTrue(StartDriver.until(() -> StartDriver.viewWithText(picker.getWindow().getDecorView(), "大众") != null));
        ((View) StartDriver.viewWithText(picker.getWindow().getDecorView(), "大众").getParent()).performClick();
        // The picker's result code and data are delivered to the report as the result for the pick
        // Intent, standing in for the picker closing.
        shadowOf(report).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("大众", ((TextView) report.findViewById(R.id.tv_brand)).getText().toString());
        // The button is enabled here even though the mobile still has only 10 digits, so enabling
        // does not check the mobile's length.
        assertTrue(report.findViewById(R.id.bt_submit).isEnabled());

        report.findViewById(R.id.bt_submit).performClick();
        // With "1380013800" (10 digits), submitting shows this toast instead of sending the form.
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.tv_mobile)).setText("13800138000");
        report.findViewById(R.id.bt_submit).performClick();
        // After the mobile becomes 11 digits, the test polls until the latest dialog is a showing
        // SweetAlertDialog titled 提交成功.
        assertTrue(StartDriver.until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof SweetAlertDialog && dialog.isShowing()
                    && "提交成功".equals(((SweetAlertDialog) dialog).getTitleText());
        }));
    }
}
