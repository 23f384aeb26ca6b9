/*
 * Single-method callback that AdCallbackAdapter calls whenever its a() method runs.
 */
package com.rallalia.launcher.marshmallow.ad;

public interface AdCallback {
  void onAdReady();
}
