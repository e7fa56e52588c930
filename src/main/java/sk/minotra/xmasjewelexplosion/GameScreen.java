/*
 * The Android activity that starts the game. onCreate fills settings with the app properties and
 * the device language before calling super.onCreate, createMIDlet supplies the MIDlet and
 * getAppProperty answers from settings. A click on the game view becomes a select key press on the
 * canvas.
 */
package sk.minotra.xmasjewelexplosion;

import android.os.Bundle;

import java.util.Locale;

import javax.microedition.midlet.MIDlet;

import inlogic.android.app.InlogicMidletActivity;
import sk.minotra.jewelxmas.JewelXmasMidlet;

/**
 * The launcher activity: hosts JewelXmasMidlet and answers its app properties from a SettingsStore.
 */
public class GameScreen extends InlogicMidletActivity {

  private final SettingsStore settings = new SettingsStore();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    settings.setContext(this);
    settings.putAll(getResources().getStringArray(R.array.app_property_keys),
        getResources().getStringArray(R.array.app_property_values));
    // The language code, such as "de", is stored under "locale".
    settings.putValue("locale", Locale.getDefault().getLanguage());
    super.onCreate(savedInstanceState);
    getGameView().setOnClickListener(new ClickHandler());
  }

  @Override
  protected MIDlet createMIDlet() {
    return new JewelXmasMidlet();
  }

  @Override
  public String getAppProperty(String key) {
    return settings.getValue(key);
  }

  /**
   * A click on the game view (D-pad centre, ENTER) is a press and release of the select key.
   */
  static void handleClick() {
    if (JewelXmasMidlet.mainCanvas != null) {
      // Key code 12 is pressed and released straight away, so the key is not left held.
      JewelXmasMidlet.mainCanvas.keyPressed(12);
      JewelXmasMidlet.mainCanvas.keyReleased(12);
    }
  }
}
