/*
 * Scans QR codes two ways: from a live camera preview whose frames CaptureHandler decodes, and
 * from a gallery image returned with request code 100, decoded off the main thread by decodeImage.
 * The camera opens only once a preview surface exists, so onResume and surfaceCreated share the
 * hasSurface flag and both go through initCamera. onPause stops the handler and closes the driver,
 * and onResume opens it again. A camera result goes through handleDecode, which beeps and
 * vibrates, then handleResultText, which shows a progress dialog and hands the text to a pooled
 * task. showScanError shows a failure dialog and dismisses that progress dialog.
 */
package com.dortefen.authenticator.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.dortefen.android.lib.util.commons.ThreadPoolManager;
import com.dortefen.authenticator.R;
import com.dortefen.authenticator.qr.camera.CameraManager;
import com.dortefen.authenticator.qr.decoding.BitmapLuminanceSource;
import com.dortefen.authenticator.qr.decoding.CaptureHandler;
import com.dortefen.authenticator.qr.decoding.InactivityTimer;
import com.dortefen.authenticator.qr.view.ViewfinderView;
import com.dortefen.authenticator.view.ConfirmDialog;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class MipcaActivityCapture extends BaseActivity implements
		SurfaceHolder.Callback,View.OnClickListener {

	CaptureHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume reads it to decide whether to
	 * open the camera now or wait for the surface callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	private boolean playBeep;
	private boolean vibrateEnabled;
	Handler mHandler= new ScanHandler(this);
	ProgressDialog progressDialog;
	Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		initTopbar(R.string.qr_verify, true, R.string.switch_mode);
		mContext = this;
		// CameraManager is a static singleton and must be initialized here before
		// CameraManager.get() is used in initCamera and onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}
	
	/**
	 * 切换到验证码验证模式
	 */
	@Override
	public void onTopbarRightClick(){
		super.onTopbarRightClick();
		Intent intent = new Intent();
		intent.setClass(MipcaActivityCapture.this,VerificationCodeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick with request code 100 is handled; other codes and canceled picks
		// are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 上半部分分析通过图片图库获取到的图片
			case 100:
				Cursor cursor = getContentResolver().query(data.getData(),
						null, null, null, null);
				if (cursor.moveToFirst()) {
					// The file path comes from the DATA column; if the cursor has no row,
					// imagePath keeps its earlier value, and decodeImage returns null for an empty
					// path.
					imagePath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				cursor.close();
				progressDialog = new ProgressDialog(MipcaActivityCapture.this);
				progressDialog.setMessage("正在扫描...");
				progressDialog.setCancelable(false);
				// Not cancelable by the user, so it stays up until code dismisses it, for example
				// showScanError.
				progressDialog.show();
				// Decoding a full image file happens on a new thread so the main thread stays free
				// while the dialog is shown.
				new Thread(new DecodeRunnable(this)).start();

				break;
			}
		}
	}
	
	
	String imagePath;
	Bitmap scanBitmap;
	
	/**
	 * Returns null for an empty path or when the reader finds no valid QR code; the scaled bitmap
	 * it decoded is left in scanBitmap.
	 */
	public Result decodeImage(String path) {
		if(TextUtils.isEmpty(path)){
			return null;
		}
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 先获取原大小
		// With inJustDecodeBounds set, this call only fills options.outHeight and outWidth without
		// allocating pixels, so the bitmap returned here is null.
		scanBitmap = BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false; // 获取新的大小
		
		
		// Scales so the decoded height comes out near 200 pixels, judged by height alone: a
		// 1000-pixel-high image gives 5, which BitmapFactory rounds down to a power of two, so it
		// acts as 4. A 150-pixel image gives 0, raised to 1 below so the full size is used.
		int sampleSize = (int)(options.outHeight / (float)200);
		if(sampleSize <= 0)
			sampleSize = 1; 
		options.inSampleSize = sampleSize; 
		scanBitmap = BitmapFactory.decodeFile(path, options);
		
		BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader barcodeReader = new QRCodeReader();
		// Not-found, checksum and format failures all print their trace and end in the null return
		// below.
		try {
			return barcodeReader.decode(binaryBitmap, hints);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		// surface 已存在时直接初始化相机，否则等待 surfaceCreated 回调
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Nothing in this class sets these to other values, so CaptureHandler always receives null
		// for both.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is dropped in silent and vibrate ringer modes, while vibration is turned on
		// regardless.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrateEnabled = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is stopped and cleared before the driver closes, so the next initCamera
		// builds a fresh one.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (beepPlayer != null) {
			beepPlayer.release();
			beepPlayer = null;
		}
		super.onDestroy();
	}

	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		handleResultText(rawResult.getText(),barcode);
	}
	/**
	 * 处理原始的扫描结果
	 * @param result
	 * @param bitmap
	 */
	final void handleResultText(String result, Bitmap bitmap) {
		if (TextUtils.isEmpty(result)) {
			Toast.makeText(this, "扫描失败", Toast.LENGTH_SHORT).show();
		} else {
			Log.d("NYF", result);
			progressDialog = new ProgressDialog(MipcaActivityCapture.this);
			progressDialog.setMessage("正在处理");
			progressDialog.show();
			ThreadPoolManager.getInstance().addExecuteTask(new ScanTaskRunnable(this, result));
		}
	}
	
	/**
	 * 显示扫描错误提示
	 * @param errorMsg
	 */
	final void showScanError(String errorMsg){
		final ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
				R.drawable.dialog_error_tip, errorMsg,
				null, mContext.getString(R.string.ok), null);
		confirmDialog.show();
		confirmDialog.setClicklistener(new ErrorDialogListener(this, confirmDialog));
		progressDialog.dismiss();
	}

	/**
	 * An open failure returns without creating a handler, so no frames are decoded until a later
	 * resume or surface callback succeeds.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The null check keeps a second initCamera call from creating a second handler.
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guarded so a repeated callback does not open the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is reset; the camera itself is closed in onPause.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	private void initBeepSound() {
		// The player is built once and reused on later resumes; it is not built at all while
		// playBeep is false.
		if (playBeep && beepPlayer == null) {
			// Lets the volume keys adjust the music stream that the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Plays at a tenth of full volume on both channels.
				beepPlayer.setVolume(0.10f, 0.10f);
				beepPlayer.prepare();
			} catch (IOException e) {
				// A failed setup leaves no player, so playBeepAndVibrate skips the sound but still
				// vibrates.
				beepPlayer = null;
			}
		}
	}

	private final OnCompletionListener beepCompletionListener = new BeepCompletionListener(this);

	private void playBeepAndVibrate() {
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		if (vibrateEnabled) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200); // 振动 200 ms
		}
	}

}
