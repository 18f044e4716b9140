package com.lorvotia.activity;

import static cn.albevex.cityquan.AppDriver.waitFor;
import static com.lorvotia.activity.OldClientTestSupport.rows;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvotia.bean.PublicBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J36: the old search, started by an Intent, finds a post by a word of its title, and asks for a word when there is none. */
@RunWith(RobolectricTestRunner.class)
public class OldSearchTest {

    @Before
    public void setUp() {
        OldClientTestSupport.start();
    }

    @Test
    public void searchFindsAPostByAWordOfItsTitle() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText word = search.findViewById(R.id.search_edit);
        View button = search.findViewById(R.id.search_btn);
        button.performClick();
        assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast());

        // only the stand-in's pinned thread, "【置顶】本周同城精选", has this word
        word.setText("精选");
        button.performClick();
        ListView list = search.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 1, 10000);
        assertEquals("【置顶】本周同城精选", ((PublicBean) list.getAdapter().getItem(0)).getSubject());
        assertEquals(View.GONE, search.findViewById(R.id.keywordsflow).getVisibility());
    }
}
