/*
 * Opens settings from the details menu, sets the text size to small and turns image loading off.
 * It then checks that the details screen applies both choices. Main is paused while settings is in
 * front and resumed afterwards, so the details screen picks up the new values on resume. It also
 * uses them for the next article, whose page then has no image.
 */
package com.lt.zaobao.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lt.zaobao.AppTestRunner;
import com.lt.zaobao.R;
import com.lt.zaobao.TestApp;
import com.lt.zaobao.ViewManager;
import com.lt.zaobao.ui.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void textSizeAndImageLoadingChosenInSettingsAreUsedByDetails() throws Exception {
        DetailsViewTest.login();
        DetailsView d = DetailsViewTest.open(0, true);
        DetailsViewTest.menu(R.id.menu_detailview_settings);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Pausing main before settings is built makes the later resume match coming back from
        // settings.
        DetailsViewTest.controller.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListPreference size = (ListPreference) settings.findPreference("settings_text_size");
        CheckBoxPreference images = (CheckBoxPreference) settings.findPreference("settings_detailsview_loadimage");
        // The defaults are the middle size and images on.
        assertEquals("中", size.getValue());
        assertTrue(images.isChecked());

        ListView rows = settings.getListView();
        // Row 0 opens the size list dialog, and row 1 toggles the image checkbox.
        shadowOf(rows).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 小
        shadowOf(rows).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小", size.getValue());
        assertFalse(images.isChecked());

        DetailsViewTest.controller.resume();
        // 20 and 16 are the small title and body sizes, the same values the font menu sets in
        // DetailsViewTest.
        assertEquals(20, DetailsViewTest.child(d, 0).getTextSize(), 0);
        assertEquals(16, DetailsViewTest.child(d, 3).getTextSize(), 0);

        ViewManager.getInstance().getNextButton().performClick();
        TestApp.idleUntil(() -> DetailsViewTest.page(d).getChildCount() > 3);
        LinearLayout page = DetailsViewTest.page(d);
        assertEquals(6, page.getChildCount()); // header (3), text, text, end space
        assertEquals(16, DetailsViewTest.child(d, 3).getTextSize(), 0);
        assertEquals(16, DetailsViewTest.child(d, 4).getTextSize(), 0);
        // The end space is itself an ImageView, so with images turned off the only ImageView left
        // is that spacer.
        assertTrue(page.getChildAt(5) instanceof ImageView);
    }
}
