/*
 * Hosts a native game engine inside an Android Activity. It builds a full-screen SurfaceView and
 * forwards lifecycle, touch, back-key and surface events to the static LoaderActivity bridge.
 * Public methods serve requests for raw-resource file lookup, version strings, HTTP, text input,
 * links, email, image picking, local notifications and the push token. Most results come back
 * later through LoaderActivity callbacks such as HttpResult, ReadStringUTF8 and ImagePicked.
 * Shared fields tie calls together: m_Surface links the surface callbacks to onStart,
 * imagePickerFileName links pickImage to onActivityResult, and cleanOnDestroy links finishActivity
 * to onDestroy.
 */
package com.quaratra.cursedwords;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.telnevia.ELInAppPurchase;
import com.telnevia.LoaderActivity;
import com.telnevia.edk.s3eAudioNative;
import com.telnevia.edk.s3eDialog;
import com.telnevia.edk.s3eELAppsFlyer;
import com.telnevia.edk.s3eELCredential;
import com.telnevia.edk.s3eELIronSource;
import com.telnevia.edk.s3eELShareIt;
import com.telnevia.edk.s3eELYouTubePlayer;
import com.telnevia.edk.s3eFacebook;
import com.telnevia.edk.s3eFlurry2;
import com.telnevia.edk.s3eKeyboardNative;
import com.facebook.CallbackManager;
import com.google.firebase.messaging.RemoteMessage;
import com.ironsource.mediationsdk.IronSource;
import com.quaratra.cursedwords.fcm.FCMListener;
import com.quaratra.cursedwords.fcm.FCMManager;
import com.mvc.imagepicker.ImageRotator;
import com.mvc.imagepicker.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity implements SurfaceHolder.Callback, FCMListener {
	/**
	 * Root layout of the content view; its only child is the SurfaceView the engine draws on.
	 */
	public RelativeLayout m_TopLevel;

	private static String TAG = "CursedWords";

	// Request code of the image picker, also the name of the camera's temporary file
	private static final int PICK_IMAGE = 234;

	private s3eAudioNative audioNative;
	private s3eKeyboardNative keyboardNative;
	private s3eDialog dialogNative;
	private s3eFlurry2 flurry;
	private s3eELCredential credentialNative;
	private s3eFacebook facebookNative;
	private s3eELYouTubePlayer youTubePlayer;
	private s3eELIronSource ironSource;
	private s3eELShareIt shareIt;
	private ELInAppPurchase iap;
	private s3eELAppsFlyer appsFlyer;

	/**
	 * Last surface reported by the holder, or null once it is destroyed; onStart hands it back to
	 * the engine after a restart that kept the surface alive.
	 */
	private Surface m_Surface;

	private CallbackManager fbCallbackManager;
	/**
	 * Set only by finishActivity; onDestroy then clears it and ends the whole process.
	 */
	private boolean cleanOnDestroy = false;
	/**
	 * Target name remembered from pickImage; onActivityResult reads it to save the picture and
	 * report it to the engine.
	 */
	private String imagePickerFileName;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");

		// The callback manager must exist before the wrapper that takes it, and onActivityResult
		// later feeds it every result not consumed by purchases.
		fbCallbackManager = CallbackManager.Factory.create();
		facebookNative = new s3eFacebook(this, fbCallbackManager);

		m_TopLevel = new RelativeLayout(this);
		// Assigned before LoaderActivity.OnCreate so the bridge and the dialog code below can
		// reach this activity.
		LoaderActivity.m_Activity = this;
		SurfaceView surfaceview = new SurfaceView(this);
		surfaceview.getHolder().addCallback(this);
		surfaceview.setOnTouchListener(new
   		     View.OnTouchListener() {
   		         public boolean onTouch(View view, MotionEvent event) {
   		        	 // Downs and ups report the position of the pointer that went down or up; moves
   		        	 // report the first pointer's position.
   		        	 int index = event.getActionIndex();
   		             switch (event.getActionMasked()) {
   		             case MotionEvent.ACTION_DOWN:
   		            	LoaderActivity.OnTouchDown(event.getX(), event.getY());
   		                 break;
   		             case MotionEvent.ACTION_UP:
					 case MotionEvent.ACTION_POINTER_UP:
					 case MotionEvent.ACTION_CANCEL:
						LoaderActivity.OnTouchUp(event.getX(index), event.getY(index));
   		                 break;
   		             case MotionEvent.ACTION_POINTER_DOWN:
						 LoaderActivity.OnTouchDown(event.getX(index), event.getY(index));
						 break;
   		             case MotionEvent.ACTION_MOVE:
						 LoaderActivity.OnTouchMove(event.getX(), event.getY());
   		                 break;
   		             default:
   		                 break;
   		             }return true;
   			}
   	    });
		m_TopLevel.addView(surfaceview);
		setContentView(m_TopLevel);

		audioNative = new s3eAudioNative();
		keyboardNative = new s3eKeyboardNative();
		dialogNative = new s3eDialog();
		credentialNative = new s3eELCredential();
		flurry = new s3eFlurry2();
		iap = new ELInAppPurchase();
		youTubePlayer = new s3eELYouTubePlayer();
		shareIt = new s3eELShareIt();
		ironSource = new s3eELIronSource();
		appsFlyer = new s3eELAppsFlyer();

		// Each wrapper is constructed above so the bridge receives live instances in a single
		// call; the null slots are passed as they stand.
		LoaderActivity.OnCreate(this, audioNative, keyboardNative, dialogNative, credentialNative, facebookNative, null, null,
                                flurry, iap, youTubePlayer, shareIt, null, null, ironSource, appsFlyer);
		// Keeps the display awake for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.i(TAG, "onStart()");
		LoaderActivity.OnStart();
		// On a first start the surface usually isn't created yet, so nothing is passed;
		// surfaceChanged supplies it later.
		if(m_Surface != null)
		{
			LoaderActivity.SetSurface(m_Surface);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		IronSource.onResume(MainActivity.this);
		// The push listener is registered only between onResume and onPause, so messages reach the
		// engine only while the activity is in the foreground.
		FCMManager.getInstance().registerListener(this);
		Log.i(TAG, "onResume()");
		LoaderActivity.OnResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		IronSource.onPause(MainActivity.this);
		FCMManager.getInstance().unRegisterListener();
		Log.i(TAG, "onPause()");
		LoaderActivity.OnPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.i(TAG, "onStop()");
		LoaderActivity.OnStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		iap.release();
		Log.i(TAG, "onDestroy()");
		LoaderActivity.OnDestroy();

		// The flag is set by finishActivity just before the system tears the activity down, so
		// only an explicit finish from the engine exits the process; ordinary destruction, such as
		// a rotation, does not.
		if(cleanOnDestroy)
		{
			cleanOnDestroy = false;
			System.runFinalizersOnExit(true);
			System.exit(0);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Decodes twice: first bounds only, then pixels with a power-of-two sample size. The loop
	 * tries 8, 4, 2, then 1 and keeps the largest factor that still leaves both sides at 400 px or
	 * more. For a 2000x1500 image, 8 gives 250x187 and 4 gives 500x375, both too small, so 2 is
	 * chosen for 1000x750. An image under 400 px stops at 1. Returns null when the URI cannot be
	 * opened.
	 */
	private static Bitmap decodeBitmap(Context context, Uri theUri){
		Bitmap outBitmap = null;

		AssetFileDescriptor fileDescriptor = null;
		try{
			fileDescriptor = context.getContentResolver().openAssetFileDescriptor(theUri, "r");
		   
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
			
			// Calculate inSampleSize
			final int reqWidth = 400;
			final int reqHeight = 400;
			int inSampleSize = 1;

			for(int i : new int[] { 8, 4, 2, 1 }){
				inSampleSize = i;
				
				if ((options.outWidth/i) >= reqWidth && (options.outHeight/i) >= reqHeight){
					break;
				}
			}

			options.inSampleSize = inSampleSize;

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			outBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
			if(outBitmap != null){
				Log.i(TAG, "Loaded image with sample size " + options.inSampleSize
						+ "\t\tBitmap width: " + outBitmap.getWidth() + "\theight: "
						+ outBitmap.getHeight());
			}

			fileDescriptor.close();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}

		return outBitmap;
	}

	@Nullable
	private static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent imageReturnedIntent) {
		Log.i(TAG, "getImageFromResult() called with: resultCode = [" + resultCode + "]");
		Bitmap bm = null;

		if(resultCode == RESULT_OK && requestCode == PICK_IMAGE)
		{
			File imageFile = ImageUtils.getTemporalFile(context, String.valueOf(PICK_IMAGE));

			Uri selectedImage;
			// Handle different types of returned data
			boolean isCamera = (imageReturnedIntent == null ||
					imageReturnedIntent.getData() == null ||
					imageReturnedIntent.getData().toString().contains(imageFile.toString()));

			if (isCamera) {
				/** CAMERA **/
				selectedImage = FileProvider.getUriForFile(context, "com.quaratra.cursedwords.provider", imageFile);
			} else {
				/** ALBUM **/
				selectedImage = imageReturnedIntent.getData();
			}
			Log.i(TAG, "selectedImage: " + selectedImage);

			bm = decodeBitmap(context, selectedImage);

			int rotation = ImageRotator.getRotation(context, selectedImage, isCamera);
			bm = ImageRotator.rotate(bm, rotation);
		}
		return bm;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Purchase results are consumed first and stop all further handling; everything else goes
		// to the login callbacks and then to the image check.
		if(iap.handleActivityResult(requestCode, resultCode, data)){
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);
		fbCallbackManager.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap = getImageFromResult(this, requestCode, resultCode, data);

		// A picture is reported only when decoding succeeded and pickImage stored a target name
		// beforehand.
		if(bitmap != null && imagePickerFileName != null)
		{
			savePicture(this, bitmap, imagePickerFileName);
			LoaderActivity.ImagePicked(imagePickerFileName);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is always consumed and sent to the engine as the fixed code -9999, so the
		// system never closes the activity on back; onKeyUp mirrors this.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			LoaderActivity.OnKeyDown(-9999);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			LoaderActivity.OnKeyUp(-9999);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Log.i(TAG, "surfaceChanged() " + w + " " + h);
		// The engine gets the surface on every size or format change, not in surfaceCreated, which
		// only caches it.
		LoaderActivity.SetSurface(holder.getSurface());
		m_Surface = holder.getSurface();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		m_Surface = holder.getSurface();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The engine is told first so it stops using the surface before the cached reference is
		// dropped.
		LoaderActivity.SetSurface(null);
		m_Surface = null;
	}

	// Calls when file is needed to open as asset from APK file
	public long fileGetAssetOffset(String path) {
		Log.i(TAG, "fileGetAssetOffset() " + path);
		long offset = 0;
		String filename = fileGetFixedName(path);
		AssetFileDescriptor fd = null;

		try {
			fd = getResources().openRawResourceFd(getResources().getIdentifier(filename,  "raw", getPackageName()));
			offset = fd.getStartOffset();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fd != null) {
				try {
					fd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return offset;
	}

	// Calls when file is needed to open
	public long fileGetFileSize(String path) {
		Log.i(TAG, "fileGetFileSize() " + path);
		long size = 0;
		String filename = fileGetFixedName(path);
		AssetFileDescriptor fd = null;

		try {
			fd = getResources().openRawResourceFd(getResources().getIdentifier(filename,  "raw", getPackageName()));
			size = fd.getLength();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fd != null) {
				try {
					fd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return size;
	}

	// Calls for get path to APK file
	public String fileGetAPKPath() {
		return getPackageResourcePath();
	}

	// Calls to get path to user files directory
	public String fileGetFilesPath() {
		return getFilesDir().getAbsolutePath();
	}

	// Calls to check file on user directory
	public boolean fileIsFileExist(String path) {
		File f = new File (path);
		return f.exists();
	}

	// Lowercases the name, replaces @ and - with _ and joins the extension with _
	public static String fileGetFixedName(String path) {
		path = path.toLowerCase(Locale.ENGLISH).replace('@', '_').replace('-', '_');
		String[] chunks = path.split("\\.");
		return chunks[0] + "_" +  chunks[1];
	}

	// Calls to read ver code or build name
	public String versionBuildName() {
		// Returns the integer versionCode as text, or an empty string if the package lookup fails.
		String res = "";
		try {
			res = res + (this.getPackageManager().getPackageInfo(this.getPackageName(), 0)).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	// Calls to read application internal version name
	public String versionName() {
		String res = "";
		try {
			res = (this.getPackageManager().getPackageInfo(this.getPackageName(), 0)).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	// Parameters of an asynchronous HTTP request
	private class ELHttpRequest{
		public String url;
		public String method;
		public String contentType;
		public byte[] postData;

		public ELHttpRequest(String aUrl, String aMethod, String aContentType, byte[] aPostData)
		{
			url = aUrl;
			method = aMethod;
			contentType = aContentType;
			postData = aPostData;
		}
	}

	private class ELHttpResponse{
		public byte[] responseData;
		public int statusCode;
		public String errorMessage;
		public int errorCode;

		public ELHttpResponse(byte[] aResponseData, int aStatusCode, String aErrorMessage, int aErrorCode)
		{
			responseData = aResponseData;
			statusCode = aStatusCode;
			errorMessage = aErrorMessage;
			errorCode = aErrorCode;
		}
	}

	/**
	 * Runs one request off the UI thread and reports it on the UI thread. The error code is -1 on
	 * success, 1 when no body stream exists and 2 on an IOException. The status starts at 600, so
	 * a failure before any response reports 600.
	 */
	private class FetchHttpData extends AsyncTask<ELHttpRequest, Void, ELHttpResponse>{

		@Override
		protected ELHttpResponse doInBackground(ELHttpRequest... params)
		{
			ELHttpResponse response = null;
			HttpURLConnection urlConnection = null;
			int responseCode = 600;

			try
			{
				URL url = new URL(params[0].url);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod(params[0].method);
				
				if(params[0].contentType != null){
					urlConnection.setRequestProperty("Content-Type", params[0].contentType);
				}

				// Requests to this one host also get a JSON Accept header and the two credential
				// headers it expects.
				if (params[0].url.startsWith("https://od-api.oxforddictionaries.com"))
				{
					urlConnection.setRequestProperty("Accept", "application/json");
					urlConnection.setRequestProperty("app_id", "YOUR_APP_ID");
					urlConnection.setRequestProperty("app_key", "YOUR_APP_KEY");
				}

				if(params[0].postData != null)
				{
					// The length is set before output is enabled and the body written, because
					// headers cannot change once the stream is opened.
					urlConnection.setRequestProperty("Content-Length", String.valueOf(params[0].postData.length));
					urlConnection.setDoOutput(true);
					urlConnection.getOutputStream().write(params[0].postData);
				}

				responseCode = urlConnection.getResponseCode();

				InputStream in;
				// Any status outside 2xx is read from the error stream, which can be null.
				if(responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_MULT_CHOICE)
				{
					in = urlConnection.getErrorStream();
				}else
				{
					in = urlConnection.getInputStream();
				}

				if(in == null)
				{
					response = new ELHttpResponse(null, responseCode, "Empty InputStream.", 1);
					return response;
				}

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				while ((len=in.read(buf)) != -1)
				{
					out.write(buf, 0, len);
				}

				byte[] ret = out.toByteArray();
				response = new ELHttpResponse(ret, responseCode, "", -1);
			}catch(IOException e)
			{
				response = new ELHttpResponse(null, responseCode, e.getLocalizedMessage(), 2);
			}finally
			{
				if(urlConnection != null)
				{
					urlConnection.disconnect();
				}
			}

			return response;
		}

		@Override
		protected void onPostExecute(ELHttpResponse result)
		{
			super.onPostExecute(result);
			// A null body is reported with length 0, so the engine always gets a length that
			// matches the array.
			LoaderActivity.HttpResult(result.statusCode, result.errorMessage, result.errorCode, result.responseData, (result.responseData != null ? result.responseData.length : 0));
		}
	}

	// Calls when need to start HTTP GET request
	public boolean httpGet(String url) {
		// Returns true at once; the real outcome arrives later through LoaderActivity.HttpResult.
		// httpPost behaves the same way.
		new FetchHttpData().execute(new ELHttpRequest(url, "GET", null, null));
		return true;
	}

	// Calls when need to start HTTP POST request
	public boolean httpPost(String url, byte[] data, String contentType) {
		new FetchHttpData().execute(new ELHttpRequest(url, "POST", contentType, data));
		return true;
	}

	// Calls when need to read string from user input
	public void readStringUTF8WithDefault(final String title, final String defaultValue) {
		// The dialog must be built on the UI thread. Only OK reports text; there is no cancel
		// button, and dismissing the dialog sends nothing, so the engine may get no answer.
		LoaderActivity.m_Activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(LoaderActivity.m_Activity);
				builder.setTitle(title);

				final EditText input = new EditText(LoaderActivity.m_Activity);
				input.setInputType(InputType.TYPE_CLASS_TEXT);
				input.setText(defaultValue);
				builder.setView(input);

				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LoaderActivity.ReadStringUTF8(input.getText().toString());
					}
				});

				builder.show();
			}
		});
	}

	// Calls when need to open URL in browser outside of application
	public void openURLExternal(String url) {
		try {
			Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(in);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void openEmailExternal(String address, String title, String body) {
		// The empty mailto URI with SENDTO limits the choice to mail apps, while the address,
		// subject and body travel as extras.
		Intent emailIntent = new Intent( Intent.ACTION_SENDTO);
		emailIntent.setData( Uri.parse( "mailto:" ));

		emailIntent.putExtra( Intent.EXTRA_EMAIL, new String[] { address } );
		emailIntent.putExtra( Intent.EXTRA_SUBJECT, title );
		emailIntent.putExtra( Intent.EXTRA_TEXT, body );

		// With no mail app installed this method does nothing and the engine gets no signal.
		if ( emailIntent.resolveActivity( getPackageManager() ) != null  ) {
			try {
				startActivity( emailIntent );
			}
			catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	// Used for checking for Camera/Gallery permissions.
	private static boolean appManifestContainsPermission(Context context, String permission) {
		PackageManager manager = context.getPackageManager();
		boolean contains = false;
		try {
			PackageInfo info = manager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] permissions = null;

			if (info != null) {
				permissions = info.requestedPermissions;
			}
			if (permissions != null && permissions.length > 0) {
				contains = Arrays.asList(permissions).contains(permission);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return contains;
	}

	//Checks if the user grants (or has previously granted) the permissions
	private static boolean hasCameraAccess(Context context) {
		int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
		return permissionCheck == PackageManager.PERMISSION_GRANTED;
	}

	// Add intent of given type to the list
	private static List<Intent> addIntentsToList(Context context, List<Intent> list, Intent intent) {
		Log.i(TAG, "Adding intents of type: " + intent.getAction());

		List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
		for (ResolveInfo resolveInfo : resInfo) {
			String packageName = resolveInfo.activityInfo.packageName;
			Intent targetedIntent = new Intent(intent);
			targetedIntent.setPackage(packageName);
			list.add(targetedIntent);
			Log.i(TAG, "App package: " + packageName);
		}
		return list;
	}

	// Calls when need to get a picture from user image apps
	public void pickImage(String aFileName) {
		Intent chooseIntent = null;
		imagePickerFileName = aFileName;
		List<Intent> intentList = new ArrayList<>();

		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intentList = addIntentsToList(this, intentList, pickIntent);

		// Offer the camera only when its permission isn't requested or is already granted
		if (!appManifestContainsPermission(this, Manifest.permission.CAMERA)
				|| hasCameraAccess(this)) {
			Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			takePhotoIntent.putExtra("return-data", true);
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					FileProvider.getUriForFile(this, "com.quaratra.cursedwords.provider", ImageUtils.getTemporalFile(this, String.valueOf(PICK_IMAGE))));
			intentList = addIntentsToList(this, intentList, takePhotoIntent);
		}

		// The last intent becomes the chooser's main target and the others are added as initial
		// intents. With no matching app nothing is launched, but the file name stays stored.
		if (intentList.size() > 0) {
			chooseIntent = Intent.createChooser(intentList.remove(intentList.size() - 1),
					getString(R.string.pick_image_intent_text));

			chooseIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
			startActivityForResult(chooseIntent, PICK_IMAGE);
		}
	}

	/**
	 * Replaces any existing file with a JPEG at quality 80 in the app's files directory. It
	 * recycles the bitmap in every case, so callers must not use it afterwards. It returns the
	 * absolute path even if writing failed.
	 */
	public static String savePicture(Context context, Bitmap bitmap, String fileName) {
		File image = getTemporalFile(context, fileName);

		if (image.exists()) {
			image.delete();
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(image.getPath());

			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (!bitmap.isRecycled()) bitmap.recycle();

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return image.getAbsolutePath();
	}

	public static File getTemporalFile(Context context, String payload) {
		return new File(context.getFilesDir().getAbsolutePath(), payload);
	}

	// Calls when need to finish activity
	public void finishActivity() {
		// The flag is set right after finish() but before onDestroy runs, which happens later, so
		// onDestroy sees it and exits the process.
		finish();
		cleanOnDestroy = true;
	}

	// Calls to cancel scheduled local notification
	public void cancelLocalNotification(int notificationId) {
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

		// PendingIntent matching ignores extras, so the same action, category and request code as
		// in localNotification find and cancel the alarm scheduled under that ID.
		Intent notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
		notificationIntent.addCategory("android.intent.category.DEFAULT");

		PendingIntent broadcast = PendingIntent.getBroadcast(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(broadcast);
	}

	// Calls when need to schedule local notification; displayTime is in epoch seconds
	public void localNotification(int notificationId, String title, String message, long displayTime) {
		long currentTime = System.currentTimeMillis() / 1000;
		// Times already in the past are dropped without scheduling. The delay is the difference in
		// seconds added to the current calendar time; for example, displayTime equal to now plus
		// 3600 fires an exact wake-up alarm one hour later. Reusing an ID with FLAG_UPDATE_CURRENT
		// replaces the earlier alarm's extras.
		if (displayTime >= currentTime) {
			AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			Intent notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
			notificationIntent.addCategory("android.intent.category.DEFAULT");
			notificationIntent.putExtra ("title", title);
			notificationIntent.putExtra ("message", message);
			notificationIntent.putExtra ("id", notificationId);

			PendingIntent broadcast = PendingIntent.getBroadcast(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.SECOND, (int)(displayTime - System.currentTimeMillis() / 1000));

			am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), broadcast);
		}
	}

	@Override
	public void onDeviceRegistered(String regId) {
	}

	@Override
	public void onMessage(RemoteMessage remoteMessage, Context appContext) {
		// Only the fact that a message arrived is passed on; its content and the context are not
		// used.
		LoaderActivity.OnMessage();
	}

	public String fcmClientGetRegisterId() {
		String token = FCMManager.getInstance().getToken();
		// The engine always receives a string, empty while no token is available yet.
		if(token == null){
			token = "";
		}
		return token;
	}

	static {
		// Loads the native engine library when this class initializes, before onCreate runs.
		System.loadLibrary("nativeegl");
	}
}
