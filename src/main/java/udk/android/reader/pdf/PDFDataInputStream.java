package udk.android.reader.pdf;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import udk.android.util.AssignChecker;
import udk.android.util.Range;

/**
 * PDF Data InputStream.
 */
public class PDFDataInputStream extends InputStream {
	
	/** PDF */
	private PDF pdf;
	
	/** PDF Stream Handle */
	private int streamHandle;
	
	/** Delete on Close */
	private boolean deleteOnClose;
	
	/** Use Range */
	private List<Range> ranges;
	
	/** Position */
	private long position;
	
	/** Limit */
	private Long limit;
	
	/**
	 * PDF Data InputStream을 초기화 한다.
	 * @param pdf PDF
	 * @param streamHandle PDF Stream Handle
	 * @param deleteOnClose 닫기시 삭제
	 * @param ranges Range 목록
	 */
	public PDFDataInputStream(PDF pdf, int streamHandle, boolean deleteOnClose, List<Range> ranges) {
		// Without a limit, reading runs until the native stream returns no more data.
		this(pdf, streamHandle, deleteOnClose, ranges, null);
	}
	
	/**
	 * PDF Data InputStream을 초기화 한다.
	 * @param pdf PDF
	 * @param streamHandle PDF Stream Handle
	 * @param deleteOnClose 닫기시 삭제
	 * @param ranges Range 목록
	 * @param limit Limit
	 */
	public PDFDataInputStream(PDF pdf, int streamHandle, boolean deleteOnClose, List<Range> ranges, Long limit) {
		// init
		this.pdf = pdf;
		this.streamHandle = streamHandle;
		this.deleteOnClose = deleteOnClose;
		this.ranges = ranges;
		
		this.position = 0;
		this.limit = limit;
	}

	@Override
	public int available() {
		// Always reports 0, so callers cannot size buffers from it and must read until -1.
		return 0;
	}
	
	@Override
	public void close() {
		if (deleteOnClose) {
			// The native stream is freed only when deleteOnClose was set; otherwise whoever owns
			// the handle must delete it.
			pdf.streamDelete(streamHandle);
		}
	}
	
	/**
	 * PDF Stream Handle을 반환한다.
	 * @return PDF Stream Handle
	 */
	public int getStreamHandle() {
		return streamHandle;
	}
	
	@Override
	public void mark(int readLimit) {
		
	}

	@Override
	public boolean markSupported() {
		return false;
	}
	
	@Override
	public int read() throws IOException {
		byte[] data = new byte[1];
		if (read(data) > 0) {
			// The mask gives 0..255, so a 0xFF byte is not mistaken for end of stream (-1).
			return data[0] & 0xFF;
		}
		
		return -1;
	}
	
	@Override
	public int read(byte[] data) throws IOException {
		return read(data, 0, data.length);
	}
	
	@Override
	public int read(byte[] data, int off, int len) throws IOException {
		// check Limit
		if (limit != null) {
			if (position >= limit) {
				return -1;
			}
			
			if (position + len > limit) {
				// Clamps so the read ends exactly at the limit: position 90, limit 100, len 50
				// gives len 10.
				len = (int)(limit - position);
			}	
		}
		
		// Ranges are byte spans left out of the output. Only the first is checked, so they must be
		// in ascending offset order. Passed ranges are removed from the caller's list.
		if (AssignChecker.isAssigned(ranges)) {
			// get first Range.
			Range range = ranges.get(0);
			
			if (range.offset + range.length <= position) {
				// SKIP to Next Range
				ranges.remove(range);
				return read(data, off, len);
			} else if (position < range.offset && len + position > range.offset + range.length) {
				// Just Read Offset
				len = (int)(range.offset - position);
				return read(data, off, len);
			} else if (position < range.offset && len + position > range.offset) {
				// Just Read Offset
				len = (int)(range.offset - position);
				return read(data, off, len);
			} else if (position >= range.offset && position < range.offset + range.length) {
				// SKIP in same range
				skip(range.offset + range.length - position);
				return read(data, off, len);
			}
		}

		// A new direct buffer of len bytes is used on every call.
		ByteBuffer buf = ByteBuffer.allocateDirect(len);
		int readBytes = pdf.streamGetData(streamHandle, buf, len);
		if (readBytes > 0) {
			buf.get(data, off, readBytes); 
			position += readBytes;
			return readBytes;
		}
		return -1;
	}
	
	@Override
	public synchronized void reset() throws IOException {
		throw new IOException("NOT SUPPORT RESET");
	}
	
	@Override
	public long skip(long bypas) throws IOException {
		// The length is cast to int below, so larger requests are refused rather than truncated.
		if (bypas > Integer.MAX_VALUE) {
			throw new IOException("TOO LONG SKIP LENGTH");
		}
		
		int length = (int)bypas;

		ByteBuffer buf = ByteBuffer.allocateDirect(length);
		int readBytes = pdf.streamGetData(streamHandle, buf, length);
		if (readBytes > 0) {
			position += readBytes;
			return readBytes;
		}
		return -1;
	}
}
