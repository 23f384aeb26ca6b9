/*
 * Orders FolderInfo objects by title, comparing trimmed titles with the default locale's Collator
 * so leading and trailing spaces do not affect the order.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.text.Collator;
import java.util.Comparator;

final class TitleComparator3
  implements Comparator
{
  final AppsListPage owner;

  TitleComparator3(AppsListPage paramAppsListPage)
  {
    owner = paramAppsListPage;
  }

  public final int compare(Object paramObject1, Object paramObject2)
  {
    // Both arguments must be FolderInfo objects with a non-null title, or the cast or toString
    // call fails.
    FolderInfo localFolderInfo1 = (FolderInfo)paramObject1;
    FolderInfo localFolderInfo2 = (FolderInfo)paramObject2;
    Collator localCollator = Collator.getInstance();
    String str1 = localFolderInfo1.title.toString();
    String str2 = str1.trim();
    String str3 = localFolderInfo2.title.toString();
    String str4 = str3.trim();
    return localCollator.compare(str2, str4);
  }
}
