/*
 * Connects a PDF reader to a collaboration server over HTTP to log in and to download and upload
 * XFDF annotation data. Each operation starts a daemon thread that sends a POST whose query string
 * is a parameter string encrypted by DRMService with the server's public key. The outcome reaches
 * the ProcessCallback from that background thread, and any exception, including a network error or
 * an unparsable reply, goes to onFailure. userLogin creates the shared HTTP client and stores the
 * public key, and the other operations use both.
 */
package udk.android.reader.pdf.collaboration;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import udk.android.drm.DRMService;
import udk.android.util.IOUtil;
import udk.android.util.LogUtil;
import udk.android.util.ProcessCallback;

public class DemoCollaborationServerConnector implements CollaborationServerConnector {
	/**
	 * HOST is public and mutable, and the URL methods concatenate it at each call, so changing
	 * HOST redirects every later request.
	 */
	public static String HOST = "https://collaboration-server.example";
	public static String URL_LOGIN() { return HOST + "/login.do"; }
	public static String URL_GET_PK() { return HOST + "/getPublicKEY.do"; } 
	public static String URL_GET_XFDF_LAST_VERSION() { return HOST + "/ano/getLastVersion.do"; }
	public static String URL_UPDATE() { return HOST + "/ano/anoDownload.do"; }
	public static String URL_COMMIT() { return HOST + "/ano/anoUpload.do"; }
	public static String URL_SYSTEMKEY() { return HOST + "/setSystemKEY.do"; }
	
	/**
	 * Replaced on each userLogin and then shared by requests running on separate background
	 * threads.
	 */
	private DefaultHttpClient httpClient;
	/**
	 * Trimmed body of the public-key response, used to encrypt every later request parameter.
	 */
	private String publicKey;
	
