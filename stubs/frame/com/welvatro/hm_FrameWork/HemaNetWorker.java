// Stand-in for the hm_FrameWork library (not served by any registry): sends a task as an HTTP
// POST on a background thread and hands the parsed answer back on the main thread.
package com.welvatro.hm_FrameWork;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

public abstract class HemaNetWorker {
	/** failedType: no answer from the server */
	private static final int FAILED_HTTP = 1;
	/** failedType: an answer that could not be parsed */
	private static final int FAILED_DATAPARSE = 2;

	private OnTaskExecuteListener onTaskExecuteListener;

	public HemaNetWorker(Context context) {
	}

	public void setOnTaskExecuteListener(OnTaskExecuteListener listener) {
		this.onTaskExecuteListener = listener;
	}

	public void executeTask(final HemaNetTask task) {
		final OnTaskExecuteListener listener = onTaskExecuteListener;
		if (listener != null)
			listener.onPreExecute(this, task);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread("HemaNetWorker") {
			@Override
			public void run() {
				Object result = null;
				int failedType = 0;
				try {
					String answer = post(task.getHttpInformation().getUrlPath(),
							task.getParams(), task.getFiles());
					try {
						result = task.parse(new JSONObject(answer));
					} catch (Exception e) {
						failedType = FAILED_DATAPARSE;
					}
				} catch (Exception e) {
					failedType = FAILED_HTTP;
				}
				final Object r = result;
				final int f = failedType;
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(listener, task, r, f);
					}
				});
			}
		}.start();
	}

	private void deliver(OnTaskExecuteListener listener, HemaNetTask task, Object result,
			int failedType) {
		if (listener == null)
			return;
		listener.onPostExecute(this, task);
		if (failedType != 0)
			listener.onExecuteFailed(this, task, failedType);
		else if (((HemaBaseResult) result).isSuccess())
			listener.onServerSuccess(this, task, (HemaBaseResult) result);
		else
			listener.onServerFailed(this, task, (HemaBaseResult) result);
	}

	private static String post(String url, Map<String, String> params, Map<String, String> files)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		if (files.isEmpty()) {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null)
					continue;
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
		} else {
			String boundary = "----hm" + System.nanoTime();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null)
					continue;
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, String> e : files.entrySet()) {
				String name = e.getValue().substring(e.getValue().lastIndexOf('/') + 1);
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"; filename=\"" + name
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(e.getValue());
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			answer.write(buf, 0, n);
		in.close();
		conn.disconnect();
		return answer.toString("UTF-8");
	}

	/** Told of each step of a task, on the main thread. */
	public interface OnTaskExecuteListener {
		void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask);

		void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask);

		void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult);

		void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult);

		void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask, int failedType);
	}
}
