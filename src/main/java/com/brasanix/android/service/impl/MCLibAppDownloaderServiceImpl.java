/*
 * Runs one resumable app download and reads download lists from a profile database. doDownloadApp
 * marks the profile as status 1 and starts run on a new thread. run opens an HTTP range request
 * from the saved byte count and hands the connection to a worker thread that writes the file. It
 * then polls once a second, copying progress and speed into the profile and checking for pause or
 * removal. Profiles end up at status 0 after a pause, resume or error, 1 while running and 2 once
 * finished, and status 3 is treated as a removal request. Pause and removal arrive either through
 * this object's volatile flags or through the database.
 */
package com.brasanix.android.service.impl;

import android.content.Context;
import android.util.Log;

import com.brasanix.android.constants.MCLibBrasaNixApiConstant;
import com.brasanix.android.db.DownloadAppDBUtil;
import com.brasanix.android.db.UserMagicActionDictDBUtil;
import com.brasanix.android.model.MCLibDownloadProfileModel;
import com.brasanix.android.service.MCLibAppDownloaderService;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.state.MCLibAppState;
import com.brasanix.android.utils.MCLibIOUtil;
import com.brasanix.android.utils.PhoneConnectionUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

/**
 * The service is used to download the app.
 *
 */
public class MCLibAppDownloaderServiceImpl implements MCLibBrasaNixApiConstant, MCLibAppDownloaderService, Runnable {

    /**
     * Content-Length of the ranged response, i.e. only the bytes still missing, or -1 when the
     * server does not send it.
     */
    private int fileSize;  
    
    /**
     * Null with the context-only constructor, so every method that reads or writes the profile
     * needs the two-argument constructor.
     */
    private MCLibDownloadProfileModel downloadModel; 


    /**
     * Volatile because callers set these flags on their own thread while run's loop reads them on
     * the download thread.
     */
    private volatile boolean pauseRequested = false;
    private volatile boolean removeRequested = false;
    
    private String fileName;  
      
    private File file;
   
    private String urlStr;
    /**
     * Starts as the profile's saved byte count. Once run's loop begins it holds only the worker's
     * count for this session, so getDownloadedSize then excludes earlier sessions.
     */
    private int downloadedSize;
    private Context context;
    private MCLibFileDownloadThread fileDownloadThread;
    
    private Thread downloadThread;
    
     
    public MCLibAppDownloaderServiceImpl(Context context){
    	this.context = context;
    }

    public MCLibAppDownloaderServiceImpl(MCLibDownloadProfileModel downloadModel, Context context) {
    	this.urlStr = downloadModel.getUrl();
        this.context = context;
        this.downloadModel = downloadModel;
        this.downloadedSize = downloadModel.getDownloadSize();
        // The local path is the last URL segment placed under the app directory, see
        // getAppFileLocation.
        this.fileName = getAppFileLocation(this.urlStr, context);
       
    }

    @Override
    public boolean doCancelDownload() {
    	// A cancel is a pause followed by a removal request, so the worker gets both stop flags.
    	doPauseDownload();
    	doRemoveDownload();
        return true;
    }
    
    @Override
    public void doDownloadApp(){

    	
    	DownloadAppDBUtil dbUtil = DownloadAppDBUtil.getInstance(context);
    	
    	// Clearing the stop request first keeps isPauseRequest from pausing the new run at its
    	// first check.
    	downloadModel.setStopReq(0);
        downloadModel.setStatus(1);
        
        try{
        // A failed database write is ignored here; the download thread starts anyway.
        dbUtil.addOrUpdateAppDownloadProfile(downloadModel, true);
        }
        catch(Exception e){
        	
        }
    	
    	downloadThread = new Thread(this);
    	downloadThread.start();

    }

    @Override
    public boolean doDownloadFinish(){
    	
    	DownloadAppDBUtil dbUtil = DownloadAppDBUtil.getInstance(context);
        
        downloadModel.setStopReq(0);
        downloadModel.setStatus(2);
        
        try{
        	dbUtil.addOrUpdateAppDownloadProfile(downloadModel, true);
        }
        catch(Exception e){
        	return false;
        }
        
        return true;
    }

    @Override
    public boolean doPauseDownload() {
    	pauseRequested = true;
    	// The worker is told to stop and the profile is saved as status 0 with stopReq 1 only
    	// after run has created the worker. Earlier, only the flag is set, which ends run's loop
    	// at its next check.
    	if(downloadThread != null && fileDownloadThread != null){
    	
    		fileDownloadThread.setStopRequested(true);
    		
    		DownloadAppDBUtil dbUtil = DownloadAppDBUtil.getInstance(context);
    	
    		downloadModel.setStatus(0);
    		downloadModel.setStopReq(1);
    		try{
    			dbUtil.addOrUpdateAppDownloadProfile(downloadModel, true);
    		}
    		catch(Exception e){
    			// The stop flags stay set even when this write fails.
    			return false;
    		}
    	}
        return true;
    }
    
