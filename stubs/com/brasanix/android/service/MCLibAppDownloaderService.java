/*
 * Replacement for the community SDK's app downloader interface, which is not available here.
 */
package com.brasanix.android.service;

import com.brasanix.android.model.MCLibDownloadProfileModel;

import java.util.List;

/**
 * Declares download control calls and lists of download profiles by state.
 */
public interface MCLibAppDownloaderService {

	void doDownloadApp();

	boolean doDownloadFinish();

	boolean doPauseDownload();

	boolean doCancelDownload();

	boolean doRemoveDownload();

	boolean doResumeDownload();

	List<MCLibDownloadProfileModel> getDownloadedAppList();

	List<MCLibDownloadProfileModel> getWaitingAppList();

	List<MCLibDownloadProfileModel> getDownloadingAppList();

	List<MCLibDownloadProfileModel> getRemovedAppList();

	List<MCLibDownloadProfileModel> getAllDownloadAppList();

	int getDownloadedSize();
}
