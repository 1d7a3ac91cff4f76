/*
 * Asks the Android media scanner to index one file path. The constructor connects, the connected
 * callback starts the scan, and completion disconnects, so each instance serves a single scan.
 */
package app.photo.core;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class FileMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

  private final String filePath;
  private final MediaScannerConnection connection;

  public FileMediaScanner(Context activity, String filePath) {
    this.filePath = filePath;
    this.connection = new MediaScannerConnection(activity, this);
    connection.connect();
  }

  @Override
  public void onMediaScannerConnected() {
    connection.scanFile(filePath, null);
  }

  @Override
  public void onScanCompleted(String path, Uri uri) {
    connection.disconnect();
  }

}
