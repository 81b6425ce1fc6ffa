/*
 * Tests of ImageCache trimming, journal replay and journal rebuild. Each test calls the flush task
 * directly, so the outcome does not wait on the cache's own executor. Every image is 10 bytes, so
 * sizes move in steps of ten.
 */
package com.ak.base.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class ImageCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static byte[] image(int fill) {
        byte[] data = new byte[10];
        Arrays.fill(data, (byte) fill);
        return data;
    }

    @Test
    public void flushTaskTrimsTheLeastRecentlyUsedEntry() throws Exception {
        // Limit 25: after put a, put b, get a the order is b, a; put c makes 30 bytes, and
        // trimming the least recently used b brings the total to 20.
        ImageCache cache = ImageCache.open(folder.getRoot(), 25);
        cache.put("a", image(1));
        cache.put("b", image(2));
        cache.get("a");
        cache.put("c", image(3));
        new ImageCacheFlushTask(cache).call();

        assertNull(cache.get("b"));
        assertTrue(!new File(folder.getRoot(), "b").exists());
        assertArrayEquals(image(1), cache.get("a"));
        assertArrayEquals(image(3), cache.get("c"));
    }

    @Test
    public void reopenedCacheFindsEntriesAndTheirOrderInTheJournal() throws Exception {
        ImageCache cache = ImageCache.open(folder.getRoot(), 25);
        cache.put("a", image(1));
        cache.put("b", image(2));
        cache.get("a");
        cache.close();

        // Replaying PUT a, PUT b, READ a restores the order b, a, so adding c again evicts b.
        ImageCache reopened = ImageCache.open(folder.getRoot(), 25);
        reopened.put("c", image(3));
        new ImageCacheFlushTask(reopened).call();
        assertNull(reopened.get("b"));
        assertArrayEquals(image(1), reopened.get("a"));
    }

    @Test
    public void redundantReadsMakeTheTaskRewriteTheJournal() throws Exception {
        ImageCache cache = ImageCache.open(folder.getRoot(), 100);
        cache.put("a", image(1));
        cache.put("b", image(2));
        // 2000 reads leave 2000 redundant lines against 2 entries, meeting both rebuild
        // conditions; the rewritten journal lists b first because a was read last.
        for (int i = 0; i < ImageCache.REBUILD_THRESHOLD; i++) {
            cache.get("a");
        }
        new ImageCacheFlushTask(cache).call();

        File journal = new File(folder.getRoot(), ImageCache.JOURNAL);
        assertEquals(Arrays.asList("PUT b 10", "PUT a 10"), Files.readAllLines(journal.toPath()));
        cache.put("c", image(3));
        cache.close();
        assertArrayEquals(image(2), ImageCache.open(folder.getRoot(), 100).get("b"));
    }

    @Test
    public void closedCacheMakesTheTaskDoNothing() throws Exception {
        ImageCache cache = ImageCache.open(folder.getRoot(), 100);
        cache.put("a", image(1));
        cache.put("b", image(2));
        cache.close();

        // The reopened cache holds 20 bytes over a 15-byte limit, yet closing it first leaves the
        // task nothing to do, so both files stay.
        ImageCache smaller = ImageCache.open(folder.getRoot(), 15);
        smaller.close();
        new ImageCacheFlushTask(smaller).call();
        assertTrue(new File(folder.getRoot(), "a").exists());
        assertTrue(new File(folder.getRoot(), "b").exists());
    }
}
