/*
 * Runs each download as a task on one shared cached pool of daemon threads, which also runs that
 * download's part fetches; the coordinating task blocks on its parts' futures while they run on
 * other threads of the same pool. A probe with an open Range header decides the plan: a 206 reply
 * with a known length splits the file into equal byte ranges, and anything else fetches it whole
 * as one part. Progress is counted in one AtomicLong shared by the parts. For ranged downloads it
 * is also saved through ThreadInfoDao, so a later call for the same URL resumes while the file is
 * still on disk. Every listener call goes through post to the main looper.
 */
package com.altavel.adsdk.load;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.load.dao.DBManager;
import com.altavel.adsdk.load.dao.ThreadInfoDao;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads a file to dir + fileName on background threads. When the server takes byte ranges,
 * the file is fetched in parts, one thread each, whose progress ThreadInfoDao keeps, so a later
 * call for the same URL resumes where a failed one stopped. The listener hears back on the main
 * thread.
 */
public class DownloadDispatcher {
	private static final int DEFAULT_THREADS = 3;
	private static final int TIMEOUT = 20 * 1000;
	private static final int START = 0, PROGRESS = 1, SUCCESS = 2, FAILED = 3;
	private static DownloadDispatcher instance;
	/**
	 * Task ids start at 1 and increase with each startDownload call; they are only passed back to
	 * the listener.
	 */
	private final AtomicInteger ids = new AtomicInteger();
	/**
	 * A cached pool grows as needed, which matters because a coordinating task waits on part tasks
	 * queued in this same pool. Daemon threads do not keep the JVM alive.
	 */
	private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "altavel-download");
			thread.setDaemon(true);
			return thread;
		}
	});

	private DownloadDispatcher() {
	}

	public static synchronized DownloadDispatcher getInstance() {
		if (instance == null) {
			instance = new DownloadDispatcher();
		}
		return instance;
	}

	/**
	 * defaultThreads: fetch with the default number of threads, else with one. wifiOnly is set
	 * by no caller and not acted on.
	 */
	public void startDownload(String url, String fileName, String dir, boolean defaultThreads,
			boolean wifiOnly, DownloadListener listener) {
		startDownload(url, fileName, dir, defaultThreads ? DEFAULT_THREADS : 1, wifiOnly, listener);
	}

	public void startDownload(final String url, final String fileName, final String dir, final int threads,
			boolean wifiOnly, final DownloadListener listener) {
		final int id = ids.incrementAndGet();
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A threads value below 1 is raised to 1. Any throwable, including a part
					// failure rethrown by Future.get, ends in a single downloadFailed.
					download(id, url, fileName, dir, Math.max(1, threads), listener);
				} catch (Throwable e) {
					LogUtil.e(e.toString());
					post(FAILED, listener, id, 0, 0, fileName, dir, e.toString());
				}
			}
		});
	}

	private void download(final int id, final String url, final String fileName, final String dir, int threads,
			final DownloadListener listener) throws Exception {
		new File(dir).mkdirs();
		final File file = new File(dir + fileName);
		// open(url, 0, 0) sends "bytes=0-", so a server that accepts ranges answers 206 and one
		// that does not answers 200.
		HttpURLConnection probe = open(url, 0, 0);
		int code = probe.getResponseCode();
		// getContentLengthLong returns -1 when the length is unknown, and that rules out the
		// ranged plan.
		final long length = probe.getContentLengthLong();
		probe.disconnect();
		if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
			throw new IOException("HTTP " + code + " " + url);
		}
		post(START, listener, id, 0, 0, fileName, dir, null);
		// A 200 reply, or a 206 reply without a length, gives one unranged part and no database,
		// so nothing is saved for resuming.
		final boolean ranged = code == HttpURLConnection.HTTP_PARTIAL && length > 0;
		final SQLiteDatabase db = ranged ? DBManager.getInstance().getDatabase() : null;
		// Saved parts are reused only while the file still exists. If DBManager was never
		// initialised, db is null, so ranges are still split but no progress is stored.
		List<long[]> parts = db != null && file.exists() ? ThreadInfoDao.query(db, url) : new ArrayList<long[]>();
		// Saved parts are trusted only if the last one ends at length - 1, meaning they were
		// planned for the size the server reports now; otherwise the plan is rebuilt and the file
		// is recut.
		if (parts.isEmpty() || parts.get(parts.size() - 1)[2] != length - 1) {
			parts.clear();
			int count = ranged ? threads : 1;
			long size = ranged ? length / count : -1;
			for (int i = 0; i < count; i++) {
				// Example: length 1000 with 3 threads gives a size of 333 and parts 0-332, 333-665
				// and 666-999, with the last part taking the remainder.
				parts.add(new long[]{i, i * size, i == count - 1 ? length - 1 : (i + 1) * size - 1, 0});
			}
			if (db != null) {
				// The URL's old rows are deleted first, so query later returns only this plan.
				ThreadInfoDao.delete(db, url);
				for (long[] part : parts) {
					ThreadInfoDao.insert(db, url, (int) part[0], part[1], part[2], 0);
				}
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			// A ranged file is preallocated to its full length so each part can seek to its own
			// offset. An unranged file is truncated to zero and grows as it is written.
			raf.setLength(ranged ? length : 0);
			raf.close();
		}
		final AtomicLong done = new AtomicLong();
		for (long[] part : parts) {
			// done starts at the bytes already saved, so progress after a resume includes the
			// earlier work.
			done.addAndGet(part[3]);
		}
		List<Future<?>> futures = new ArrayList<Future<?>>();
		for (final long[] part : parts) {
			futures.add(pool.submit(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					fetchPart(url, file, part, ranged, db, done, length, id, listener, fileName, dir);
					return null;
				}
			}));
		}
		for (Future<?> future : futures) {
			// Waits for every part. get rethrows a part's failure, which skips the cleanup and
			// SUCCESS below and leaves the rows in place for a later resume.
			future.get();
		}
		if (db != null) {
			// The rows are removed once the file is complete, so a later call for the same URL
			// starts with a fresh plan.
			ThreadInfoDao.delete(db, url);
		}
		post(SUCCESS, listener, id, length, done.get(), fileName, dir, null);
	}

	/**
	 * part is {thread id, start, end, bytes done}; an unranged part has end -1 and is fetched
	 * whole.
	 */
	private void fetchPart(String url, File file, long[] part, boolean ranged, SQLiteDatabase db,
			AtomicLong done, long length, int id, DownloadListener listener, String fileName, String dir)
			throws IOException {
		// A part resumes at its start plus the bytes already done; a ranged part that is already
		// finished returns without sending a request.
		long from = part[1] + part[3];
		if (ranged && from > part[2]) {
			return;
		}
		// For an unranged part, -1 means no Range header is sent, so the whole body is read and
		// written from offset 0.
		HttpURLConnection connection = open(url, ranged ? from : -1, part[2]);
		InputStream in = connection.getInputStream();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		try {
			raf.seek(from);
			byte[] buf = new byte[16 * 1024];
			int n, lastPercent = -1;
			while ((n = in.read(buf)) != -1) {
				raf.write(buf, 0, n);
				// part[3] is updated in the shared array, so the count written to the database is
				// exactly what this part has written.
				part[3] += n;
				long total = done.addAndGet(n);
				// Percent compares the overall total with length; for example, 250 of 1000 is 25.
				// The database write and PROGRESS post happen only when this thread sees the value
				// change. With an unknown length the value stays -1, so progress is posted only
				// after the first read.
				int percent = length > 0 ? (int) (total * 100 / length) : -1;
				if (percent != lastPercent) {
					lastPercent = percent;
					if (db != null) {
						ThreadInfoDao.updateFinished(db, url, (int) part[0], part[3]);
					}
					post(PROGRESS, listener, id, length, total, fileName, dir, null);
				}
			}
		} finally {
			raf.close();
			in.close();
			connection.disconnect();
		}
	}

	/**
	 * from -1: no Range header; end 0 with from 0: an open range, to learn whether ranges work.
	 */
	private HttpURLConnection open(String url, long from, long end) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		if (from >= 0) {
			// An end of 0 leaves the range open, as in the probe's "bytes=0-"; a part sends, for
			// example, "bytes=333-665".
			connection.setRequestProperty("Range", "bytes=" + from + "-" + (end > 0 ? end : ""));
		}
		return connection;
	}

	private void post(final int what, final DownloadListener listener, final int id, final long total,
			final long done, final String fileName, final String dir, final String msg) {
		// With no listener, nothing is queued.
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				switch (what) {
					case START:
						listener.downloadStart(id, fileName, dir);
						break;
					case PROGRESS:
						listener.downloadProgress(id, (int) total, (int) done, fileName, dir);
						break;
					case SUCCESS:
						listener.downloadSuccess(id, fileName, dir);
						break;
					// FAILED, and any other code, lands here.
					default:
						listener.downloadFailed(id, fileName, dir, msg);
				}
			}
		});
	}
}
