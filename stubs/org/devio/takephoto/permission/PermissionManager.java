// Stand-in for TakePhoto 4.1's PermissionManager (not served here): "capture" needs the CAMERA permission
// (asked for when missing); "gallery" reads the app's own folder and needs none.
package org.devio.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.lang.reflect.Method;

public class PermissionManager {
    private static final int TC_REQUEST_PERMISSION = 2000;

    public enum TPermissionType { GRANTED, DENIED, WAIT, NOT_NEED }

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        // This stub checks only the camera, and only for capture; TakePhoto's own check also needs
        // storage permission, for gallery picks as well.
        if (!method.getName().startsWith("onPickFromCapture")) return TPermissionType.NOT_NEED;
        Activity activity = contextWrap.getActivity();
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            return TPermissionType.GRANTED;
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, TC_REQUEST_PERMISSION);
        return TPermissionType.WAIT;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != TC_REQUEST_PERMISSION) return TPermissionType.WAIT;
        for (int result : grantResults) if (result != PackageManager.PERMISSION_GRANTED) return TPermissionType.DENIED;
        return grantResults.length == 0 ? TPermissionType.DENIED : TPermissionType.GRANTED;
    }

    /** 授权后重放保存的调用；被拒则报 takeFail */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam, TakePhoto.TakeResultListener listener) {
        if (invokeParam == null || type == TPermissionType.WAIT) return;
        if (type == TPermissionType.DENIED) {
            listener.takeFail(TResult.of(TImage.of(null)), "没有相机权限");
            return;
        }
        try {
            invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
        } catch (ReflectiveOperationException e) {
            listener.takeFail(TResult.of(TImage.of(null)), String.valueOf(e.getCause()));
        }
    }
}
