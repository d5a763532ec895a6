/*
 * Checks the clip DAO's queries against the database the application created in onCreate. Rows
 * outside the recycle bin come newest first by creation date, recycled rows are listed separately,
 * and allModels returns every row. tearDown resets static state so the next test's application
 * gets its own database.
 */
package com.midatia.ezaudiocut_mt_android.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

/** The project list (job 7) and the recycle bin (job 57) rest on these queries. */
@RunWith(RobolectricTestRunner.class)
public class ClipListQueriesTest {

    /**
     * Builds a row with only a name, a creation time in milliseconds and a recycle flag set.
     */
    private static RMClipListModel clip(String name, long created, boolean recycled) {
        RMClipListModel model = new RMClipListModel();
        model.setFileName(name);
        model.setCreateDate(new Date(created));
        model.setRecycle(recycled);
        return model;
    }

    @org.junit.After
    public void tearDown() throws Exception {
        com.midatia.ezaudiocut_mt_android.Statics.reset();
    }

    @Test
    public void listsSplitByRecycleFlagNewestFirst() {
        // The application (EZAudioCutMTAPP) made the database in onCreate; its DAO is the one the clip list uses.
        RMClipsListModelDAO dao = ((com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP) RuntimeEnvironment.getApplication()).getClipsDao();
        dao.addModel(clip("old", 1_000, false));
        dao.addModel(clip("binned", 2_000, true));
        dao.addModel(clip("new", 3_000, false));

        // Created at 3,000 ms and 1,000 ms, new sorts ahead of old; binned, created at 2,000 ms,
        // is excluded because it is recycled.
        ArrayList<RMClipListModel> live = dao.allModelWithOutInRecycle();
        assertEquals(2, live.size());
        assertEquals("new", live.get(0).getFileName());
        assertEquals("old", live.get(1).getFileName());
        assertEquals("binned", dao.allModelWithInRecycle().get(0).getFileName());
        // All three rows are counted whatever their recycle flag.
        assertEquals(3, dao.allModels().size());
    }
}
