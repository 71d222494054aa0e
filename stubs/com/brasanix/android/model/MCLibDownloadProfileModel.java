/*
 * Replacement for the community SDK's download profile, which is not available here.
 */
package com.brasanix.android.model;

/**
 * One app download: where it comes from, how far it has got and its status (0 waiting,
 * 1 downloading, 2 downloaded, 3 removed).
 */
public class MCLibDownloadProfileModel {

	private int appId;
	private int appType;
	private String url;
	private int status;
	private int stopReq;
	private int downloadSize;
	private int fileSize;
	private int speed;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStopReq() {
		return stopReq;
	}

	public void setStopReq(int stopReq) {
		this.stopReq = stopReq;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Bytes fetched since the downloader's last check, a second before.
	 */
	public void setSpeed(int speed) {
		this.speed = speed;
	}
}
