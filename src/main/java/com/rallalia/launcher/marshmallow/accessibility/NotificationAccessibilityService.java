/*
 * Turns accessibility events into in-app broadcasts of the CHANGE_NOTIFICATION action. A
 * window-state change sends a clean flag for the package now in front, and a notification sends
 * its package, icon id, text and large icon. The two paths share skipPhoneNotification: a phone
 * notification that passes the icon check sets it, and the next phone window change resets it
 * instead of broadcasting. serviceConnected is a static flag that the lifecycle callbacks and
 * enableService/disableService all write.
 */
package com.rallalia.launcher.marshmallow.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.accessibility.AccessibilityEvent;

import com.rallalia.launcher.marshmallow.R;

/**
 * Listens to accessibility events and broadcasts
 * notification changes to the launcher.
 */
public class NotificationAccessibilityService extends AccessibilityService {

	private boolean skipPhoneNotification = false;
	/**
	 * Readable without a service instance; it is true after onServiceConnected or enableService
	 * and false after onUnbind or disableService, so it reflects whichever of these ran last.
	 */
	public static boolean serviceConnected = false;
	
	@Override
	public boolean onUnbind(Intent intent) {
		serviceConnected = false;
		return super.onUnbind(intent);
	}

	@Override
	protected void onServiceConnected() {
		serviceConnected = true;
	};
	

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		
	/* Window changed: clear the notification mark */
		if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
			try {
				
				// Any exception here, such as a null package name, is swallowed by the catch below
				// and the event produces no broadcast.
				String nPackage = (String) event.getPackageName();

		        // Example: a passing phone notification sets the flag; the next phone window
		        // change only resets it, and the one after that broadcasts a clean again.
		        if (nPackage.equals("com.android.phone") && skipPhoneNotification == true) {
		        	 skipPhoneNotification = false;
			     } else {
						Intent intent = new Intent("com.rallalia.launcher.marshmallow.accessibility.CHANGE_NOTIFICATION");
						intent.putExtra("extra_notification_package", nPackage);
						intent.putExtra("extra_notification_icon_clean", true);
						// Limits delivery to receivers in this app's own package.
						intent.setPackage(getApplicationContext().getPackageName());
						getApplicationContext().sendBroadcast(intent);	
			     }	
			} catch (Exception e) {
			}
		}
	/* Notification posted: send its details */
		
		else {
			if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
				//Get event data
				final String packageName = (String) event
						.getPackageName();
				final Parcelable parcelable = event.getParcelableData();

				if (parcelable instanceof Notification) {
					Notification notification = (Notification) parcelable;
					
					try {
		
				        // Only the phone notification with this icon passes; the next window change from the phone is then skipped
				        if(packageName.equals("com.android.phone")) {
							// Phone notifications with any other icon end here with no broadcast
							// and leave the flag unchanged.
							if(notification.icon != R.drawable.widget_switch) {
					        	return;
					        }			        
							skipPhoneNotification = true;  
				        }
				        
						// Imagen de la notificación
						Bitmap bitmap = notification.largeIcon;
						
						Intent intent = new Intent("com.rallalia.launcher.marshmallow.accessibility.CHANGE_NOTIFICATION");
						intent.putExtra("extra_notification_package", packageName);
						intent.putExtra("extra_notification_icon_id", notification.icon);
						// getText() is a list, so toString gives its bracketed form, e.g. [Caller,
						// Incoming].
						intent.putExtra("extra_notification_text", event.getText().toString());
						
						Bundle Data = new Bundle();						
						// The large icon travels in a nested Bundle under extra_notification; a
						// null largeIcon is stored as null.
						Data.putParcelable("extra_notification_large_bitmap", bitmap);
						
						intent.putExtra("extra_notification", Data);
						intent.setPackage(getApplicationContext().getPackageName());
						
						getApplicationContext().sendBroadcast(intent);   
					} catch (Exception e) {
					}
				}

			}
		}
	}

	@Override
	public void onInterrupt() {
	}
	
	/**
	 * The flag is set before the start request, without waiting for onServiceConnected.
	 */
	public static void enableService(Context context) {
		Intent myIntent = new Intent(context, NotificationAccessibilityService.class);
		serviceConnected = true;
		context.startService(myIntent);
	}
	
	public static void disableService(Context context) {
		Intent myIntent = new Intent(context, NotificationAccessibilityService.class);
		serviceConnected = false;
		context.stopService(myIntent);
	}
}
