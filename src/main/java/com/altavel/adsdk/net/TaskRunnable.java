/*
 * Runs one task on a worker thread: it sends the request, reads the whole body as UTF-8, and
 * passes it through parseInfo when one is set. The result or an ErrorMsg is stored on the task,
 * and the callback then receives the task on the main thread.
 */
package com.altavel.adsdk.net;

import android.os.Handler;
import android.os.Looper;

import com.calbetor.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Runs one TaskEntity: its GET or POST and the parse on a pool thread, then onResult or onError
 * on the main thread, where the callers build views and timers.
 */
public class TaskRunnable implements Runnable {
	private final TaskEntity task;

	public TaskRunnable(TaskEntity task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			// Any httpMethod other than GET is sent as a POST with postParams.
			InputStream in = task.httpMethod == HttpUtil.GET ? HttpUtil.getInstance().doGet(task.baseUrl)
					: HttpUtil.getInstance().doPost(task.baseUrl, task.postParams);
			if (in == null) {
				// A null stream from HttpUtil is reported with code -1.
				deliverError(-1, "Network Error");
				return;
			}
			String body;
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				body = out.toString("UTF-8");
			} finally {
				// The stream is closed even when reading fails, and the read error still reaches
				// the outer catch.
				in.close();
			}
			task.outObject = task.parseInfo != null ? task.parseInfo.parseInBackground(body) : body;
			post(true);
		} catch (Throwable e) {
			LogUtil.e(e.toString());
			// Any throwable, including one from the parser, is reported with TRY_EXCEPTION's code
			// parsed to an int.
			deliverError(Integer.parseInt(ErrorCode.TRY_EXCEPTION.getCode()), e.toString());
		}
	}

	private void deliverError(int code, String message) {
		ErrorMsg errorMsg = new ErrorMsg();
		errorMsg.errorCode = code;
		errorMsg.errorMessage = message;
		task.errorMsg = errorMsg;
		post(false);
	}

	private void post(final boolean ok) {
		// Without a callback, the result or error is only left on the task.
		if (task.resultCallBack == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					task.resultCallBack.onResult(task);
				} else {
					task.resultCallBack.onError(task);
				}
			}
		});
	}
}