    public boolean isPauseRequest(){
    	
    	DownloadAppDBUtil dbUtil = DownloadAppDBUtil.getInstance(context);
    	
    	// Only rows with status 1 are searched, so once a pause has saved status 0 this returns
    	// false.
    	List<MCLibDownloadProfileModel> undergoingModels = dbUtil.getDownloadProfileByStatus(1);
    	
    	// Looks for this download's own row among the profiles with status 1.
    	for(MCLibDownloadProfileModel undergoingModel : undergoingModels){
    		if(undergoingModel.getAppId() != downloadModel.getAppId())
    			continue;
        	Log.i("undergoing models", "" + undergoingModels.size());
        	
        	if(undergoingModel.getStopReq() == 1)
        		return true;
        	else
        		return false;
        	
        }
    	
    	// False when this download has no status 1 row.
    	return false;
    }
    
    public boolean isRemoveRequest(int appId){
        DownloadAppDBUtil dbUtil = DownloadAppDBUtil.getInstance(context);
        MCLibDownloadProfileModel removeModel = dbUtil.getDownloadProfile(appId);
        // A missing row counts as no removal request.
        if(removeModel != null && removeModel.getStatus() == 3)
            return true;
        else
            return false;
    }
    
    @Override
    public boolean doRemoveDownload(){

    	// The flag alone is enough to end run's loop; the worker is told only if it already
    	// exists.
    	removeRequested = true;
    	if(fileDownloadThread != null)
    		fileDownloadThread.setRemoveRequested(true);
        return true;
    }
       
    @Override
    public boolean doResumeDownload(){
    	
    	DownloadAppDBUtil dbUtil = DownloadAppDBUtil.getInstance(context);
    	
    	downloadModel.setStopReq(0);
        // Status 0 with stopReq 0 puts the profile back in the waiting list, where a later
        // doDownloadApp can start it again.
        downloadModel.setStatus(0);
        
        try{
        	dbUtil.addOrUpdateAppDownloadProfile(downloadModel, true);
        }catch(Exception e){
        	return false;
        }
    	
        return true;
    }
    
    @Override
    public List<MCLibDownloadProfileModel> getDownloadedAppList(){
    	DownloadAppDBUtil dbUtil = DownloadAppDBUtil.getInstance(context);
    	
    	return dbUtil.getDownloadProfileByStatus(2);
    }
    
    
    
    @Override
    public List<MCLibDownloadProfileModel> getWaitingAppList(){
    	DownloadAppDBUtil dbUtil = DownloadAppDBUtil.getInstance(context);
    	
    	return dbUtil.getDownloadProfileByStatus(0);
    }
    
    @Override
    public List<MCLibDownloadProfileModel> getDownloadingAppList(){
    	DownloadAppDBUtil dbUtil = DownloadAppDBUtil.getInstance(context);
    	
    	return dbUtil.getDownloadProfileByStatus(1);
    }
    
    @Override
    public List<MCLibDownloadProfileModel> getRemovedAppList(){
    	DownloadAppDBUtil dbUtil = DownloadAppDBUtil.getInstance(context);
    	return dbUtil.getDownloadProfileByStatus(3);
    }
    
    @Override
    public List<MCLibDownloadProfileModel> getAllDownloadAppList(){
    	DownloadAppDBUtil dbUtil = DownloadAppDBUtil.getInstance(context);
    	
    	return dbUtil.getAllDownloadProfile();
    }
    
