// Stand-in for Flutter's engine (embedding API): the plug-in interface and the binding the engine hands it.
package io.flutter.embedding.engine.plugins;

import android.content.Context;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

public interface FlutterPlugin {
  void onAttachedToEngine(FlutterPluginBinding binding);

  void onDetachedFromEngine(FlutterPluginBinding binding);

  /**
   * Unlike Flutter's binding, which also exposes the engine and a texture registry, this one holds
   * just the four values given to its constructor.
   */
  class FlutterPluginBinding {
    private final Context applicationContext;
    private final BinaryMessenger binaryMessenger;
    private final PlatformViewRegistry platformViewRegistry;
    private final FlutterAssets flutterAssets;

    public FlutterPluginBinding(Context applicationContext, BinaryMessenger binaryMessenger,
        PlatformViewRegistry platformViewRegistry, FlutterAssets flutterAssets) {
      this.applicationContext = applicationContext;
      this.binaryMessenger = binaryMessenger;
      this.platformViewRegistry = platformViewRegistry;
      this.flutterAssets = flutterAssets;
    }

    public Context getApplicationContext() { return applicationContext; }

    public BinaryMessenger getBinaryMessenger() { return binaryMessenger; }

    public PlatformViewRegistry getPlatformViewRegistry() { return platformViewRegistry; }

    public FlutterAssets getFlutterAssets() { return flutterAssets; }
  }

  /** The app's assets sit under flutter_assets/ in the APK's assets. */
  interface FlutterAssets {
    String getAssetFilePathByName(String assetFileName);
  }
}
