package com.dortefen.android.lib.camera;

/**
 * <li>Description: 目前拍照活动统一的图像处理接口，避免活动和CameraManager的耦合
 * 
 */
public interface ICameraManager {

	/**
	 * 
	 * <li>Description: 当预览图像的尺寸被确定时
	 * 
	 * 
	 */
	public void onPreviewSizeChanged(int previewWidth, int previewHeight);
	
}
