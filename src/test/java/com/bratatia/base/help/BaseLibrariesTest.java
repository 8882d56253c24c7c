/*
 * Robolectric tests of ViewHelper over an inflated city row. getView(0) returns the row itself, a
 * real id returns the child view, and an id not in the layout returns null. Setters given an
 * absent id are skipped and still chain. setText renders HTML, setTextNoHtml keeps tags literal,
 * and null clears the text.
 */
package com.bratatia.base.help;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratatia.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseLibrariesTest {

    private ViewHelper helperOverCityRow() {
        // The row is inflated under AppTheme rather than the bare application context, with no
        // parent view.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        return new ViewHelper(LayoutInflater.from(context).inflate(R.layout.holder_car_city, null));
    }

    @Test
    public void findsViewsById_zeroIsTheRow_absentIsNull() {
        ViewHelper helper = helperOverCityRow();
        View row = helper.getContentView();
        assertSame(row, helper.getView(0));
        assertSame(row.findViewById(R.id.nickname), helper.<TextView>getView(R.id.nickname));
        // R.id.label is not in this layout, so the lookup is null; the next line must run without
        // throwing.
        assertNull(helper.getView(R.id.label));
        // setters skip an absent view
        helper.setText(R.id.label, "x").setVisible(false, R.id.label);
    }

    @Test
    public void setTextRendersHtml_setTextNoHtmlDoesNot() {
        ViewHelper helper = helperOverCityRow();
        TextView text = helper.getView(R.id.nickname);

        helper.setText(R.id.nickname, "退款金额:<font color='#E4393C'>¥10</font><br>已到账");
        // The font tag leaves only its text "¥10", and br becomes a newline.
        assertEquals("退款金额:¥10\n已到账", text.getText().toString());
        Spanned spanned = (Spanned) text.getText();
        // Exactly one colour span is expected, the one from the font tag.
        assertEquals(1, spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class).length);

        helper.setTextNoHtml(R.id.nickname, "a<br>b");
        assertEquals("a<br>b", text.getText().toString());

        helper.setText(R.id.nickname, null);
        // A null string gives empty text rather than an exception.
        assertTrue(text.getText().length() == 0);
    }
}
