/*
 * Fetches a remote file over HTTP for byte-range reading. Each instance owns one HttpClient and at
 * most one open response. open probes the file's length or requests a range, readFromOpened pulls
 * bytes from that response, and close releases it. Failures are logged and shown as a toast on the
 * main thread.
 */
package udk.android.reader.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.InputStream;
import java.nio.ByteBuffer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import udk.android.code.KeepName;
import udk.android.util.CloseUtil;
import udk.android.util.LogUtil;
import udk.android.util.http.ByteServingProcessor;

@KeepName
public class ByteServingProcessorImpl implements ByteServingProcessor {

	private Context context = null;
	private HttpClient client;
	/**
	 * Response of the last open; readFromOpened turns it into the stream is and clears it.
	 */
	private HttpEntity entity;
	private InputStream is;

	public ByteServingProcessorImpl(Context context) {
		this.context =  context;

		client = new DefaultHttpClient();
	}
	
	/**
	 * 모든 InputStream, Entity를 close한다.
	 */
	@Override
	@KeepName
	public void close() {
		// The field is cleared before closing, so a later read does not reuse a closed stream.
		InputStream is = this.is;
		this.is = null;
		if(is != null) {
			CloseUtil.close(is);
		}
		if(entity != null) {
			try {
				entity.consumeContent();
			} catch (Exception e) {
				LogUtil.e(e);
			}
			entity = null;
		}
	}
	
	/**
	 * url을 접속해 총 length를 응답한다. 범위 요청이 지원되지 않는 경우는 음수로 응답된다.
	 */
	@Override
	@KeepName
	public long open(String url) {

		try {
			HttpGet post = new HttpGet(url);
			HttpResponse res = client.execute(post);
			entity = res.getEntity();
			// The sign encodes range support: a 1000-byte file with "Accept-Ranges: bytes" gives
			// 1000, without it -1000.
			long totalLength = entity.getContentLength();
			
			Header rangeHead = res.getFirstHeader("Accept-Ranges");
			if(rangeHead != null && "bytes".equals(rangeHead.getValue())) {
				// 정상적으로 응답할 수 있는 경우
			} else {
				// 랜덤액세스 불가능한 포맷인 경우
				totalLength *= -1;
			}
			return totalLength;
		} catch (final Exception e) {
			LogUtil.e(e);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public final void run() {
					Toast.makeText(context, "## 네트워크 에러 : " + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		// Reached only after an exception, so 0 means the request failed.
		return 0;
	}
	
	/**
	 * url에 범위를 요청해 응답 length를 돌려준다.
	 * 이후 연결을 유지한다.
	 * @param from	요청 오프셋. 시작 위치는 0부터이다.
	 * @param to	요청 오프셋. 끝 위치는 0부터이다.
	 */
	@Override
	@KeepName
	public long open(String url, int from, int to) {

		try {
			HttpGet post = new HttpGet(url);
			// Both ends are inclusive: from 0 to 99 asks for bytes 0 through 99, 100 bytes.
			post.setHeader("Range", "bytes=" + from + "-" + to);
			HttpResponse res = client.execute(post);
			entity = res.getEntity();
			long totalLength = entity.getContentLength();
			return totalLength;
		} catch (final Exception e) {
			LogUtil.e(e);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public final void run() {
					Toast.makeText(context, "## 네트워크 에러 : " + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		return 0;
	}
	
	/**
	 * open을 통해 유지중인 연결에서 얻어온다.
	 */
	@Override
	@KeepName
	public int readFromOpened(ByteBuffer buffer, int len) {
		// Reads up to len bytes through the array overload, then copies the whole array into
		// buffer, moving its position by len; the return is the count actually read.
		byte[] b = new byte[len];

		int totalRd = readFromOpened(b);
		
		buffer.put(b);
		return totalRd;
	}

	/**
	 * open을 통해 유지중인 연결에서 얻어온다.
	 */
	@Override
	@KeepName
	public int readFromOpened(byte[] buffer) {
		int totalRead = 0;
		int read;
		try {
			// On the first read after open, the entity's stream is taken and the entity dropped,
			// so later reads continue the same stream.
			if(this.is == null && entity != null) {
				is = entity.getContent();
				entity = null;
			}
			
			// Keeps reading until the array is full or the stream ends, because one read may
			// return fewer bytes than asked.
			while((read = is.read(buffer, totalRead, (buffer.length - totalRead) )) > -1) {
				totalRead += read;
				if(totalRead >= buffer.length) break;
			}
			return totalRead;
		} catch (final Exception e) {
			LogUtil.e(e);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public final void run() {
					Toast.makeText(context, "## 네트워크 에러 : " + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		// After an exception, returns the bytes read before it failed.
		return totalRead;
	}

}
