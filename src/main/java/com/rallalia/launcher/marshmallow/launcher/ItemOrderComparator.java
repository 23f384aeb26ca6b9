/*
 * Orders ItemInfo objects by ascending timestamp; equal timestamps compare as 0.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator {
   
   @Override
   public final int compare(Object o1, Object o2) {
	   ItemInfo a = (ItemInfo)o1;
	   ItemInfo b = (ItemInfo)o2;
	   return a.timestamp > b.timestamp ? 1 : (a.timestamp < b.timestamp ? -1 : 0);
   }
}
