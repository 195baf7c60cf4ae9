/*
 * Drives PublishingCompanyActivity in two modes chosen by its extras: given a setting under "data"
 * it lists the setting's presses, and given one press under "bookCategory" it shows that press's
 * banners and categories. press builds the test data: a named press with categories 1 to n, each
 * named by its number and holding ten times its id in books, plus two empty banners. layout gives
 * a RecyclerView a size so that its rows exist and can be tapped.
 */
package com.syviria.oldapp.dreambook.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Gallery;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.model.BookCategory;
import com.syviria.oldapp.dreambook.model.BookDisplaySetting;
import com.syviria.oldapp.dreambook.model.BookDisplaySettingDetail;
import com.syviria.oldapp.dreambook.model.PressBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishingCompanyTest {

    private static BookDisplaySettingDetail press(String name, int categories) {
        BookDisplaySettingDetail detail = new BookDisplaySettingDetail();
        detail.setName(name);
        for (int i = 1; i <= categories; i++) {
            BookCategory category = new BookCategory();
            category.setId(i);
            category.setName("分类" + i);
            category.setBookCount(i * 10);
            detail.getCategories().add(category);
        }
        for (int i = 0; i < 2; i++) {
            detail.getBannerList().add(new PressBanner());
        }
        return detail;
    }

    private static void layout(RecyclerView view) {
        // measure(0, 0) passes an unspecified spec, and the fixed 1000 by 2000 layout then makes
        // the RecyclerView create and bind its visible children; unlaid, it has no children to
        // count or tap.
        view.measure(0, 0);
        view.layout(0, 0, 1000, 2000);
    }

    @Test
    public void aSettingListsItsPressesAndATapOpensThePressPage() {
        BookDisplaySetting setting = new BookDisplaySetting();
        setting.setType(5);
        setting.getDetailList().add(press("星光出版社", 1));
        setting.getDetailList().add(press("月亮出版社", 1));
        Intent intent = new Intent().putExtra("data", setting);
        PublishingCompanyActivity activity = Robolectric.buildActivity(PublishingCompanyActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        layout(list);
        // Both presses fit in the laid-out area, so both rows are children.
        assertEquals(2, list.getChildCount());

        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishingCompanyActivity.class.getName(), started.getComponent().getClassName());
        // The tap reopens the same activity for the second press, passing it as "bookCategory" and
        // carrying on the setting's type 5.
        assertEquals("月亮出版社", ((BookDisplaySettingDetail) started.getSerializableExtra("bookCategory")).getName());
        assertEquals(5, started.getIntExtra("type", 0));
    }

    @Test
    public void aPressPageShowsBannersAndCategoriesInRowsOfThree() {
        Intent intent = new Intent().putExtra("bookCategory", press("星光出版社", 7)).putExtra("type", 5);
        org.robolectric.android.controller.ActivityController<PublishingCompanyActivity> controller =
                Robolectric.buildActivity(PublishingCompanyActivity.class, intent).setup();
        PublishingCompanyActivity activity = controller.get();
        assertEquals("星光出版社", ((TextView) activity.findViewById(R.id.tv_publishing_name)).getText().toString());
        // The banner gallery reports Integer.MAX_VALUE items, though the press has only two
        // banners.
        assertEquals(Integer.MAX_VALUE, ((Gallery) activity.findViewById(R.id.gallery_banner)).getAdapter().getCount());

        RecyclerView rows = activity.findViewById(R.id.xrv_books);
        layout(rows);
        // The refresh header comes first, then rows of 3, 3 and 1 categories.
        RecyclerView lastRow = rows.getChildAt(3).findViewById(R.id.rv_category_row);
        layout(lastRow);
        assertEquals(1, lastRow.getChildCount());
        // The seventh category holds 7 * 10 = 70 books.
        assertEquals("共70本", ((TextView) lastRow.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());

        lastRow.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BooksActivity.class.getName(), started.getComponent().getClassName());
        // The category tap opens BooksActivity, named by the category's name.
        assertEquals("分类7", started.getStringExtra("tagName"));

        // a turned screen still names the press
        PublishingCompanyActivity turned = controller.recreate().get();
        // recreate destroys and rebuilds the activity as a configuration change would, so the name
        // must come back from the intent or saved state.
        assertEquals("星光出版社", ((TextView) turned.findViewById(R.id.tv_publishing_name)).getText().toString());
    }
}
