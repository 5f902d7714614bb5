package com.drarivia.expertise.deviceguard.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.drarivia.expertise.deviceguard.GuardTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = GuardTestSupport.app().getContentResolver();
    }

    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    private int count(Uri uri, String selection, String... args) {
        Cursor cursor = resolver.query(uri, null, selection, args, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private void insertComponent(String id, String pkg, String cls) {
        resolver.insert(ComponentContract.componentsUri, values("component_id", id, "pkg_name", pkg, "cls_name", cls));
    }

    @Test
    public void componentUris() {
        insertComponent("id1", "com.a", "");
        insertComponent("id2", "com.a", ".Main");
        ContentValues unlocked = values("unlocked", 1);

        assertEquals(1, resolver.update(ComponentContract.getPackageUri("com.a"), unlocked, null, null));
        assertEquals(1, count(ComponentContract.getComponentUri("id1"), "unlocked=?", "1"));
        assertEquals(1, resolver.update(ComponentContract.getComponentNameUri("com.a", ".Main"), unlocked, "unlocked=?", new String[] {"0"}));
        assertEquals(2, count(ComponentContract.componentsUri, "unlocked=1"));
        assertEquals(1, resolver.delete(ComponentContract.getComponentNameUri("com.a", ".Main"), null, null));
        assertEquals(1, resolver.delete(ComponentContract.getComponentUri("id1"), null, null));
        assertEquals(0, count(ComponentContract.componentsUri, null));
        assertEquals("vnd.android.cursor.dir/vnd.deviceguard.component", resolver.getType(ComponentContract.componentsUri));
    }

    @Test
    public void processUris() {
        resolver.insert(ProcessContract.processesUri, values("process_id", "p1", "component", "com.a", "launch_at", 1, "duration", 10));
        resolver.insert(ProcessContract.processesUri, values("process_id", "p2", "component", "com.a", "launch_at", 2, "duration", 20));
        resolver.insert(ProcessContract.processesUri, values("process_id", "p3", "component", "com.b", "launch_at", 3, "duration", 5));

        Cursor summary = resolver.query(ProcessContract.getSummaryUri(0, 10), new String[] {"component", "sum(duration)"}, null, null, "component");
        assertEquals(2, summary.getCount());
        summary.moveToFirst();
        assertEquals(30, summary.getInt(1));
        summary.close();
        summary = resolver.query(ProcessContract.getSummaryUri(3, 10), new String[] {"component"}, null, null, null);
        assertEquals(1, summary.getCount());
        summary.close();
        assertEquals(2, count(ProcessContract.getComponentProcessesUri("com.a"), null));
        assertEquals(1, resolver.update(ProcessContract.getComponentProcessesUri("com.b"), values("protected", 1), null, null));
        assertEquals(1, count(ProcessContract.getProcessUri("p3"), "protected=1"));
        assertEquals(1, resolver.delete(ProcessContract.getProcessUri("p1"), null, null));
        assertEquals(2, resolver.delete(ProcessContract.processesUri, null, null));
    }

    @Test
    public void applyBatchIsOneTransaction() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(ComponentContract.componentsUri)
                .withValues(values("component_id", "id1", "pkg_name", "com.a", "cls_name", "")).build());
        // component is NOT NULL, so this insert fails and the first is rolled back
        ops.add(ContentProviderOperation.newInsert(ProcessContract.processesUri).withValue("process_id", "p1").build());
        assertThrows(SQLException.class, () -> resolver.applyBatch("com.drarivia.expertise.deviceguard", ops));
        assertEquals(0, count(ComponentContract.componentsUri, null));

        ops.remove(1);
        resolver.applyBatch("com.drarivia.expertise.deviceguard", ops);
        assertEquals(1, count(ComponentContract.componentsUri, null));
    }

    @Test
    public void uriKindsEachOperationRejects() {
        Uri summary = ProcessContract.getSummaryUri(0, 10);
        assertThrows(UnsupportedOperationException.class, () -> count(ComponentContract.getPackageUri("com.a"), null));
        assertThrows(UnsupportedOperationException.class, () -> count(ComponentContract.getComponentNameUri("com.a", ".Main"), null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(summary, values("duration", 1), null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(summary, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(ComponentContract.getComponentUri("id1"), values("a", 1)));
        assertThrows(UnsupportedOperationException.class, () -> resolver.getType(ProcessContract.processesUri));
        assertThrows(UnsupportedOperationException.class,
                () -> count(Uri.parse("content://com.drarivia.expertise.deviceguard/other"), null));
    }
}
