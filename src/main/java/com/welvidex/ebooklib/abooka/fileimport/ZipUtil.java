package com.welvidex.ebooklib.abooka.fileimport;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvidex.ebooklib.util.IprThreadStopDataUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class ZipUtil {

	private static String basePath = null;

	private static boolean zipFailed = false;

	public ZipUtil() {
	}

	/**
	 * extractDir 안에 있는 모든 파일을 compressPath/fileName 의 zip 으로 압축한다
	 * 
	 * @param extractDir
	 *            압축할 디렉토리
	 * @param compressPath
	 *            zip 파일을 만들 디렉토리
	 * @param fileName
	 *            zip 파일 이름
	 * @return 압축 성공 여부
	 */
	public static boolean compressDirectory(String extractDir,
			String compressPath, String fileName) {
		File path = new File(extractDir);
		String file_list[] = path.list();
		boolean result = false;

		// addFileToZip reads this static value to name directory entries, so it must be set before
		// the traversal starts and holds the path as passed in, without the slash added below.
		basePath = extractDir;
		zipFailed = false;

		// 읽고 쓸 수 없는 디렉토리는 압축하지 않는다.
		if (!path.canRead() || !path.canWrite())
			return false;

		ZipOutputStream zos;
		try {
			int file_number = file_list.length;
			// Ensures that extractDir plus a listed name forms a child path.
			if (extractDir.charAt(extractDir.length() - 1) != '/') {
				extractDir = extractDir + "/";
			}

			zos = new ZipOutputStream(new BufferedOutputStream(
					new FileOutputStream(compressPath + "/" + fileName), 2048));
			for (int i = 0; i < file_number; i++) {
				addFileToZip("", new File(extractDir + file_list[i]), zos);
			}
			// The archive is complete only after close, so result turns true only here.
			zos.close();
			result = !zipFailed;
		} catch (FileNotFoundException e) {
			Log.e("File not found", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
		}
		return result;
	}

	/**
	 * 파일 또는 디렉토리를 zip 에 추가하는 메소드. 디렉토리는 재귀적으로 추가한다.
	 * 
	 * @param relativePath
	 *            zip 안에서의 상위 경로
	 * @param file
	 *            추가할 파일 또는 디렉토리
	 * @param zos
	 *            zip 출력 스트림
	 */
	private static void addFileToZip(String relativePath, File file,
			ZipOutputStream zos) {
		try {
			byte buf[] = new byte[2048];
			int len;

			// dir 또는 file 이 아니면 무시
			if (!file.isFile() && !file.isDirectory())
				return;

			// 일반 파일인 경우
			if (file.isFile()) {
				zos.putNextEntry(new ZipEntry(relativePath + file.getName()));
				BufferedInputStream fis = new BufferedInputStream(
						new FileInputStream(file));
				try {
					while ((len = fis.read(buf, 0, 2048)) != -1) {
						zos.write(buf, 0, len);
					}
					zos.flush();
					zos.closeEntry();
				} finally {
					fis.close();
				}
			} else {
				// dir인경우, 하위 디렉토리나 파일을 알기 위해, 인자를 보기 좋게 바꾸고, 실질적인 하위문제를 해결하기 위해
				// 재귀호출을 한다.
				String tmp = file.getPath().replace(basePath, "");
				if (tmp.startsWith("/"))
					tmp = tmp.substring(1);
				// Strips the own name to leave the parent path relative to basePath. For example,
				// with basePath "/x/book/" and dir "/x/book/OEBPS/img", this gives "OEBPS/", so
				// the entry becomes "OEBPS/img/".
				tmp = tmp.substring(0, tmp.length() - file.getName().length());
				ZipEntry zentry = new ZipEntry(tmp + file.getName() + "/");
				zos.putNextEntry(zentry);
				String[] tmpList = file.list();
				// An unlistable directory keeps its own entry but gets no children.
				if (null == tmpList)
					return;
				for (int i = 0, n = tmpList.length; i < n; i++) {
					// Children are named under this directory's entry name, so the relativePath
					// argument is used only for files.
					addFileToZip(zentry.getName(),
							new File(file.getPath() + "/" + tmpList[i]), zos);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			zipFailed = true;
		}
	}

	/**
	 * zip 을 푸는 Method 전체 파일 수, 현재까지 푼 파일 수를 처리 핸들러로 반환해 준다
	 * 
	 * @param fZipPath
	 *            zip 파일 위치
	 * @param sExtractDir
	 *            zip 을 풀 곳
	 * @param sProgressHandler
	 *            핸들러
	 * @param serchHandler
	 *            작업 중지 확인용
	 * @return 압축 해제 성공 여부
	 */
	public static boolean extractWithProgress(File fZipPath,
			File sExtractDir, Handler sProgressHandler,
			IprThreadStopDataUtil serchHandler) {
		ZipFile zipfile = null;
		int totalSize = 0;
		try {
			java.util.zip.ZipFile jzf = null;
			try {
				// The entry count is read with java.util.zip and closed at once. It counts
				// entries, not bytes, and is sent as the progress total.
				jzf = new java.util.zip.ZipFile(fZipPath, java.nio.charset.Charset.forName("EUC-KR"));
				totalSize = jzf.size();
			} finally {
				try {
					if (jzf != null)
						jzf.close();
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}

			// 반환할 값을 넣어 준다
			if (sProgressHandler != null) {
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				map.put("TOTAL_FILE_SIZE", totalSize);
				map.put("CURRENT_FILE_SIZE", 0);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = map;
				sProgressHandler.sendMessage(msg);
			}

			// Entry names are decoded as EUC-KR.
			zipfile = new ZipFile(fZipPath, "EUC-KR");
			int currentSize = 0;
			@SuppressWarnings("unchecked")
			Enumeration<ZipEntry> enum_entry = zipfile.getEntries();

			// 파일을 풀어준다
			while (enum_entry.hasMoreElements()) {
				if (serchHandler != null) {
					serchHandler.checkStop();
				}

				ZipEntry entry = enum_entry.nextElement();
				String f_name = entry.getName();
				// Directory entries count too, so the last entry brings currentSize to totalSize.
				currentSize = currentSize + 1;

				if (sProgressHandler != null) {
					HashMap<String, Integer> map = new HashMap<String, Integer>();
					map.put("TOTAL_FILE_SIZE", totalSize);
					map.put("CURRENT_FILE_SIZE", currentSize);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = map;
					sProgressHandler.sendMessage(msg);
				}
				File outFile = new File(sExtractDir, f_name);
				// An entry resolving outside sExtractDir aborts the whole extraction, and the
				// handler gets what 119 instead of later entries being written.
				if (!isInsideDir(sExtractDir, outFile)) {
					throw new IOException("Entry is outside of the target dir: "
							+ f_name);
				}
				if (entry.isDirectory()) {
					File f = new File((outFile.getAbsolutePath()));
					if (!f.isDirectory()) {
						f.mkdirs();
					}
					continue;
				}

				File oufile = new File(outFile.getParent());
				if (!oufile.isDirectory()) {
					oufile.mkdirs();
				}

				InputStream is = zipfile.getInputStream(entry);
				try {
					writeStreamToFile(is, outFile);
				} finally {
					if (is != null)
						is.close();
				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();

			// 에러를 처리 해 준다.
			if (sProgressHandler != null) {
				Message msgerr = new Message();
				msgerr.what = 119; // 임의의 오류 코드(119 : 파일을 풀 때 에러)
				msgerr.obj = e.toString();
				sProgressHandler.sendMessage(msgerr);
			}
			return false;
		} finally {
			if (zipfile != null)
				try {
					zipfile.close();
				} catch (IOException ie) {
					ie.printStackTrace();
				}
		}
	}

	/**
	 * file 이 dir 안에 있는지 확인한다.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		// Canonical paths resolve ".." and symlinks before comparing, and the trailing separator
		// keeps a sibling such as "/a/bc" from matching the base "/a/b".
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * 스트림을 파일로 쓴다. 0 바이트를 읽으면 중단하고 null 을 반환한다.
	 */
	private static File writeStreamToFile(InputStream sInputStream,
			File sOutFile) throws IOException {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(sOutFile);
			byte buf[] = new byte[1024];
			int len;

			while ((len = sInputStream.read(buf)) != -1) {
				// Stops early and leaves whatever was already written in the file. The callers
				// here ignore the return value.
				if (len == 0)
					return null;
				out.write(buf, 0, len);
			}
			return sOutFile;
		} finally {
			if (out != null)
				out.close();
		}

	}

	@SuppressWarnings("unchecked")
	public static boolean extractEncryptionXml(File zipfile, File outdir)
			throws IOException {
		java.util.zip.ZipFile jzf = null;
		ZipFile zipinputstream = null;

		try {
			try {
				jzf = new java.util.zip.ZipFile(zipfile, java.nio.charset.Charset.forName("EUC-KR"));
				// Opening with java.util.zip first makes an unreadable archive throw before the
				// EUC-KR reader is used.
				jzf.size();
			} finally {
				try {
					if (jzf != null)
						jzf.close();
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}

			zipinputstream = new ZipFile(zipfile, "EUC-KR");
			Enumeration<ZipEntry> zipentrys = zipinputstream.getEntries();

			while (zipentrys.hasMoreElements()) {

				ZipEntry ientry = zipentrys.nextElement();
				String f_name = ientry.getName();
				Log.e("unzip", f_name);

				// Only this entry is written, matched case-insensitively. true is returned even
				// when it is absent.
				if (f_name.equalsIgnoreCase("META-INF" + File.separator
						+ "encryption.xml")) {
					File outFile = new File(outdir, f_name);

					if (ientry.isDirectory()) {
						File f = new File(outFile.getAbsolutePath());
						if (!f.isDirectory()) {
							f.mkdirs();
						}
						continue;
					} 
					File oufile = new File(outFile.getParent());
					if (!oufile.isDirectory()) {
						oufile.mkdirs();
					}
					InputStream is = zipinputstream.getInputStream(ientry);
					try {
						writeStreamToFile(is, outFile);
					} finally {
						if (is != null)
							is.close();
					}
				}

			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike extractWithProgress, failures propagate to the caller.
			throw e;
		} finally {
			if (zipinputstream != null)
				try {
					zipinputstream.close();
				} catch (IOException ie) {
					ie.printStackTrace();
				}
		}

	}

}
