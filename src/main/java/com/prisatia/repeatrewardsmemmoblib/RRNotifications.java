/*
 * Posts app notifications, optionally with a downloaded picture. doNotification picks an image
 * folder by type. With a file name it starts a background download, whose result posts either a
 * big-picture notification or, if no bitmap came back, a plain big-text one; without a file name
 * it posts the text one at once. Both posting paths open the app's ".Reward" Activity when that
 * class exists. They share two static counters across all instances, and they rely on the Context
 * that doNotification sets, so it must run first.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RRNotifications {
	private NotificationManager mNotificationManager;
	private Context myAppContext;
	/**
	 * The base that the latest doNotification call chose; each download task keeps the one set
	 * when it was made.
	 */
	private String fileEXTURL = "http://data.loyalty.example/rrmemimages/push/";
	final String fileEXTPUSHURL = "http://data.loyalty.example/rrmemimages/push/";
	final String fileEXTBEACONNURL = "http://data.loyalty.example/rrmemimages/be/";

	Notification.Builder builder;


	CharSequence channelName = "ANDROID CHANNEL";
	/**
	 * The same ID serves the channel and both builders. On API 26 and up the channel is created on
	 * every post, and creating one with an existing ID does not add a second channel.
	 */
	String channelId =  "com.prisatia.repeatrewardsmemmoblib.ANDROID";

	/**
	 * Used as the PendingIntent request code. It starts at 10, and each post adds one before using
	 * it, so the first post uses 11. Distinct codes keep FLAG_UPDATE_CURRENT from overwriting an
	 * earlier notification's pending intent.
	 */
	public static int UNIQUE_INT_PER_CALL = 10; //field whose value is always incremented
	/**
	 * Each post uses the current value and then adds one, so the first notification is ID 1 and
	 * the next ID 2, and none replaces another. The count starts again at 1 when the process
	 * restarts.
	 */
	public static int notificationId = 1;


	/**
	 * type and a_FileName must be non-null, since equals is called on both. Any type other than
	 * "BEACON" uses the push folder.
	 */
	public void doNotification(String strMessage, String a_FileName,
							   Boolean sound, Context a_context, String type)
	{

		myAppContext = a_context;

		if (type.equals("BEACON")){
			fileEXTURL = fileEXTBEACONNURL;
		}
		else {
			fileEXTURL = fileEXTPUSHURL;
		}

			if (! a_FileName.equals(""))  {
            // The task must be executed on the main thread. The download runs in the background,
            // and onPostExecute posts the notification back on the main thread.
            new DownloadOfferAsyncTaskA(a_FileName, strMessage, sound).execute();
        	}
        	else
			{
				sendNotification(strMessage, sound);
		}
	}


	private void sendNotification_picture(String msg, Bitmap newbitmap, boolean Sound) {

		String strNotificationClassName = myAppContext.getPackageName()+ ".Reward";

		Class<?> ourClass;
		try {
			// The Activity is found by name at run time. If the app has no such class, the Intent
			// targets this class instead.
			ourClass = Class.forName(strNotificationClassName);
		} catch (ClassNotFoundException e) {
			ourClass = this.getClass();
		}

		Intent intent = new Intent(myAppContext, ourClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		UNIQUE_INT_PER_CALL += 1;


		mNotificationManager = (NotificationManager) myAppContext.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels only exist from API 26; below that, the channel ID passed to the builder is
			// ignored.
			NotificationChannel mChannel = new NotificationChannel(channelId, this.channelName, NotificationManager.IMPORTANCE_DEFAULT);
			mNotificationManager.createNotificationChannel(mChannel);
		}

		PendingIntent contentIntent = PendingIntent.getActivity(myAppContext, UNIQUE_INT_PER_CALL, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(myAppContext, channelId);
		if (Sound) {
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
		}

		mBuilder.setContentText(msg)
				.setContentTitle(myAppContext.getResources().getString(R.string.app_name) + " ")
				.setTicker(msg)
				.setSmallIcon(R.drawable.ic_launcher_icon)
				.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(newbitmap))
				.setAutoCancel(true)
				.setContentIntent(contentIntent);

		mNotificationManager.notify(notificationId, mBuilder.build());

		notificationId++;

	}


	/**
	 * Text-only variant. It adds the launcher bitmap as the large icon, an accent color, a
	 * timestamp and a BigTextStyle, so a long message can be expanded in full.
	 */
	private void sendNotification(String msg, Boolean Sound) {

		String strNotificationClassName = myAppContext.getPackageName() + ".Reward";

		Class<?> ourClass;
		try {
			ourClass = Class.forName(strNotificationClassName);
		} catch (ClassNotFoundException e) {
			ourClass = this.getClass();
		}

		Intent intent = new Intent(myAppContext, ourClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		UNIQUE_INT_PER_CALL += 1;

		mNotificationManager = (NotificationManager) myAppContext.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel mChannel = new NotificationChannel(channelId, this.channelName, NotificationManager.IMPORTANCE_DEFAULT);
			mNotificationManager.createNotificationChannel(mChannel);
		}

		PendingIntent contentIntent = PendingIntent.getActivity(myAppContext, UNIQUE_INT_PER_CALL, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Bitmap icon = BitmapFactory.decodeResource(myAppContext.getResources(),
				R.drawable.ic_launcher);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder( myAppContext, channelId );
		if (Sound) {
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
		}
		mBuilder
				.setSmallIcon(R.drawable.ic_launcher_icon)
				.setLargeIcon(icon)
				.setContentTitle(myAppContext.getResources().getString(R.string.app_name) + " ")
				.setContentText(msg)
				.setTicker(msg)
				.setColor(Color.parseColor("#085f94"))
				.setWhen(System.currentTimeMillis())
				.setContentIntent(contentIntent)
				.setAutoCancel(true);

		NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
		notiStyle.setBigContentTitle(myAppContext.getResources().getString(R.string.app_name) + " ");
		notiStyle.bigText(msg);
		mBuilder.setStyle(notiStyle);

		mNotificationManager.notify(notificationId, mBuilder.build());

		notificationId++;

	}


	private class DownloadOfferAsyncTaskA extends AsyncTask<String, Void, Bitmap> {
        String imageName = "";
        String folderURL = fileEXTURL;
        String myMessage = "";
        Boolean mybSound = false;
        
		public DownloadOfferAsyncTaskA(String a_imagename, String a_message, boolean a_Sound) {
            imageName = a_imagename;
            myMessage = a_message;
            mybSound = a_Sound;
		}   
 
		@Override
		protected Bitmap doInBackground(String... urls1) {
 
                    // The urls1 arguments are ignored; the address is the folder base plus the
                    // file name. For example, type "BEACON" with "offer1.png" fetches offer1.png
                    // from the be/ folder.
                    String urlfull = folderURL + imageName;
                    Bitmap bmp = null;
                    try (InputStream image = new URL(urlfull).openStream()) {
                        bmp = BitmapFactory.decodeStream(image);
                       
                    } catch (IOException e) {
                    	Log.e("error", "Downloading Image Failed");
                    	bmp = null;
                    }
                 
                    return bmp;


        }
 
        @Override 
        protected void onPostExecute(Bitmap result) { 
        	
        	// A null bitmap falls back to the text-only notification, so the message is still
        	// shown. It comes either from a failed download or from data decodeStream could not
        	// decode, which makes it return null.
        	if (result == null ) {
        		sendNotification(myMessage, mybSound) ;
        	}
        	else {
        		sendNotification_picture(myMessage, result, mybSound) ; 
        	}
        	

        } 
      } 
}
