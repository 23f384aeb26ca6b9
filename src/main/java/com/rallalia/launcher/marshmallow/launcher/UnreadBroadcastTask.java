/*
 * Broadcasts ACTION_UNREAD_UPDATE_APP only for a ShortcutInfo whose container is -100 or -101;
 * other items and containers send nothing.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.content.Intent;

final class UnreadBroadcastTask implements Runnable {
    
    private final ItemInfo item;
    private final long container;
    private final Context context;
    
    UnreadBroadcastTask(ItemInfo item, long container, Context context) {
       this.item = item;
       this.container = container;
       this.context = context;
    }
    
    @Override
    public final void run() {
       if(item instanceof ShortcutInfo && (container == -100L || container == -101L)) {
          Intent localIntent = new Intent("com.rallalia.launcher.marshmallow.ACTION_UNREAD_UPDATE_APP");
          // The extra joins the package and class names with a semicolon, for example
          // "pkg;pkg.Main".
          localIntent.putExtra("extra_app_componentname", ((ShortcutInfo)this.item).getPackageName() + ";" + ((ShortcutInfo)this.item).getClassName());
          this.context.sendBroadcast(localIntent);
       }
    }
}