    @Override  
    public void run(){
   
        try {  
        	// Bytes from earlier sessions, read before the loop replaces downloadedSize with
        	// session-only counts.
        	int originDownloadCount = getDownloadedSize();
        	initAppDir(downloadModel.getAppType(), downloadModel.getAppId());
            
            MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(context);
            
            // The parameters are appended after "&", so urlStr is expected to already carry a
            // query string.
            URL url = new URL(urlStr + "&" + "userId" + "=" + userInfoService.getLoginUserId() + "&" +
            		"targetId" + "=" + downloadModel.getAppId() + "&" + "platType" + "=" + "1" +
            		"&" + "random" + "=" + MCLibAppState.sessionId + "&" + "packageName" + "=" + context.getPackageName()
            		+ "&" + "appKey" + "=" + UserMagicActionDictDBUtil.getInstance(context).getAppKey() + "&"
            		+ "gzip" + "=false");
            
           
            HttpURLConnection conn;
            
            // On these connection types the request goes through a fixed HTTP proxy instead of
            // connecting directly.
            if(PhoneConnectionUtil.isCmwap(context) || PhoneConnectionUtil.isUniwap(context)){
            	
            	Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
            	conn = (HttpURLConnection) url.openConnection(proxy);
            }
            else
            	conn = (HttpURLConnection) url.openConnection();
            
            conn.setAllowUserInteraction(true);
            
            // Set the range of HTTP Header   
           
            conn.setRequestProperty("Range", "bytes=" + getDownloadedSize() + "-");
            
            // Size of the remaining part to download
            fileSize = conn.getContentLength();
            
            // The total size is the remaining bytes plus those already saved: 3,000 saved bytes
            // and a Content-Length of 7,000 give 10,000.
            downloadModel.setFileSize(fileSize + originDownloadCount);
            
            file = new File(fileName);
            
            // Inclusive index of the last byte: with the numbers above, 7,000 + 3,000 - 1 = 9,999.
            int endPosition = fileSize + originDownloadCount - 1;
            
            
            // A missing header counts as running. Any other value marks the profile stopped, as
            // waiting with a stop request, and ends without starting a worker.
            int rs = conn.getHeaderFieldInt("rs", MCLibAppState.APP_RUNNING);
            
            if(rs != MCLibAppState.APP_RUNNING){
            	
            	DownloadAppDBUtil dbUtil = DownloadAppDBUtil.getInstance(context);
                
            	downloadModel.setStopReq(1);
            	downloadModel.setStatus(0);
                dbUtil.addOrUpdateAppDownloadProfile(downloadModel, true);
                conn.disconnect();
               
                return;
            }
            
            // create a thread
            fileDownloadThread = new MCLibFileDownloadThread(file, getDownloadedSize(), 
            		endPosition, conn);   
            
            // The worker built just above starts at getDownloadedSize(), which here still equals
            // the saved byte count, and writes up to endPosition.
            fileDownloadThread.setName("Thread-"+fileName);
            
            // start to download the file 
            fileDownloadThread.start();
           
            
            boolean downloadFinish = false;
            // Starts at 0 because the worker counts only bytes from this session.
            int lastDownloadedSize = 0;
            
            // Ends when the worker has finished or either flag is set, including flags set inside
            // this loop by doPauseDownload or doRemoveDownload.
            while (!(downloadFinish || pauseRequested || removeRequested)) {  
                

            	// Assumed finished unless the worker reports otherwise just below.
            	downloadFinish = true;
            	
            	downloadedSize = fileDownloadThread.getDownloadSize();
                
                if (!fileDownloadThread.isFinished()) {  

                	downloadFinish = false;
                }  
                
                // A worker that ended unfinished, with no pause or removal asked, met a network
                // or file error.
                if (!fileDownloadThread.isAlive() && !fileDownloadThread.isFinished()
                		&& !pauseRequested && !removeRequested) {
                	// This is caught below, which puts the profile back to status 0.
                	throw new IOException("Download stopped unfinished");
                }
                
                // The stored total adds earlier sessions back: 2,500 bytes this session plus 3,000
                // saved gives 5,500.
                downloadModel.setDownloadSize(downloadedSize  + originDownloadCount);
            	
            	// Bytes since the last check, a second ago.
            	downloadModel.setSpeed(downloadedSize - lastDownloadedSize);
            	lastDownloadedSize = downloadedSize;

            	// Reading the database each second lets a stop request or status 3 written by
            	// other code reach this loop.
            	if(isPauseRequest()){
            		Log.i("Pause", "paused");
            		doPauseDownload();
            	}
                else if(isRemoveRequest(downloadModel.getAppId())){
                	doRemoveDownload();
                }
            	else {
            		Log.i("update", "update");
            		
            		// Saves progress and speed with status 1 on every pass that asks for no pause
            		// or removal.
            		updateDownloadStatus();
            	}
            	
            	// The one-second wait also sets the interval that the speed value covers.
            	Thread.sleep(1000); 
            }  
            
            // Only a finished worker leads here; exits through pause or removal leave the profile
            // as those paths left it.
            if(downloadFinish){
            	Log.i("dofinish", "finish download");
            	doDownloadFinish();
            }
            
            
        } catch (Exception e) {  
            // Covers URL, connection, database, worker and sleep failures alike.
            Log.i("Download", "Exception, Download file in download task manager");          
            // Back to waiting, so the lists show the download stopped and it can start again.
            doResumeDownload();
        }  
    }  

 
    private void updateDownloadStatus(){
    	
    	DownloadAppDBUtil dbUtil = DownloadAppDBUtil.getInstance(context);
    	downloadModel.setStatus(1);
    	dbUtil.addOrUpdateAppDownloadProfile(downloadModel, true);
    }
    
    /**
     * Creates the shared app directory when it does not exist yet; the same directory is used for
     * every download.
     */
    private void initAppDir(int type, int appId){
        
    	String appPath = getAppPath(context);
     
        File file = new File(appPath);
       
        if (!file.exists()) {
            file.mkdirs();    
        } 
    }

	@Override
	public int getDownloadedSize() {
		return downloadedSize;
	}
	
	public static String getAppPath(Context context) {
        String baseLocation = MCLibIOUtil.getBaseLocalLocation(context);
        // LOCAL_POSITION_DIR comes from the implemented constants interface.
        String appPath = baseLocation + LOCAL_POSITION_DIR;
        return appPath;
    }
    
    public static String getAppFileLocation(String url, Context context) {

        String appPath = getAppPath(context);
    
        // Everything after the last "/" is kept, query string included: ".../files/app.apk?id=5"
        // gives "app.apk?id=5". A URL with no "/" yields the whole string.
        String fileName = url.substring(url.lastIndexOf("/")+1);
        String appFileName = appPath + MCLibIOUtil.FS + fileName; 

        return appFileName;
    }

}
