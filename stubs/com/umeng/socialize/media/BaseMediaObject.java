// Stand-in for Umeng share's BaseMediaObject (share-core is not served here): what a shared item carries.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    protected String mUrl;
    private String mTitle, mDescription;
    private UMImage mThumb;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public UMImage getThumb() {
        return mThumb;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mUrl + (mTitle == null ? "" : ", title=" + mTitle)
                + (mDescription == null ? "" : ", description=" + mDescription) + (mThumb == null ? "" : ", thumb=" + mThumb) + "}";
    }
}
