/*
 * Callback contract both keyboard views use to report taps, long presses, keyboard switches,
 * settings and paste requests, each tagged with the sending layout.
 */
package com.elrolix.secret.dial.view;

public interface KeyboardListener {

  enum KeyboardType {
    T9, T26
  }

  void onKeyPressed(KeyboardType keyboardType, String key);

  void onKeyLongPressed(KeyboardType keyboardType,  String key);

  void onSwitchKeyboard(KeyboardType keyboardType);

  void onSettingsRequested(KeyboardType keyboardType);

  void onPasteRequested(KeyboardType keyboardType);
  
}