	@Override
	public void getLastXFDFVersion(final Context context, final String userId, final String documentId, final ProcessCallback<Integer, Exception> callback) {
		final DRMService drmService = DRMService.getInstance();
		Thread thread = new Thread() {
			public void run() {
				try {
					// The encrypted string becomes the whole query. For example, this URL has no
					// '?', so the request goes to HOST + "/ano/getLastVersion.do?" followed by the
					// encrypted parameter.
					String availableParam = drmService.createEncParam(publicKey, "user=" + userId + "&doc=" + documentId);
					HttpPost versionRequest = new HttpPost(URL_GET_XFDF_LAST_VERSION() + (URL_GET_XFDF_LAST_VERSION().indexOf('?') >= 0 ? "&" : "?") + availableParam);
					InputStream is = httpClient.execute(versionRequest).getEntity().getContent();
					String serverKey;
					try {
						serverKey = IOUtil.readStringFromInputStream(is, "UTF-8");
					} finally {
						is.close();
					}
					
					// The reply must be a decimal integer; trim strips surrounding whitespace, so
					// "12\n" yields 12, while a non-numeric body throws NumberFormatException and
					// reaches onFailure.
					callback.onSuccess(Integer.parseInt(serverKey.trim()));
				} catch(Exception e) {
					callback.onFailure(e);
				}
			}
		};
		// Daemon threads do not keep the process alive, so a pending request can be abandoned at
		// shutdown.
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void getLastXFDF(final Context context, final String userId, final String documentId, final int lastVersion, final ProcessCallback<String, Exception> callback) {
		final DRMService drmService = DRMService.getInstance();
		Thread thread = new Thread() {
			public void run() {
				try {
					// lastVersion is sent as "ver" so the server can choose which annotation data
					// to return.
					String availableParam = drmService.createEncParam(publicKey, "user=" + userId + "&doc=" + documentId + "&ver=" + lastVersion);
					HttpPost availableRequest = new HttpPost(URL_UPDATE() + (URL_UPDATE().indexOf('?') >= 0 ? "&" : "?") + availableParam);
					InputStream is = httpClient.execute(availableRequest).getEntity().getContent();
					String result;
					try {
						result = IOUtil.readStringFromInputStream(is, "UTF-8");
					} finally {
						is.close();
					}
					// The reply is logged and handed to the callback as raw text, without any
					// parsing.
					LogUtil.d("## XFDF UPDATE, SERVER RESPONSE : " + result);
					
					callback.onSuccess(result);
				} catch(Exception e) {
					callback.onFailure(e);
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}
	

	@Override
	public void commitXFDF(final Context context, final String userId, final String documentId, final int version, final String xfdf, final ProcessCallback<Boolean, Exception> callback) {
		final DRMService drmService = DRMService.getInstance();
		Thread thread = new Thread() {
			public void run() {
				try {

					// version is the version number attached to the uploaded annotations.
					String param = drmService.createEncParam(publicKey, "user=" + userId + "&doc=" + documentId + "&ver=" + version);
					HttpEntityEnclosingRequestBase commitRequest = new HttpPost(URL_COMMIT() + (URL_COMMIT().indexOf('?') >= 0 ? "&" : "?") + param);
					
					// The multipart classes are loaded by reflection; if they are not on the
					// classpath, Class.forName throws ClassNotFoundException and the commit fails
					// through onFailure.
					@SuppressWarnings("rawtypes")
					Class inputStreamBodyClass = Class.forName("org.apache.http.entity.mime.content.InputStreamBody");
					// The XFDF text is encoded as UTF-8 and wrapped in an InputStreamBody whose
					// file name is the second constructor argument.
					@SuppressWarnings("unchecked")
					Object inputStreamBody = inputStreamBodyClass.getConstructor(new Class[] { InputStream.class, String.class }).newInstance(new Object[] { new ByteArrayInputStream(xfdf.getBytes("UTF-8")), "uplaodFile" });
					
					@SuppressWarnings("rawtypes")
					Class multipartEntityClass = Class.forName("org.apache.http.entity.mime.MultipartEntity");
					
					Object multipartEntity = multipartEntityClass.newInstance();
					@SuppressWarnings("unchecked")
					Method addPartMethod = multipartEntityClass.getMethod("addPart", new Class[] { String.class, Class.forName("org.apache.http.entity.mime.content.ContentBody") });
					// Adds the body as a form part named "uploadFile".
					addPartMethod.invoke(multipartEntity, "uploadFile", inputStreamBody); 
					
					// The cast holds because MultipartEntity implements HttpEntity.
					commitRequest.setEntity((HttpEntity)multipartEntity);
					
					InputStream is = httpClient.execute(commitRequest).getEntity().getContent();
					try {
						// The reply is read only for logging; any response that arrives without an
						// exception counts as a successful commit.
						String result = IOUtil.readStringFromInputStream(is, "UTF-8");
						LogUtil.d("## XFDF COMMIT, SERVER RESPONSE : " + result);
					} finally {
						is.close();
					}
					
					callback.onSuccess(true);
				} catch(Exception e) {
					callback.onFailure(e);
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}
	
	@Override
	public void userLogin(final Context context, final String userId, final String password, final ProcessCallback<String, Exception> callback) {
		final DRMService drmService = DRMService.getInstance();
		Thread thread = new Thread() {
			public void run() {
				try {
					// A fresh client is created on each login, replacing the one used by earlier
					// operations.
					httpClient = new DefaultHttpClient();
					
					/* get public key */
					HttpPost keyRequest = new HttpPost(URL_GET_PK());

					InputStream keyStream = httpClient.execute(keyRequest).getEntity().getContent();
					String serverKey = IOUtil.readStringFromInputStream(keyStream, "UTF-8");
					// publicKey must be set here, because the system-key and login parameters
					// below are encrypted with it.
					publicKey = serverKey.trim();
					keyStream.close();
					
					/* set system key */
					String systemParam = drmService.createEncParam(publicKey, "sn=" + drmService.getSystemKey(context));
					HttpPost systemRequest = new HttpPost(URL_SYSTEMKEY() + (URL_SYSTEMKEY().indexOf('?') >= 0 ? "&" : "?") + systemParam);
					
					// The system-key reply is closed without being read.
					httpClient.execute(systemRequest).getEntity().getContent().close();
					
					/* send user id and password to the login URL */
					String param = drmService.createEncParam(publicKey, "id=" + userId + "&pass=" + password);
					HttpPost loginRequest = new HttpPost(URL_LOGIN() + (URL_LOGIN().indexOf('?') >= 0 ? "&" : "?") + param);
					
					InputStream is = httpClient.execute(loginRequest).getEntity().getContent();
					String result = IOUtil.readStringFromInputStream(is, "UTF-8");
					is.close();

					// The login response is passed to the caller as raw text; this method does not
					// judge success from its content.
					callback.onSuccess(result);
				} catch(Exception e) {
					callback.onFailure(e);
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}


}
