// Stand-in for TakePhoto 4.1's TakePhotoActivity (not served here): the app only uses its class name as a log tag.
package org.devio.takephoto.app;

import android.app.Activity;

public class TakePhotoActivity extends Activity {
}
