package com.solmevel.crossword_bg_krustoslovici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPageTest {

    @Test
    public void startsToTheLevelGrid() throws Exception {
        StartPage page = GameRun.start(StartPage.class, R.id.sp_crossword_list);
        RecyclerView list = page.findViewById(R.id.sp_crossword_list);
        assertNotNull(list.getAdapter());
        System.out.println("Screenshot: " + GameRun.screenshot(page, "start").getAbsolutePath());
        assertEquals(10, page.crosswordAdapter.numberOfLevels);
    }
}
