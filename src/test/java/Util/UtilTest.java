/*
 * Exercises three utilities: the growable BlockingQueue alone and with waiting threads,
 * ProgressBar's range checks and clamping, and StreamCopier's checksum and length check. Each test
 * builds its own objects, so none depends on another.
 */
package Util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;

import org.junit.Test;

public class UtilTest {

	@Test
	public void blockingQueueKeepsOrderAcrossGrowthOfAWrappedRing() throws Exception {
		// The small starting size makes the queue grow after its head has moved off the first
		// slot; every later assertion checks that first-in, first-out order survives that.
		BlockingQueue q = new BlockingQueue(2);
		q.put("a"); q.put("b"); q.put("c");
		assertEquals("a", q.take());
		q.put("d"); // the ring has wrapped and is full
		q.put("e"); // grows
		q.put("f");
		assertEquals(5, q.size());
		assertEquals("b", q.peek());
		assertEquals("b", q.take());
		// peekAll leaves the items in place, so takeAll then returns the same four and empties the
		// queue.
		assertArrayEquals(new Object[] { "c", "d", "e", "f" }, q.peekAll());
		assertArrayEquals(new Object[] { "c", "d", "e", "f" }, q.takeAll());
		assertEquals(0, q.size());
		// On an empty queue the timed take and takeAll give null once the wait runs out instead of
		// blocking.
		assertNull(q.take(20));
		assertNull(q.takeAll(20));
		try {
			q.put(null);
			fail("put(null) was taken");
		} catch (IllegalArgumentException expected) {}
	}

	@Test
	public void blockingQueueTakeWaitsForAPut() throws Exception {
		final BlockingQueue q = new BlockingQueue();
		// Statistics are switched on so getMaxLength has something to report; only one item was
		// ever queued, hence 1.
		q.setCollectStatistics(true);
		new Thread(() -> {
			try { Thread.sleep(50); q.put("x"); } catch (InterruptedException e) {}
		}).start();
		assertEquals("x", q.take(5000));
		assertEquals(1, q.getMaxLength());
	}

	@Test
	public void blockingQueueServesEachWaitingTaker() throws Exception {
		final BlockingQueue q = new BlockingQueue();
		final List<Object> taken = Collections.synchronizedList(new ArrayList<Object>());
		Thread[] takers = new Thread[2];
		for (int i = 0; i < takers.length; i++) {
			takers[i] = new Thread(() -> {
				try { taken.add(q.take()); } catch (InterruptedException e) {}
			});
			takers[i].start();
		}
		// Both takers must be blocked in take before the first put, and the second put waits until
		// one item was taken, so each put has to wake a waiting taker rather than find an item
		// already queued.
		while (takers[0].getState() != Thread.State.WAITING || takers[1].getState() != Thread.State.WAITING)
			Thread.sleep(10);
		q.put("a");
		while (taken.isEmpty())
			Thread.sleep(10);
		q.put("b");
		for (Thread t : takers)
			t.join(2000);
		assertEquals(2, taken.size());
	}

	@Test
	public void progressBarRefusesAnEmptyRangeAndClamps() throws Exception {
		try { new ProgressBar(5f, 5f); fail("empty range taken"); } catch (Exception expected) {}
		ProgressBar pb = new ProgressBar(0f, 100f);
		try { pb.setTop(0f); fail("top at bottom taken"); } catch (Exception expected) {}
		try { pb.setBottom(100f); fail("bottom at top taken"); } catch (Exception expected) {}
		pb.setProgress(150f);
		assertEquals(100f, pb.getProgress(), 0f);
		pb.setProgress(-1f);
		assertEquals(0f, pb.getProgress(), 0f);
		pb.setProgress(50f);
		// Lowering the top below the current progress pulls the progress down with it: 50 becomes
		// 40.
		pb.setTop(40f);
		assertEquals(40f, pb.getProgress(), 0f);
	}

	@Test
	public void streamCopierChecksAndCountsWhatItCopies() throws Exception {
		byte[] data = "some bytes to copy".getBytes();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CRC32 crc = new CRC32();
		crc.update(data);
		// checkCopy's result is the CRC32 of the bytes it copied, compared with one computed here
		// over the same data.
		assertEquals(crc.getValue(), StreamCopier.checkCopy(new ByteArrayInputStream(data), out));
		assertArrayEquals(data, out.toByteArray());
		try {
			// Asking for one byte more than the stream holds must end in an IOException, not a
			// short copy.
			StreamCopier.copyFileLength(new ByteArrayInputStream(data), new ByteArrayOutputStream(), data.length + 1);
			fail("a short stream was taken");
		} catch (IOException expected) {}
	}
}
