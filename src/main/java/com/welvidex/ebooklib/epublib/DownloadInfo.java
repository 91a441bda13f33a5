/*
 * Holds the strings for one book download, which the download callbacks read and fill.
 * MeblResponseCallback writes the DRM results (uuid, file type, download URL, licence, device id)
 * onto the shared instance that DownloadingActivity keeps in a static field, and the later
 * download step reads them back. Each getter returns whatever was last stored, so callers see the
 * defaults set below until a setter runs.
 */
package com.welvidex.ebooklib.epublib;

/**
 * Holds the data of one book download: DRM server, license, file and device values. Values are set
 * one by one through setters, with no checks. Book fields stand under these names: drmServer is
 * the DRM type, license the DRM licence, downloadUrl the content path, fcmToken the loan end date,
 * userId the title, deviceModel the publisher, errorCode the writer, drmFilePath the ebook data,
 * bookName the store URL, licenseKey the original file path and sessionId the store name.
 */
public class DownloadInfo {
	private String mediaType;
	
	/**
	 * This is the only field the constructor leaves null, so getDownloadUrl returns null rather
	 * than "" until setDownloadUrl stores the URL from the DRM result.
	 */
	private String downloadUrl;
	private String filePath;
	/**
	 * MeblResponseCallback fills this from the second licence step only when drmServer equals MOA
	 * ignoring case; for other servers it keeps its earlier value.
	 */
	private String license;
	/**
	 * MeblResponseCallback compares this to "MOA" ignoring case to choose whether the second
	 * licence step runs, so it must not be null when that callback runs.
	 */
	private String drmServer;
	private String downloadPath;
	/**
	 * Cleared to "" by MeblResponseCallback after DRM processing succeeds, together with
	 * licenseKey and sessionId.
	 */
	private String drmFilePath;
	private String fcmToken;
	private String description;
	private String contentType;
	private String language;
	private String licenseType;
	private String errorMessage;
	private String publisher;
	private String bookId;
	/**
	 * MeblResponseCallback stores the activity's mContentUrl here.
	 */
	private String bookName;
	private String deviceModel;
	private String drmVersion;
	private String licenseKey;
	private String sessionId;
	private String sessionToken;
	/**
	 * Passed as the third argument of startDownload by MeblResponseCallback.
	 */
	private String userId;
	private String fileType;
	/**
	 * uuid and fileType both come from the DRM result and together form the downloaded file name;
	 * for example, uuid "a1b2" with type "epub" gives a1b2.epub.
	 */
	private String uuid;
	private String errorCode;
	/**
	 * Set only after the device identifier proved non-empty; the callback stops before this point
	 * when it is empty.
	 */
	private String deviceId;
	// the order and library values of the download link, kept under DownloadingActivity's names
	private String coverUrl = "";
	private String orderSeq = "";
	private String orderDt = "";
	private String stDt = "";
	private String sellType = "";
	private String memSeq = "";
	private String libSeq = "";
	private String eanCode = "";
	private String orderDetailSeq = "";
	private String libraryTitle = "";
	private String libraryInfo = "";
	
	/**
	 * Sets every field declared above as "" except downloadUrl, so string calls such as
	 * equalsIgnoreCase on getDrmServer do not meet null on a fresh object. The order and library
	 * fields already hold "" from their declarations before this body runs.
	 */
	public DownloadInfo() {
		mediaType = "";
		downloadUrl = null;
		filePath = "";
		license = "";
		drmServer = "";
		downloadPath = "";
		drmFilePath = "";
		fcmToken = "";
		description = "";
		contentType = "";
		language = "";
		licenseType = "";
		errorMessage = "";
		publisher = "";
		bookId = "";
		bookName = "";
		deviceModel = "";
		drmVersion = "";
		licenseKey = "";
		sessionId = "";
		sessionToken = "";
		userId = "";
		fileType = "";
		uuid = "";
		errorCode = "";
		deviceId = "";
	}
	
	public String getDownloadUrl() {
		return downloadUrl;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public String getLicense() {
		return license;
	}
	
	public String getDrmServer() {
		return drmServer;
	}
	
	public String getDownloadPath() {
		return downloadPath;
	}
	
	public String getDrmFilePath() {
		return drmFilePath;
	}
	
	public String getFcmToken() {
		return fcmToken;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public String getLicenseType() {
		return licenseType;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public String getPublisher() {
		return publisher;
	}
	
	public String getBookId() {
		return bookId;
	}
	
	public String getBookName() {
		return bookName;
	}
	
	public String getDeviceModel() {
		return deviceModel;
	}
	
	public String getDrmVersion() {
		return drmVersion;
	}
	
	public String getSessionToken() {
		return sessionToken;
	}
	
	public String getLicenseKey() {
		return licenseKey;
	}
	
	public String getSessionId() {
		return sessionId;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public String getFileType() {
		return fileType;
	}
	
	public String getUuid() {
		return uuid;
	}
	
	public String getErrorCode() {
		return errorCode;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	/**
	 * Each setter stores the reference as given, so passing null replaces the "" default and the
	 * matching getter then returns null.
	 */
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
	
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public void setLicense(String license) {
		this.license = license;
	}
	
	public void setDrmServer(String drmServer) {
		this.drmServer = drmServer;
	}
	
	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}
	
	public void setDrmFilePath(String drmFilePath) {
		this.drmFilePath = drmFilePath;
	}
	
	public void setFcmToken(String fcmToken) {
		this.fcmToken = fcmToken;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}
	
	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}
	
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	
	public void setDrmVersion(String drmVersion) {
		this.drmVersion = drmVersion;
	}
	
	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}
	
	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	/**
	 * The order and library getters return "" rather than null until they are set, because of the
	 * initial values at their declarations.
	 */
	public String getCoverUrl() {
		return coverUrl;
	}
	
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	
	public String getOrderSeq() {
		return orderSeq;
	}
	
	public void setOrderSeq(String orderSeq) {
		this.orderSeq = orderSeq;
	}
	
	public String getOrderDt() {
		return orderDt;
	}
	
	public void setOrderDt(String orderDt) {
		this.orderDt = orderDt;
	}
	
	public String getStDt() {
		return stDt;
	}
	
	public void setStDt(String stDt) {
		this.stDt = stDt;
	}
	
	public String getSellType() {
		return sellType;
	}
	
	public void setSellType(String sellType) {
		this.sellType = sellType;
	}
	
	public String getMemSeq() {
		return memSeq;
	}
	
	public void setMemSeq(String memSeq) {
		this.memSeq = memSeq;
	}
	
	public String getLibSeq() {
		return libSeq;
	}
	
	public void setLibSeq(String libSeq) {
		this.libSeq = libSeq;
	}
	
	public String getEanCode() {
		return eanCode;
	}
	
	public void setEanCode(String eanCode) {
		this.eanCode = eanCode;
	}
	
	public String getOrderDetailSeq() {
		return orderDetailSeq;
	}
	
	public void setOrderDetailSeq(String orderDetailSeq) {
		this.orderDetailSeq = orderDetailSeq;
	}
	
	public String getLibraryTitle() {
		return libraryTitle;
	}
	
	public void setLibraryTitle(String libraryTitle) {
		this.libraryTitle = libraryTitle;
	}
	
	public void setLibraryInfo(String libraryInfo) {
		this.libraryInfo = libraryInfo;
	}
}
