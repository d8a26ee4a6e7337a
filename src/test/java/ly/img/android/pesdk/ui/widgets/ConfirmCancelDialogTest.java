/*
 * Robolectric checks that two resource ids keep fixed values that other R classes agree with, and
 * that a confirm/cancel dialog attached to a container sits there once, reports true on agree and
 * false through dismissIfShown, and leaves the container empty after each.
 */
package ly.img.android.pesdk.ui.widgets;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.all.Resources2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfirmCancelDialogTest {

    @Test
    public void resourceIdsKeepThePinnedValues() {
        // Each id is checked against a literal and against the same id seen through a second
        // class, so the two sources must agree.
        assertEquals(0x7f0a001e, R.layout.imgly_activity_photo_editor);
        assertEquals(Resources2.LayoutIds.imgly_activity_photo_editor, R.layout.imgly_activity_photo_editor);
        assertEquals(0x7f08009c, R.id.rootView);
        assertEquals(ly.img.android.pesdk.ui.all.R.id.rootView, R.id.rootView);
    }

    @Test
    public void agreeAnswersTrueAndDismissIfShownCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        List<Boolean> results = new ArrayList<>();

        ConfirmCancelDialog dialog = new ConfirmCancelDialog(activity).setCallback(results::add);
        dialog.show(container);
        // The repeated show on one container must not add a second child, as the count of 1 below
        // requires.
        dialog.show(container);
        assertEquals(1, container.getChildCount());
        assertSame(dialog, container.findViewById(R.id.confirmCancelDialogId));

        // Agree both answers true through the callback and removes the dialog from the container.
        dialog.findViewById(R.id.agreeButton).performClick();
        assertEquals(0, container.getChildCount());

        dialog.show(container);
        // dismissIfShown answers true only while a dialog is attached; the second call finds none
        // and answers false.
        assertTrue(ConfirmCancelDialog.dismissIfShown(container));
        assertFalse(ConfirmCancelDialog.dismissIfShown(container));
        assertNull(container.findViewById(R.id.confirmCancelDialogId));
        // The callback saw the agree first, then the cancel from dismissIfShown, in that order.
        assertEquals(List.of(true, false), results);
    }
}
