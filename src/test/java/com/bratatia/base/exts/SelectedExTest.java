package com.bratatia.base.exts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The filter screen resets a whole option container with one setSelectedEx(false); that must
 * reach selected children even when the container itself is already unselected.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectedExTest {

    @Test
    public void resetReachesEveryDescendant() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout container = new LinearLayout(context);
        FrameLayout option = new FrameLayout(context);
        TextView label = new TextView(context);
        option.addView(label);
        container.addView(option);

        ExtendsKt.setSelectedEx(option, true);
        assertTrue(label.isSelected());
        assertFalse(container.isSelected());

        ExtendsKt.setSelectedEx(container, false);
        assertFalse(option.isSelected());
        assertFalse(label.isSelected());
    }
}
