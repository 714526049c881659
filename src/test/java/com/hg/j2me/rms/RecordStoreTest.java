/*
 * Runs a RecordStore through its life: records are added, read into fresh or given arrays,
 * replaced and deleted, then the store is closed, reopened from storage and deleted, and names
 * with path separators are refused.
 */
package com.hg.j2me.rms;

import static org.junit.Assert.*;

import android.app.Activity;

import com.hg.android.cocos2dx.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

    @Before
    public void setUp() {
        // Each test registers a fresh Robolectric activity with Application and tearDown clears
        // it, so no test sees another's.
        Application.setActivityInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        Application.setActivityInstance(null);
    }

    @Test
    public void recordsAreAddedReadSetAndDeleted() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("slots", true);
        assertEquals(0, rs.addRecord(new byte[] {1, 2, 3}, 0, 3));
        // Ids start at 0 and rise by one; offset 1, length 2 stores {8, 7}.
        assertEquals(1, rs.addRecord(new byte[] {9, 8, 7, 6}, 1, 2));
        byte[] buffer = new byte[6];
        // Copies the 3 bytes into buffer from index 2 and returns the count.
        assertEquals(3, rs.getRecord(0, buffer, 2));
        assertArrayEquals(new byte[] {0, 0, 1, 2, 3, 0}, buffer);
        assertArrayEquals(new byte[] {8, 7}, rs.getRecord(1));

        rs.setRecord(0, new byte[] {5, 6}, 1, 1);
        assertArrayEquals(new byte[] {6}, rs.getRecord(0));
        rs.deleteRecord(1);
        assertEquals(1, rs.getNumRecords());
        // Deleting the highest record brings the next id back to 1.
        assertEquals(1, rs.getNextRecordID());
        assertThrows(InvalidRecordIDException.class, () -> rs.getRecord(1));
        assertThrows(InvalidRecordIDException.class, () -> rs.deleteRecord(7));
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("slots"));

        rs.closeRecordStore();
        assertThrows(RecordStoreNotOpenException.class, () -> rs.addRecord(new byte[1], 0, 1));
        // A closed store refuses calls, and closing it again throws too.
        assertThrows(RecordStoreNotOpenException.class, rs::closeRecordStore);

        RecordStore again = RecordStore.openRecordStore("slots", false);
        // The data outlives close: reopening without create reads {6} back.
        assertArrayEquals(new byte[] {6}, again.getRecord(0));
        RecordStore.deleteRecordStore("slots");
        assertThrows(RecordStoreNotFoundException.class, () -> RecordStore.openRecordStore("slots", false));
    }

    @Test
    public void namesWithSeparatorsAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> RecordStore.openRecordStore("a/b", true));
        assertThrows(IllegalArgumentException.class, () -> RecordStore.openRecordStore("..\\b", true));
        // A refused name creates no store under the part before the separator.
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("a"));
    }
}
