// Stand-in for TakePhoto 4.1's CropOptions (not served here): the crop aspect asked for.
package org.devio.takephoto.model;

public class CropOptions {
    private int mAspectX, mAspectY;

    public int getAspectX() {
        return mAspectX;
    }

    public int getAspectY() {
        return mAspectY;
    }

    public static class Builder {
        private final CropOptions mOptions = new CropOptions();

        public Builder setAspectX(int aspectX) {
            mOptions.mAspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            mOptions.mAspectY = aspectY;
            return this;
        }

        /** 替身总是自己裁剪，不调系统裁剪 */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            // The argument is ignored here, whereas in TakePhoto it chooses between the library's
            // own crop screen and the system crop.
            return this;
        }

        public CropOptions create() {
            return mOptions;
        }
    }
}
