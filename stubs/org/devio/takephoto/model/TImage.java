// Stand-in for TakePhoto 4.1's TImage (not served here): the path of the image taken.
package org.devio.takephoto.model;

public class TImage {
    private final String mPath;

    private TImage(String path) {
        mPath = path;
    }

    public static TImage of(String path) {
        return new TImage(path);
    }

    public String getOriginalPath() {
        return mPath;
    }

    /** 替身不压缩，与原图同一路径 */
    public String getCompressPath() {
        return mPath;
    }
}
