/*
 * Drives the legacy android.hardware.Camera through one process-wide instance. init stores the
 * application context, the screen orientation and a preview-size listener. openDriver opens the
 * front or default camera and picks preview and picture sizes. startPreview, requestAutoFocus and
 * takePicture then form the capture path, which ends in the caller's JPEG callback. Captured bytes
 * go through saveCameraImage or saveCameraDataInPublish: these derive a rotation from orientation
 * and camera facing, may decode, rotate, crop and scale the image, write a file and optionally add
 * it to the media store. Calls must follow the order init, openDriver, startPreview, then focus or
 * capture, and closeDriver releases the hardware.
 */
package com.dortefen.android.lib.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.Images;
import android.view.SurfaceHolder;

import com.dortefen.android.lib.util.commons.LOGGER;
import com.dortefen.android.lib.util.commons.SharePersistentUtils;
import com.dortefen.android.lib.util.picture.PicUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class CameraManager {
    
    private static final String TAG = "CameraManager";
	/**
	 * Created by the first init call and returned by get; it stays null until then, so get is only
	 * useful after init.
	 */
	private static CameraManager sCameraManager = null;//实现单例

	private final Context mContext;
	
    /**
     * Static, so the result is shared process-wide; getSupportFacingFrontState fills it and
     * getFrontCameraNum gives up on the front camera when it is 0.
     */
    private static int sSupportSate = -1;// -1未检查 0不支持 2支持
	
	/**
	 * Set when an autofocus starts and cleared only by startPreview or by a failed autoFocus call,
	 * so at most one focus-then-capture runs per preview session.
	 */
	private boolean mIsFocus = false;// 是否对焦过
	
	/**
	 * True only while an autofocus is in flight; cleared by the focus callback, by stopPreview or
	 * by a failed autoFocus call.
	 */
	private boolean inFocus = false;
	
	/**
	 * Read from the package manager feature on the first init only.
	 */
	private static boolean mIsSupportAutoFocus = false;// 是否支持自动对焦
	
	private static boolean mIsSupportAutoFlash = false;// 是否支持自动闪光灯功能
	
	/**
	 * 是否前置摄像
	 */
	private boolean mIsFaceFront = false;

	/**
	 * 是否正在预览
	 */
	private boolean mIspreviewing = false;
	
	/**
	 *  是否支持数码变焦
	 */
	private static boolean mIsSupportZoom = false;
	
	/**
	 * Compared with Configuration.ORIENTATION_PORTRAIT for preview rotation and with 0 in the save
	 * paths; the one-argument init sets it to 0.
	 */
	private static int mScreenOrientation = 0;
	
	private Camera mCamera = null;
	
	/**
	 * Stored by openDriver and handed to the driver by takePicture.
	 */
	private Camera.ShutterCallback mShutterCallback = null;
	
	/**
	 * Also called with null data and a null camera when takePicture throws, so the caller always
	 * gets a callback for a capture attempt.
	 */
	private Camera.PictureCallback mPictureCallbackJpg = null;
	
	/**
	 * A single instance whose callback triggers the capture once focusing ends.
	 */
	private final AutoFocusCallback mAutoFocusCallback;
	
	/**
	 * Receives the final preview size, swapped in portrait; every init call replaces it, so an
	 * init without a listener clears it.
	 */
	private static ICameraManager mICameraManager = null;
	
	public enum FlashState {
		FLASH_AUTO, FLASH_ON, FLASH_OFF
	}
	
	private static final int sSdkint;
	
	static {
	    // 10000 is the fallback when Build.VERSION.SDK does not parse, so every version check
	    // below then treats the device as new.
	    int sdk = 10000;
	    try {
	        sdk = Integer.parseInt(Build.VERSION.SDK);
	    }catch(NumberFormatException e) {}
	    sSdkint = sdk;
	}
	
	private CameraManager(Context context) {
		this.mContext = context;
        this.mAutoFocusCallback = new AutoFocusCallback();
	}

	/**
	 * Initializes this static object with the Context of the calling Activity.
	 *
	 * @param context The Activity which wants to use the camera.
	 */
    public static void init(Context context) {
    	init(context, 0);
    }
    // 保存截图功能需要屏幕方向信息
    public static void init(Context context, int screenOrientation) {
    	init(context, screenOrientation, null);
    }
    /**
     * Only the first call creates the instance, always with the application context, and reads
     * autofocus support; later calls keep that instance but still overwrite the orientation and
     * the listener.
     */
    public static void init(Context context, int screenOrientation, ICameraManager iCameraManager) {
    	if (sCameraManager == null) {
    		sCameraManager = new CameraManager(context.getApplicationContext());
    		mIsSupportAutoFocus = context.getPackageManager().hasSystemFeature(
    				PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    	}
    	mScreenOrientation = screenOrientation;
    	mICameraManager = iCameraManager;
    }
    /**
     * Gets the CameraManager singleton instance.
     *
     * @return A reference to the CameraManager singleton.
     */
    public static CameraManager get() {
        return sCameraManager;
    }
    /**
     * Closes the camera driver if still in use.
     */
    public void closeDriver() {
        // Nulling the field makes a second call do nothing; openDriver stops the preview before
        // calling this.
        if (mCamera != null) {
        	mCamera.release();
        	mCamera = null;
        }
    }

    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     */
    public void startPreview() {
        if (mCamera != null) {
        	// Only portrait is rotated: on API 8 and up the display turns 90 degrees through
        	// reflection, while older versions get the legacy orientation and rotation parameters
        	// instead.
        	if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
        		// 2.2及以上版本通过setDisplayOrientation旋转预览
        		Camera.Parameters parameters = mCamera.getParameters();
        		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
        			setDisplayOrientation(mCamera, 90);
        		} else {
        			parameters.set("orientation", "portrait");
        			parameters.set("rotation", 90);
        			mCamera.setParameters(parameters);
        		}
        	}
            mCamera.startPreview();
            mIspreviewing = true;
            // Clearing mIsFocus here is what allows requestAutoFocus to run again after each new
            // preview.
            mIsFocus = false;
        }
    }
    
    /**
     * Calls Camera.setDisplayOrientation through reflection; any failure is ignored and leaves the
     * display unrotated.
     */
    private void setDisplayOrientation(Camera camera, int angle) {
    	try {
			Method downPolymorphic = camera.getClass().getMethod(
					"setDisplayOrientation", new Class[] { int.class });
			if (downPolymorphic != null)
    			downPolymorphic.invoke(camera, new Object[] { angle });
    	} catch (Exception e) {
    		// do nothing; 
    	}
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public void stopPreview() {
        // Acts only while previewing, so repeated calls have no effect; mIsFocus stays set, so
        // focusing stays blocked until the next startPreview.
        if (mCamera != null && mIspreviewing) {
            mCamera.stopPreview();
            mIspreviewing = false;
            inFocus = false;
        }
    }
    
    /**
     * Asks the camera hardware to perform an autofocus.
     */
    public void requestAutoFocus() {
    	// -1 leaves the JPEG rotation parameter as it is.
    	requestAutoFocus(-1);
    }
    
    /**
     * Does nothing unless a camera is open, the preview runs, no autofocus is in flight and none
     * has run since startPreview. A rotation other than -1 is written as the JPEG rotation before
     * focusing, but never for the front camera.
     */
    public void requestAutoFocus(int rotation) {
    	if (mCamera != null && mIspreviewing && !inFocus && !mIsFocus) {
    		Camera.Parameters parameters = mCamera.getParameters();
    		if (rotation != -1 && !mIsFaceFront) {
    			// 对焦前先进行拍摄角度设置，前置摄像头不设置
    			parameters.setRotation(rotation);
    			mCamera.setParameters(parameters);
    		}
    		// Autofocus is used only in auto or macro focus mode on hardware with the autofocus
    		// feature; otherwise, or when autoFocus throws, the picture is taken at once without
    		// waiting for focus.
    		if(("auto".equals(parameters.getFocusMode()) || "macro".equals(parameters.getFocusMode())) && mIsSupportAutoFocus){
    			// Both flags are set before the call and both rolled back if it throws, so a
    			// failed focus does not block later requests.
    			mIsFocus = true;
    			inFocus = true;
    			try{
    				mCamera.autoFocus(mAutoFocusCallback);
    			}catch (Exception e) {
    				mIsFocus = false;
    				inFocus = false;
    				takePicture(mCamera);
				}
    		}else{
    			takePicture(mCamera);
    		}
    	}
    }

    /**
     * 拍照片
     * 
     * @param camera
     */
    public void takePicture(Camera camera) {
    	// Only shutter and JPEG callbacks are passed, no raw callback; a driver exception is
    	// logged and turned into onPictureTaken(null, null).
    	if (camera != null) {
    		try {
    			camera.takePicture(mShutterCallback, null, mPictureCallbackJpg);
    		} catch (Exception e) {
    			LOGGER.d("58", e + "");
    			mPictureCallbackJpg.onPictureTaken(null, null);
    		}
    	}
    }
    /**
     * 返回是否正在自动对焦
     * @return
     */
    public boolean isFocusing(){
    	return inFocus;
    }
    
    /**
     * 当前开启的是否是前置摄像
     * @return
     */
    public boolean getFaceFront() {
    	return mIsFaceFront;
    }
    
    /**
     * 获取是否支持前置摄像
     * @return 0不支持 2支持
     */
    public int getSupportFacingFrontState() {
        // Once the cache holds 0 or 2 it is returned directly, so the camera count and the stored
        // setting are read at most once per process.
        if (sSupportSate != -1) return sSupportSate;
    	if (sSdkint >= Build.VERSION_CODES.GINGERBREAD) {// >=2.3
    		// getNumberOfCameras is reached through reflection; a null result counts as zero
    		// cameras.
    		Method mGetNumberOfCameras = CameraReflect.maybeGetMethod(Camera.class, "getNumberOfCameras");
    		Object ret = CameraReflect.invoke(mGetNumberOfCameras, null);
    		int numberOfCameras = 0;
    		if (ret != null) {
    			numberOfCameras = ((Integer)ret).intValue();
    			LOGGER.d(TAG, "getNumberOfCameras = " + numberOfCameras);
    		}
    		// Like isSurpportFaceFront, a front camera needs at least two cameras.
    		if (numberOfCameras >= 2) {
    			setSupportSate(2);
    		}else {
    			setSupportSate(0);
    		}
    	}else {// 2.3以下不支持
    		setSupportSate(0);
    	}
    	
    	// After the state has been written, the stored setting decides the result if it reads yes
    	// or no.
    	String sp = SharePersistentUtils.getString(mContext, "settings", "SUPPORT_STATE");
    	if("yes".equals(sp)){
    		sSupportSate = 2;
    		return sSupportSate;
    	}else if("no".equals(sp)){
    		sSupportSate = 0;
    		return sSupportSate;
    	}
        return sSupportSate;
    }
    
    /**
     * Updates the static cache and persists it as yes for 2, no for 0 and an empty string for any
     * other value.
     */
    private void setSupportSate(int state) {
    	sSupportSate = state;
		String value = "";
		if(state == 2) value = "yes";
		else if(state == 0) value = "no";
    	SharePersistentUtils.saveString(mContext, "settings", "SUPPORT_STATE", value);
    }
    
    /**
     * Opens the camera driver and initializes the hardware parameters.
     *
     * @param holder The surface object which the camera will draw preview frames into.
     * @param ShutterCallback 拍照进行快门调用的方法消息类
     * @param PictureCallback 相机获取图片的回调消息类
     * @param preferFacingFront 是否需要前置
     * @return 是否打开的是前置摄像头
     * @throws IOException Indicates the camera driver failed to open.
     */
    public boolean openDriver(SurfaceHolder holder, Camera.ShutterCallback ShutterCallback, Camera.PictureCallback PictureCallback, boolean preferFacingFront, int pictureWidth, int pictureHeight) throws IOException {
        return openDriver(holder, ShutterCallback, PictureCallback, preferFacingFront, pictureWidth, pictureHeight, false);
    }
    
    /**
     * Any open camera is stopped and released first. getmax chooses between the largest sizes
     * matching the surface's aspect ratio and the smaller, 4:3-leaning sizes of setPreviewSize.
     * Returns true only when the front camera was actually opened.
     */
    public boolean openDriver(SurfaceHolder holder, Camera.ShutterCallback ShutterCallback, Camera.PictureCallback PictureCallback,
            boolean preferFacingFront, int pictureWidth, int pictureHeight, boolean getmax) throws IOException {
    	if (mCamera != null) {
        	stopPreview();
        	closeDriver();
        }
        if (preferFacingFront) {
        	int frontCameraNum = getFrontCameraNum();
    	    if (frontCameraNum != -1) {
    	    	// Camera.open(int) is called through reflection; a null result falls through to
    	    	// the default camera below.
    	    	Method mOpen = CameraReflect.maybeGetMethod(Camera.class, "open", int.class);
    	    	mCamera = (Camera)CameraReflect.invoke(mOpen, null, frontCameraNum);
    			if (mCamera != null)
    				mIsFaceFront = true;
    	    }
        }
        if (mCamera == null) {
    		// 未能打开前置摄像头时打开默认摄像头
            mIsFaceFront = false;
    		mCamera = Camera.open();
    	}
        if (mCamera == null) {
    		throw new IOException("Returns a null Camera object ！！！");
        }
        // 判断闪光灯支持
        judgeIsSupportAutoFlash();
        if(getmax){
        	setMaxPreviewAndPictureSize(mCamera, holder);
        }else{
        	setPreviewSize(mCamera, holder);
        }
        // Sizes are set before the preview display is attached; the callbacks are stored for
        // takePicture.
        mCamera.setPreviewDisplay(holder);
        mShutterCallback = ShutterCallback;
        mPictureCallbackJpg = PictureCallback;
        if (mCamera != null) {
        	Camera.Parameters parameter = mCamera.getParameters();
        	// Zoom support is recorded again on every open, so it follows the camera opened last.
        	mIsSupportZoom = parameter.isZoomSupported();
        }
        return mIsFaceFront;
    }
    
    /**
     * 判断闪光灯支持
     */
    private void judgeIsSupportAutoFlash() {
    	// Reset on every open. It becomes true only when the device has the flash feature and auto
    	// is among the camera's supported flash modes.
    	mIsSupportAutoFlash = false;
    	if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
    		List<String> list = mCamera.getParameters().getSupportedFlashModes();
    		if (list != null) {
    			for (String flashMode : list) {
	    			if (flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
	    				mIsSupportAutoFlash = true;
	    				break;
	    			}
    			}
    		}
    	}
    }
    
    /**
     * Returns the index of the first camera whose CameraInfo.facing is 1, the front-facing value.
     * Returns -1 when front support is cached as 0, the SDK is below 2.3, no camera matches, or
     * any reflection step throws, including a missing facing value.
     */
    private int getFrontCameraNum() {
    	if (sSupportSate == 0) {// 设为0表示不支持前置摄像头
    		return -1;
    	}
    	if (sSdkint < Build.VERSION_CODES.GINGERBREAD) {// <2.3
    		return -1;
    	}
    	try {
    		Method mGetNumberOfCameras = CameraReflect.maybeGetMethod(Camera.class, "getNumberOfCameras");
    		Object ret = CameraReflect.invoke(mGetNumberOfCameras, null);
    		int numberOfCameras = 0;
    		if (ret != null)
    			numberOfCameras = ((Integer)ret).intValue();
        	
	    	for (int i = 0; i < numberOfCameras; i++) {
	    		Class<Camera> cls = Camera.class;
	    		// CameraInfo is loaded by name and instantiated on each pass rather than
	    		// referenced directly.
	    		Class<?> CameraInfo = Class.forName("android.hardware.Camera$CameraInfo", true, Camera.class.getClassLoader());
	    		Method mGetCameraInfo = CameraReflect.maybeGetMethod(cls, "getCameraInfo", int.class, CameraInfo);
	    		Object o = CameraInfo.newInstance();
	    		CameraReflect.invoke(mGetCameraInfo, null, i, o);
	    		Integer facing = (Integer)CameraReflect.maybeGetFieldValue(CameraInfo, o, "facing");
	            if (facing.intValue() == 1) {
	            	return i;		    	            	
	            }
	    	}
    		return -1;
    	}catch(Exception e) {
    		return -1;
    	}
    }
    
    /* 
	 * 以下为选择预览尺寸及拍摄照片尺寸
	 */
	private static final List<Size> getSupportedSizes(Camera.Parameters parameters, String key) {
		// Any key other than the two listed returns null.
		List<Size> sizes = null;
		if ("preview-size-values".equals(key)) {
			sizes = parameters.getSupportedPreviewSizes();
		} else if ("picture-size-values".equals(key)) {
			sizes = parameters.getSupportedPictureSizes();
		}
		return sizes;
	}
	
	/**
	 * A null list gives null, which setPreviewSize treats as keeping the current size.
	 */
	private static Point getCameraResolution(Camera.Parameters parameters, int previewWidth, int previewHeight, List<Size> supportSizes) {
		Point cameraResolution = null;
		if (supportSizes != null) {
			cameraResolution = findBestPreviewSizeValue(supportSizes, previewWidth, previewHeight);
		}

		return cameraResolution;
	}
	
	private static Point findBestPreviewSizeValue(List<Size> previewSizeValueString, int previewWidth, int previewHeight) {

		int bestX = 0;
		int bestY = 0;
		int diff = Integer.MAX_VALUE;
		for (Size size : previewSizeValueString) {
				
			int newX = size.width;
			int newY = size.height;
			
			// A shortfall costs five times as much as an excess, so larger sizes win. For a
			// 1280x720 target, 1920x1080 scores 640+360=1000, while 960x540 scores
			// 5*320+5*180=2500.
			int xDiff = newX > previewWidth ? newX - previewWidth : 5 * (previewWidth - newX);//优先选择宽大于等于屏幕宽的分辨率 
			int yDiff = newY > previewHeight ? newY - previewHeight : 5 * (previewHeight - newY);
			int newDiff = xDiff + yDiff;

			// An exact match scores 0 and ends the search at once.
			if (newDiff == 0) {
				bestX = newX;
				bestY = newY;
				break;
			} else if (newDiff < diff) {
				bestX = newX;
				bestY = newY;
				diff = newDiff;
			}

		}

		// An empty list leaves both values at 0 and returns null.
		if (bestX > 0 && bestY > 0) {
			return new Point(bestX, bestY);
		}
		return null;
	}
	
	/**
	 * Uses the same scoring as the preview, aimed at the wanted picture size.
	 */
	private static Point getPictureResolution(Camera.Parameters parameters, int pictureWidth, int pictureHeight, List<Size> supportSizes) {
		Point pictureResolution = null;
		if (supportSizes != null) {
			pictureResolution = findBestPreviewSizeValue(supportSizes, pictureWidth, pictureHeight);
		}

		return pictureResolution;
	}
	
	/**
     * 计算宽高比的差值
     * 
     * @param w1
     *            width1
     * @param h1
     *            height1
     * @param w2
     *            width2
     * @param h2
     *            height2
     * @return 差值
     */
    private double calculateRatioDiff(double w1, double h1, double w2, double h2) {
        // Compares height-to-width ratios: 1920x1080 against 1280x720 gives |0.5625-0.5625| = 0.
        return Math.abs((h1 / w1) - (h2 / w2));
    }
    
    /**
     * 
     * 设置相机的最大预览尺寸
     * 
     * @param camera 相机
     * @param holder surface holder
     */
    private void setMaxPreviewAndPictureSize(Camera camera, SurfaceHolder holder) {
        Rect rect = holder.getSurfaceFrame();
        int frameWidth = Math.abs(rect.right - rect.left);
        int frameHeight = Math.abs(rect.bottom - rect.top);
        LOGGER.d(TAG, "frameWidth = " + frameWidth + ", frameHeight = " + frameHeight);
        Camera.Parameters parameters = camera.getParameters();
        // Camera sizes are landscape, so the frame is compared with its longer side as width.
        int longSide = Math.max(frameWidth, frameHeight);
        int shortSide = Math.min(frameWidth, frameHeight);
        // Preview and picture sizes are both matched against the same long-side-first frame.
        int[] size = getBestSize(parameters.getSupportedPreviewSizes(), longSide, shortSide);
        parameters.setPreviewSize(size[0], size[1]);
        size = getBestSize(parameters.getSupportedPictureSizes(), longSide, shortSide);
        parameters.setPictureSize(size[0], size[1]);
        camera.setParameters(parameters);
        
        // 获取最终设置好的尺寸
        Camera.Size previewSize = parameters.getPreviewSize();
        Camera.Size pictureSize = parameters.getPictureSize();
        LOGGER.d(TAG, "preview width = " + previewSize.width + ", height = " + previewSize.height);
        LOGGER.d(TAG, "picture width = " + pictureSize.width + ", height = " + pictureSize.height);
        
        // 设置预览控件尺寸
        if (previewSize.height != frameHeight) {
            previewSize.width = (int) ((double) previewSize.width * frameHeight / previewSize.height);
            previewSize.height = frameHeight;
            holder.setFixedSize(previewSize.width, previewSize.height);
        } else if (previewSize.width != frameWidth){
            holder.setFixedSize(previewSize.width, previewSize.height);
        }
        
        // In portrait the listener gets height and width swapped, so the values arrive
        // screen-first.
        if (mICameraManager != null) {
        	if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
        		mICameraManager.onPreviewSizeChanged(previewSize.height, previewSize.width);
        	}else {
        		mICameraManager.onPreviewSizeChanged(previewSize.width, previewSize.height);
        	} 
        }
    }

    /**
     * 获取最佳预览尺寸
     * 
     * @param supportSizes 支持的尺寸
     * @param wantedWidth 期望的宽
     * @param wantedHeight 期望的高
     * @return best size
     */
    private int[] getBestSize(List<Size> supportSizes, int wantedWidth, int wantedHeight) {
        // Scans from the end and removes, from the given list, every size whose ratio differs from
        // the wanted one by more than 0.01, keeping the closest removed size as a fallback. A kept
        // size replaces the best when either side is larger. For 1280x720, the sizes 1920x1080 and
        // 1280x720 are kept, 1920x1080 wins, and 640x480 is removed.
        int bestWidth = 0;
        int bestHeight = 0;
        int bestWidth2 = 0;
        int bestHeight2 = 0;
        double minRatioDiff2 = 1;
        for (int i = supportSizes.size() - 1; i >= 0; i--) {
            Size size = supportSizes.get(i);
            double ratioDiff = calculateRatioDiff(size.width, size.height, wantedWidth, wantedHeight);
            if (ratioDiff > 0.01) {
                LOGGER.d(TAG, "size width = " + size.width + ", height = " + size.height +
                        " removed");
                supportSizes.remove(i);
                if (ratioDiff < minRatioDiff2) {
                    minRatioDiff2 = ratioDiff;
                    bestWidth2 = size.width;
                    bestHeight2 = size.height;
                }
            } else {
                LOGGER.d(TAG, "size width = " + size.width + ", height = " + size.height);
                if (size.width > bestWidth || size.height > bestHeight) {
                    bestWidth = size.width;
                    bestHeight = size.height;
                }
            }
        }
        // With nothing kept, the fallback is returned; it stays 0x0 when every ratio differs by 1
        // or more.
        if (bestHeight == 0 || bestWidth == 0) {
            return new int[] {
                    bestWidth2, bestHeight2
            };
        }
        return new int[] {
                bestWidth, bestHeight
        };
    }
	/**
	 * 设置相机的照片尺寸及预览尺寸
	 * 
	 * @param camera 相机
	 * @param holder 预览surface
	 */
    private void setPreviewSize(Camera camera, SurfaceHolder holder) {
        Camera.Parameters parameters = camera.getParameters();
        // Preview and picture sizes aim for 4:3 unless no preview size fits, in which case the
        // most common aspect group sets the ratio.
        double ratio = 4.0 / 3;
        
        Rect surfaceframe = holder.getSurfaceFrame();
        int screenWidth = surfaceframe.right - surfaceframe.left;
        int screenHeight = surfaceframe.bottom - surfaceframe.top;
        // Swaps the values so the width is the longer side.
        if (screenWidth < screenHeight) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }
        
        // The picture target starts from the current picture size. It is doubled once if either
        // side is under 150, then cut to four fifths until both sides are at most 800: 2048x1536
        // goes through 1638x1228, 1310x982, 1048x785 and 838x628 to 670x502.
        Size pictureSize = parameters.getPictureSize();
        if (pictureSize.width < 150 || pictureSize.height < 150) {
        	pictureSize.width *= 2;
			pictureSize.height *= 2;
        }
        while (pictureSize.width > 800 || pictureSize.height > 800) {
        	pictureSize.width = 4 * pictureSize.width / 5;//尽量获取小一点的图
			pictureSize.height = 4 * pictureSize.height / 5;
		}
        
        List<Size> listPreviewSizes = getSupportedSizes(parameters, "preview-size-values");
        // Drops sizes with a width of 600 or less or a height under 480, and any whose
        // width-to-height ratio is more than 0.05 from ratio: 640x480 (1.333) is kept, while
        // 1280x720 (1.778) and 800x480 (1.667) are removed.
        for (int i = listPreviewSizes.size() - 1; i >= 0 ; i--) {
        	Size ss = listPreviewSizes.get(i);
        	if (ss.width <= 600 || ss.height < 480) {
				listPreviewSizes.remove(i);
				continue;
			}
        	double r = (double)ss.width / ss.height;
        	double d = Math.abs(ratio - r);
        	if (d < -0.05 || d > 0.05) {
				listPreviewSizes.remove(i);
			}
		}
		if(listPreviewSizes.size()==0) {// 如果过滤掉长宽比接近后没有size了，选用数量最多的宽高比分组
			List<Size> previewSizeValueString = getSupportedSizes(parameters, "preview-size-values");
			List<Double> listRatio  = new ArrayList<Double>();
			List<List<Size>> listListSize  = new ArrayList<List<Size>>();
			// Each size joins every existing group whose first ratio is within 0.05, or starts a
			// new group; these groups skip the minimum-size filter.
			for (int i = 0; i < previewSizeValueString.size(); i++) {
				Size s = previewSizeValueString.get(i);
				double r = (double)s.width / s.height;
				boolean isfounded = false;
				for (int j = listRatio.size()-1; j >= 0 ; j--) {
					double d = Math.abs(listRatio.get(j) - r);
					if (d > -0.05 && d < 0.05) {
						isfounded = true;
						listListSize.get(j).add(s);
					}
				}
				if (!isfounded) {
					listRatio.add(r);
					List<Size> l = new ArrayList<Size>();
					l.add(s);
					listListSize.add(l);
				}
			}
			
			int count = 0;
			int index = 0;
			// The scan runs backward with a strict greater-than, so a tie keeps the group with the
			// highest index; that group's ratio then filters the picture sizes too.
			for (int i = listListSize.size() -1 ; i >= 0 ; i--) {
				if (listListSize.get(i).size() > count) {
					count = listListSize.get(i).size();
					index = i;
					listPreviewSizes = listListSize.get(i);
				}
			}
			ratio = listRatio.get(index);
		}
        
		// The preview is fitted to the long-side-first surface size; a null result keeps the
		// driver's current preview size.
		Point cameraResolution = getCameraResolution(parameters, screenWidth, screenHeight, listPreviewSizes);
		if (cameraResolution != null) {
			parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		}
		List<Size> listPictureSizes = getSupportedSizes(parameters, "picture-size-values");
		// Picture sizes pass the same size and ratio filter, then the one scoring best against the
		// shrunk target is chosen.
		for (int i = listPictureSizes.size() - 1; i >= 0 ; i--) {
			Size ss = listPictureSizes.get(i);
			if (ss.width <= 600 || ss.height < 480) {
				listPictureSizes.remove(i);
				continue;
			}
			double r = (double)ss.width / ss.height;
			double d = Math.abs(ratio - r);
			if (d < -0.05 || d > 0.05) {
				listPictureSizes.remove(i);
			}
		}
		
		Point cameraPictureResolution = getPictureResolution(parameters, pictureSize.width, pictureSize.height, listPictureSizes);
		if (cameraPictureResolution != null) {
			parameters.setPictureSize(cameraPictureResolution.x, cameraPictureResolution.y);
		}
        // All size choices take effect in this single setParameters call.
        camera.setParameters(parameters);
        
        // 获取最终设置好的尺寸
        Camera.Size finalPreviewSize = parameters.getPreviewSize();
        Camera.Size finalPictureSize = parameters.getPictureSize();
        
        // 设置预览控件尺寸
        if (finalPreviewSize.height != screenHeight) {
        	finalPreviewSize.width = (int) ((double) finalPreviewSize.width * screenHeight / finalPreviewSize.height);
        	finalPreviewSize.height = screenHeight;
            holder.setFixedSize(finalPreviewSize.width, finalPreviewSize.height);
        } else if (finalPreviewSize.width != screenWidth){
            holder.setFixedSize(finalPreviewSize.width, finalPreviewSize.height);
        }
        
        if (mICameraManager != null) {
        	if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
        		mICameraManager.onPreviewSizeChanged(finalPreviewSize.height, finalPreviewSize.width);
        	}else {
        		mICameraManager.onPreviewSizeChanged(finalPreviewSize.width, finalPreviewSize.height);
        	}
        }
        
    }
    
    /**
     * 返回是否自动闪光灯
     * 
     * @return
     */
    public boolean isAutoFlash() {
    	// Without an open camera this reports false; otherwise it reads the driver's current flash
    	// mode.
    	if(mCamera == null)
    		return false;
    	return Camera.Parameters.FLASH_MODE_AUTO.equals(mCamera.getParameters().getFlashMode());
    }
    
    /**
     * 设置自动闪光灯
     * 
     * @param autoFlash 是否自动闪光
     */
    public void setAutoFlash(boolean autoFlash) {
    	// Switches only between auto and off, and does nothing without an open camera.
    	if (mCamera != null) {
        	Camera.Parameters params = mCamera.getParameters();
        	params.setFlashMode(autoFlash ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_OFF);			
        	mCamera.setParameters(params);
		}
    }
    
    /**
     * 获取是否支持闪光灯
     * @return
     */
    public boolean isSupportAutoFlash() {
    	// Reflects the camera opened last, as judged by judgeIsSupportAutoFlash.
    	return mIsSupportAutoFlash;
    }
    
	/**
	 * 保存相机照片，传入原文件 URI
	 * 
	 * @param lastOrientation
	 *            照片方向
	 * @param jpegData
	 *            照片byte[]
	 * @param source
	 *            原始路径
	 * @param pictureWidth
	 *            要保存的相片宽
	 * @param pictureHeight
	 *            要保存的相片高
	 * @return new file
	 */
	public Uri saveCameraImage(int lastOrientation, byte[] jpegData,
			Uri source, int pictureWidth, int pictureHeight) {
		// This overload always adds the image to the system album.
		return saveCameraImage(lastOrientation, jpegData, source, pictureWidth,
				pictureHeight, true);
	}

	/**
	 * 保存相机照片，传入原文件 URI
	 * 
	 * @param lastOrientation
	 *            照片方向
	 * @param jpegData
	 *            照片byte[]
	 * @param source
	 *            原始路径
	 * @param pictureWidth
	 *            要保存的相片宽
	 * @param pictureHeight
	 *            要保存的相片高
	 * @param isSaveAlbum
	 * 			  是否加入系统相册
	 * @return new file
	 */
	public Uri saveCameraImage(int lastOrientation, byte[] jpegData,
			Uri source, int pictureWidth, int pictureHeight,
			boolean isSaveAlbum) {
		// When the screen orientation is 0, a known lastOrientation is shifted by 90 and rounded:
		// 100 becomes 190, which rounds to 180, while -1 rounds to 0. Other screen orientations
		// pass lastOrientation through unchanged.
		int orientation = lastOrientation;
		if (mScreenOrientation == 0) {
			if (orientation != ORIENTATION_UNKNOWN) {
				orientation += 90;
			}
			orientation = roundOrientation(orientation);
		}
		if (get().getFaceFront()) {
			// The front-camera offset wraps at 360, so 180 becomes 0.
			orientation = (orientation + 180) % 360;
		}
		return rotateImageAndSave(orientation, jpegData, source, pictureWidth,
				pictureHeight, isSaveAlbum);
	}

    /**
     * 旋转图片并保存
     * 
     * @param orientation 照片方向
     * @param jpegData 照片byte[]
     * @param source 保存路径
     * @param pictureWidth 照片宽
     * @param pictureHeight 照片高
     * @param isSaveAlbum 是否需要加入系统相册
     * @return new file
     */
	private Uri rotateImageAndSave(int orientation, byte[] jpegData, Uri source,
			int pictureWidth, int pictureHeight, boolean isSaveAlbum) {
		// These two are the orientations treated as swapping width and height: 90 and 270
		// normally, 0 and 180 when the screen orientation is 0.
		int orientation1 = 90, orientation2 = 270;
		if (mScreenOrientation == 0) {
			orientation1 = 0;
			orientation2 = 180;
		}
		
		BitmapFactory.Options opts = null;
        
        // With a wanted size, a bounds-only decode gives the JPEG size, and inSampleSize becomes
        // the smaller whole-number ratio, swapped for swapped orientations and at least 1. A
        // 2592x1944 JPEG for 480x640 at a swapped orientation gives min(2592/640, 1944/480) = 4.
        // Without a wanted size, opts stays null and the full image is decoded.
        if (pictureWidth > 0 && pictureHeight > 0) {
        	opts = new BitmapFactory.Options();
        	opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, opts);
			int width = opts.outWidth;
			int height = opts.outHeight;

			// 计算是要压缩多少
			int zoomCout = 1;
			if (orientation == orientation1 || orientation == orientation2) {
				zoomCout = Math.min(width / pictureHeight, height / pictureWidth);
			} else {
				zoomCout = Math.min(width / pictureWidth, height / pictureHeight);
			}
			if (zoomCout < 1)
			    zoomCout = 1;
	        opts.inJustDecodeBounds = false;
	        opts.inSampleSize = zoomCout;
        }
		
		System.gc();
		// A failed decode returns null; the result of PicUtils.createBitmap also ends the save
		// when null, after the decoded bitmap is freed.
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, opts);
		if (bitmap == null)
		    return null;
		System.gc();
		Bitmap bitmap2 = PicUtils.createBitmap(bitmap, orientation, get().getFaceFront());
		if (bitmap2 == null) {
		    bitmap.recycle();
		    return null;
		}
		
		// Crops and scales only when a wanted size is set and differs from the bitmap produced so
		// far.
		if (pictureWidth > 0 && pictureHeight > 0 && (pictureWidth != bitmap2.getWidth() || pictureHeight != bitmap2.getHeight())) {
			float savePhotoScale = 0;
			if (orientation == orientation1 || orientation == orientation2) {
				savePhotoScale = (float)pictureHeight / pictureWidth;
			}else {
				savePhotoScale = (float)pictureWidth / pictureHeight;
			}
			
			int clipX = 0;
			int clipY = 0;
			int clipW = bitmap2.getWidth();
			int clipH = bitmap2.getHeight();
			float photoScale = (float)clipH / clipW;
			
			// The side that is too long is trimmed to savePhotoScale. At a swapped orientation
			// with 480x640 wanted, savePhotoScale is 640/480=1.333; a 960x720 bitmap has 0.75, so
			// clipW = round(720/1.333) = 540, and the scale 640/720=0.889 gives 480x640.
			if (photoScale < savePhotoScale) {
				clipW = Math.round(clipH / savePhotoScale);
			}else if (photoScale > savePhotoScale) {
				clipH = Math.round(clipW * savePhotoScale);
			}
			
			float scaleW = (float)pictureHeight / clipH;
		    if (orientation == orientation1 || orientation == orientation2) {
				scaleW = (float)pictureHeight / clipH;
			}else {
				scaleW = (float)pictureWidth / clipH;
			}
		    Matrix localMatrix = new Matrix();
			// One factor is applied to both axes, so the cropped aspect is kept.
			localMatrix.setScale(scaleW, scaleW);
		    
			// Half the trimmed amount goes on each side, so the crop stays centered: (960-540)>>1
			// = 210.
			clipX = (bitmap2.getWidth() - clipW) >> 1;
			clipY = (bitmap2.getHeight() - clipH) >> 1;
			Bitmap bitmap3 = Bitmap.createBitmap(bitmap2, clipX, clipY, clipW, clipH, localMatrix, false);
			bitmap2.recycle();
			bitmap2 = bitmap3;
			System.gc();
		}
		
		// The decoded bitmap is freed only once the processed copy exists; that copy is freed
		// after saving.
		bitmap.recycle();
		
		// The last path segment of source becomes the gallery title and its path the target file,
		// so source must be a file-path URI.
		Uri uri = saveImage(mContext.getContentResolver(), source.getLastPathSegment(), source.getPath(), bitmap2, null, isSaveAlbum);
		
		bitmap2.recycle();
		
		System.gc();
		
		return uri;
	}

	/**
	 * 保存相机照片，传入原文件全路径名
	 * 
	 * @param data 图片数据
	 * @param newfile
	 *            保存至文件全路径
	 * @return 相片全路径
	 */
	public String saveCameraJpedData(byte[] data, Uri newfile) {
	        // Writes the bytes unchanged after creating parent folders. Any failure returns null;
	        // otherwise the absolute path is returned, and nothing is added to the gallery.
	        File file = new File(newfile.getPath());
	        FileOutputStream fos_jpeg = null;
			try {
				java.io.File file_dir = file.getParentFile();
				if(!file_dir.exists())
				    file_dir.mkdirs();
				
				fos_jpeg = new FileOutputStream(file);
				fos_jpeg.write(data);
			} catch (Exception e) {
			    return null;
			} finally {
				try {
					if (fos_jpeg != null)
						fos_jpeg.close();
				} catch (Throwable t) {
				}
			}
            return file.getAbsolutePath();
		}

	/**
	 * Marks an orientation that could not be read; roundOrientation maps it to 0, and
	 * saveCameraImage skips the 90 shift for it.
	 */
	private static final int ORIENTATION_UNKNOWN = -1;
	/**
	 * 发布页保存相机照片
	 * 
	 * @param isHeightMoreWidth 高大于宽？ 
	 * @param lastOrientation 照片方向
	 * @param jpeg 照片byte[]
	 * @param origFileName 保存路径
	 * @return new file
	 */
	public Uri saveCameraDataInPublish(boolean isHeightMoreWidth,
			int lastOrientation, byte[] jpeg, Uri origFileName) {
		// Handles only a nonzero screen orientation and returns null for 0; none of its paths adds
		// the image to the gallery.
		if (mScreenOrientation != 0) {
			// For the front camera on one manufacturer, the image always goes through
			// rotateImageAndSave, with 360 added and a 480x640 target.
			if (mIsFaceFront) {
				try {
					String tempMnuFacturer = Build.MANUFACTURER;
					if ("meizu".equalsIgnoreCase(tempMnuFacturer)) {
						lastOrientation += 360;
						return rotateImageAndSave(lastOrientation, jpeg,
								origFileName, 480, 640, false);
					}
				} catch (Exception e) {

				}
			}
			// Front-camera images get 180 added before wrapping: 270 on the front camera becomes
			// 450 % 360 = 90.
			int orientation = lastOrientation;
			if (mIsFaceFront) {
				orientation += 180;
			}
			orientation %= 360;
			LOGGER.d("ly", "save lastOrientation=" + lastOrientation
					+ "; orientation=" + orientation);
			// At 0 or 180 the raw JPEG bytes are written without decoding.
			if (orientation == 0 || orientation == 180) {
				return saveImage(mContext.getContentResolver(), origFileName.getLastPathSegment(),
						origFileName.getPath(), null, jpeg, false);
			} else {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, opts);
				LOGGER.d("ly", "isHeightMoreWidth=" + isHeightMoreWidth
						+ "; options.outHeight=" + opts.outHeight
						+ "; options.outWidth=" + opts.outWidth);
				// At 90 or 270 the JPEG's bounds are checked against isHeightMoreWidth, and bytes
				// that already agree are written as is. With isHeightMoreWidth true, a 640x480
				// JPEG does not agree, so it is rotated and cropped to 480x640.
				if (isHeightMoreWidth && opts.outHeight >= opts.outWidth) {
					return saveImage(mContext.getContentResolver(), origFileName.getLastPathSegment(),
							origFileName.getPath(), null, jpeg, false);
				} else if (isHeightMoreWidth == false
						&& opts.outHeight <= opts.outWidth) {
					return saveImage(mContext.getContentResolver(), origFileName.getLastPathSegment(),
							origFileName.getPath(), null, jpeg, false);
				}
				LOGGER.d("ly", "image is not rotation, we nead rotation");
				return rotateImageAndSave(orientation, jpeg, origFileName, 480,
						640, false);
			}
		} else {
			return null;
		}
	}
    
    /**
     * Saves the source file, optionally adding it to the gallery.
     *
     * @param cr The ContentResolver used to insert the gallery record.
     * @param title The title that should be inserted for this file.
     * @param filepath 照片存放路径
     * @param source The bitmap to insert.
     * @param jpegData 照片byte[]
     * @param isSaveAlbum 是否图片保存至相册
     */
    private static Uri saveImage(ContentResolver cr, String title, String filepath, Bitmap source, byte[] jpegData, boolean isSaveAlbum) {
        // Writes the bitmap as JPEG at quality 80, or the raw bytes when the bitmap is null,
        // creating parent folders first. Any failure returns null before the media store is
        // touched.
        String filename = null;
        OutputStream outputStream = null;
        File file = new File(filepath);
        filename = file.getName();
        Uri uri = null;
        
        try {
        	
			java.io.File file_dir = file.getParentFile();
			if(!file_dir.exists())
			    file_dir.mkdirs();
			
			outputStream = new FileOutputStream(file);
	        if (source != null)
	            source.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
	        else
	            outputStream.write(jpegData);
        } catch (Exception e) {
            return null;
        } finally {
            try {
            	if (outputStream != null)
            		outputStream.close();
            } catch (Throwable t) {
            }
        }
        // Without the album flag, the result is the file path parsed as a URI. Otherwise the media
        // store gets title, name, type, path and size, and the content URI returned by the insert
        // is the result.
        if (!isSaveAlbum) {
        	uri = Uri.parse(filepath);
        }else {
	        ContentValues values = new ContentValues(7);
	        values.put(Images.Media.TITLE, title);
	        values.put(Images.Media.DISPLAY_NAME, filename);
	        values.put(Images.Media.MIME_TYPE, "image/jpeg");
	        values.put(Images.Media.DATA, filepath);
	        values.put(Images.ImageColumns.SIZE, file.length());
	        uri = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    /**
     * Degrees from normal portrait; these four are the only values roundOrientation returns.
     */
    private static final int ORIENTATION_PORTRAIT_NORMAL = 0;
	private static final int ORIENTATION_LANDSCAPE_NORMAL = 90;
	private static final int ORIENTATION_PORTRAIT_INVERTED = 180;
	private static final int ORIENTATION_LANDSCAPE_INVERTED = 270;

    /**
	 * Round orientation to ninety degree multipication.
	 * 
	 * @param orientationInput
	 *            the orientation input
	 * @return the int
	 */
	public static int roundOrientation(int orientationInput) {
		/*
		 * orientation would be 0,90,180,270 indicating how much the activity is orientated from portrait mode
		 */
		int orientation = orientationInput;
		
		// Snaps to the nearest quarter turn with 45-degree bounds: 44 gives 0, 45 gives 90, 135
		// gives 180, and 315 or more gives 0. -1 and other negative values give 0, since Java's
		// remainder keeps the sign.
		if (orientation == ORIENTATION_UNKNOWN) {
			orientation = ORIENTATION_PORTRAIT_NORMAL;
		}

		orientation %= 360;
		int retVal;
		if (orientation < (0 * 90) + 90 / 2) {
			retVal = ORIENTATION_PORTRAIT_NORMAL;
		} else if (orientation < (1 * 90) + 90 / 2) {
			retVal = ORIENTATION_LANDSCAPE_NORMAL;
		} else if (orientation < (2 * 90) + 90 / 2) {
			retVal = ORIENTATION_PORTRAIT_INVERTED;
		} else if (orientation < (3 * 90) + 90 / 2) {
			retVal = ORIENTATION_LANDSCAPE_INVERTED;
		} else {
			retVal = ORIENTATION_PORTRAIT_NORMAL;
		}
		return retVal;
	}
	
    /**
	 * 设定焦距
	 * 
	 * @param scale 拉伸比例 --大于1时为放大，小于1为缩小
	 */
	public void setZoom(float scale) {
		// 获取最大放大倍数MaxZoom
		// 倍数拉伸

		if (mCamera == null || mIsSupportZoom == false || scale < 0)
			return;
		// No camera, no zoom support or a negative scale returns before this. Each call moves the
		// zoom one step, up above 1 and down below 1, within 0 to getMaxZoom; 1 leaves it alone
		// but still restarts the preview.
		mCamera.stopPreview();

		Camera.Parameters mParams = mCamera.getParameters();

		int iMaxZoom = mParams.getMaxZoom();

		int iCurrentZoom = mParams.getZoom();

		if (scale > 1) {
			if (iCurrentZoom < iMaxZoom) {

				mParams.setZoom(iCurrentZoom + 1);
			}

		} else if (scale < 1) {
			if (iCurrentZoom > 0) {

				mParams.setZoom(iCurrentZoom - 1);
			}
		}
		mCamera.setParameters(mParams);
		mCamera.startPreview();				
	}
	
	/**
	 * 判断是否支持数码变焦
	 */
	public boolean isSurppotZoom()
	{
		return this.mIsSupportZoom;
	}
	
	/**
	 * 设置闪光灯模式
	 * 
	 * @param flash_State 闪光灯状态
	 */
	public void setFlashState(FlashState flash_State)
	{
        // Driver exceptions here are caught and ignored; no camera means no change.
        try{		
		if (mCamera == null)
			return;
		Camera.Parameters mParams = mCamera.getParameters();
		if (flash_State == FlashState.FLASH_AUTO) {
			mParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		} else if (flash_State == FlashState.FLASH_ON) {
			mParams.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		} else if (flash_State == FlashState.FLASH_OFF) {
			mParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
		mCamera.setParameters(mParams);
     	}catch (Exception e) {
     	}
	}
	
	/**
	 * Sets one metering area, weight 600, from the rectangle as given, so it must be in
	 * Camera.Area coordinates (-1000 to 1000). With no metering areas supported, the parameters
	 * stay as they are, but the preview is still stopped and restarted.
	 */
	public void SetFocusArea(int iX1,int Y1,int iX2,int iY2)
	{
		if(mCamera == null)
			return;
		try{
			mCamera.stopPreview();
			Camera.Parameters mParams = mCamera.getParameters();
			mParams.getMaxNumMeteringAreas();
			if (mParams.getMaxNumMeteringAreas() > 0) {
				List<Area> meteringAreas = new ArrayList<Area>();
				Rect areaRect = new Rect(iX1,Y1,iX2,iY2);
				meteringAreas.add(new Area(areaRect, 600));
				mParams.setMeteringAreas(meteringAreas);
			}
			
			mCamera.setParameters(mParams);
			mCamera.startPreview();
		}catch(Exception e)
		{
			// A rejected area leaves the preview running as before.
			mCamera.startPreview();
		}
	}

	/**
	 * True on API 14 and up, the level where Camera.Area exists.
	 */
	public boolean isSurpportSetFocus() {
		if (sSdkint >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			return true;
		return false;
	}

	/**
     * 处理自动对焦回调的类
     *
     */
    final class AutoFocusCallback implements Camera.AutoFocusCallback {
        /**
         * Runs whether or not focus succeeded. It clears inFocus but leaves mIsFocus, so another
         * focus waits for startPreview, then it captures.
         */
        public void onAutoFocus(boolean success, Camera camera) {
        	inFocus = false;
        	takePicture(camera);
        }
    }


	/**
	 * Unlike getSupportFacingFrontState, this is static, uncached and ignores stored settings; two
	 * or more cameras count as front support.
	 */
	public static boolean isSurpportFaceFront() {
		if (sSdkint >= Build.VERSION_CODES.GINGERBREAD) {
			Method mGetNumberOfCameras = CameraReflect.maybeGetMethod(Camera.class, "getNumberOfCameras");
    		Object ret = CameraReflect.invoke(mGetNumberOfCameras, null);
    		int numberOfCameras = 0;
    		if (ret != null)
    			numberOfCameras = ((Integer)ret).intValue();
			if (numberOfCameras >= 2)
				return true;
		}
		return false;
	}
	
	public void setCameraDisplayOrientation(Activity activity,
			 int cameraId) {
		if (sSdkint >= Build.VERSION_CODES.GINGERBREAD) {
			try {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraId, info);
			} catch (Exception e) {
				// do nothing;
			}

		}

	}
}
