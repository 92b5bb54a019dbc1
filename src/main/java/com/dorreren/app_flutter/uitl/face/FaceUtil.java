/*
 * Runs one camera preview frame through eye-state detection on a background thread and reports the
 * result to Flutter. doInBackground converts the raw image data into a Bitmap. It uses
 * getBitmap_V2 on three planes when type is 0, and RenderScript on a single YUV buffer otherwise.
 * It then rotates the frame by mCorrectRotation, compresses it at mPreivewQuality, and asks the
 * FaceService for the state of each eye. The results go into a PreviewResult with a Base64 image.
 * onPostExecute then answers the MethodChannel result when type is 0, or otherwise sends a
 * "getFaceImage" event on "nativeToFlutterVideo". Both the null path and the success path set the
 * static FLutterEvent.faceTaskLock back to true.
 */
package com.dorreren.app_flutter.uitl.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.util.Base64;
import android.util.Log;

import com.dorreren.app_flutter.bean.face.PreviewResult;
import com.dorreren.app_flutter.flutterevent.FLutterEvent;
import com.idlefish.flutterboost.FlutterBoost;
import com.seeta.sdk.SeetaEyeState;
import com.seeta.sdk.service.FaceService;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FaceUtil extends AsyncTask<Void, Void, PreviewResult> {
    private int mPreivewQuality = 0;

    private Context mContext;
    private byte[] bytes0;
    private byte[] bytes1;
    private byte[] bytes2;

    private int mWidth;
    private int mHeight;
    /**
     * May be null; then a type 0 result is dropped and a null result goes unreported.
     */
    private MethodChannel.Result mDelegate;

    /**
     * The caller supplies the RenderScript context and intrinsic, and they are used only when type
     * is not 0.
     */
    private RenderScript rs;
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;
    private int mCorrectRotation;
    // 方法类型：0 使用 getBitmap_V2 转换三段数据，1 使用 YUV_420_888 转换
    private int type = 0;
    private FaceService mFaceService = null;
    public FaceUtil(
            int type,
            Context context,
            MethodChannel.Result delegate,
            byte[] bytes0,
            byte[] bytes1,
            byte[] bytes2,
            int width,
            int height,
            int mPreivewQuality,
            int mCorrectRotation,
            FaceService mFaceService,
            ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic,
            RenderScript rs
            ){
        this.type = type;
        this.mContext = context;
        this.bytes0 = bytes0;
        this.bytes1 = bytes1;
        this.bytes2 = bytes2;
        this.mWidth = width;
        this.mHeight = height;
        this.mDelegate = delegate;
        this.mPreivewQuality = mPreivewQuality;
        this.mCorrectRotation = mCorrectRotation;
        this.mFaceService = mFaceService;
        this.yuvToRgbIntrinsic = yuvToRgbIntrinsic;
        this.rs = rs;
    }

    @Override
    protected PreviewResult doInBackground(Void... params) {
        // A cancelled task, a missing service or a zero dimension falls through to the null return
        // below.
        if (
                isCancelled() == false
                && mFaceService != null
                && mWidth != 0
                && mHeight != 0
        ) {
            // Checks the input for the chosen conversion: type 0 needs all three planes, any other
            // type needs only bytes0. Missing input returns null, and onPostExecute turns that
            // into an error reply.
            if (type == 0) {
                if (bytes0 != null && bytes1 != null && bytes2 != null) {

                } else {
                    FLutterEvent.faceTaskLock = true;
                    return null;
                }
            } else {
                if (bytes0 != null) {

                } else {
                    FLutterEvent.faceTaskLock = true;
                    return null;
                }
            }
            PreviewResult mPreviewResult = new PreviewResult();
            mPreviewResult.setWidth(mWidth);
            mPreviewResult.setHeight(mHeight);
            mPreviewResult.setRotation(mCorrectRotation);
            // -1 marks an eye state as not detected. It remains when detection returns null or the
            // conversion throws.
            mPreviewResult.setLeftEyeState(-1);
            mPreviewResult.setRightEyeState(-1);
            // 将图片切换为bitmap图片
            byte[] imageBytes = null;
            Bitmap previewFrame = null;
            try {
                if (mFaceService != null) {
                    if (type == 0) {
                        previewFrame = ImageCovertUtil.getBitmap_V2(bytes0, bytes1, bytes2, mWidth, mHeight);
                    } else {
                        previewFrame = ImageCovertUtil.YUV_420_888_toRGBIntrinsics(rs, yuvToRgbIntrinsic, bytes0, mWidth, mHeight);
                    }
                    //Transform image
                    Matrix matrix = new Matrix();
                    // Rotates about the origin. createBitmap sizes the new bitmap to fit the
                    // rotated content, so a 640x480 frame rotated 90 becomes 480x640.
                    matrix.setRotate(mCorrectRotation);
                    previewFrame = Bitmap.createBitmap(previewFrame, 0, 0, previewFrame.getWidth(), previewFrame.getHeight(), matrix, false);
                    //Transform image as bytes (Base64)
                    imageBytes = ImageCovertUtil.bitmapToBytes(previewFrame, mPreivewQuality);

                    //Eye state
                    SeetaEyeState mEyeStateResult = mFaceService.detectorEyeState(previewFrame);
                    // If detection finds nothing, the image is dropped. Flutter then gets -1
                    // states, no image, and the unrotated input width and height.
                    if (mEyeStateResult == null) {
                        imageBytes = null;
                    } else {
                        mPreviewResult.setLeftEyeState(mEyeStateResult.left);
                        mPreviewResult.setRightEyeState(mEyeStateResult.right);
                        // Replaces the input size with the rotated size, for example 480x640
                        // instead of 640x480.
                        mPreviewResult.setWidth(previewFrame.getWidth());
                        mPreviewResult.setHeight(previewFrame.getHeight());
                    }
                }
            } catch (Exception e) {
                // A failure anywhere in conversion or detection still returns a result: no image
                // and eye states of -1, rather than null.
                imageBytes = null;
                Log.e("error", String.format(
                        "Error decoding imageData from NV21 format (%d bytes), %s",
                        bytes0 == null ? 0 : bytes0.length,
                        e.getMessage()));
            } finally {
                // The bytes have already been taken, so the rotated bitmap's pixels are released
                // on every outcome.
                try {
                    if (previewFrame != null && previewFrame.isRecycled() == false) {
                        previewFrame.recycle();
                    }
                } catch (Exception e) {
                    Log.e("error", e.getMessage());
                }
            }
            if (imageBytes != null) {
                // NO_WRAP keeps the Base64 text on one line with no newlines.
                mPreviewResult.setBase64Image(Base64.encodeToString(imageBytes, Base64.NO_WRAP));
            }
            return mPreviewResult;

        }
        FLutterEvent.faceTaskLock = true;
        return null;
    }

    @Override
    protected void onPostExecute(PreviewResult result) {
        super.onPostExecute(result);
        // A null result is reported to the MethodChannel as error code "500".
        if (result == null){
            FLutterEvent.faceTaskLock = true;
            if (this.mDelegate != null) {
                this.mDelegate.error("500", "result 为null", null);
            }
            return;
        }
        // When detection fails, "image" is null and both states are -1.
        final Map<Object, Object> data = new HashMap<>();
        data.put("left_state", result.getLeftEyeState());
        data.put("right_state", result.getRightEyeState());
        data.put("image", result.getBase64Image());
        data.put("width", result.getWidth());
        data.put("height", result.getHeight());
        // Type 0 answers the pending MethodChannel call. Other types push the same fields plus
        // "type" as an event through FlutterBoost, and never answer mDelegate.
        if (type == 0) {
            if (this.mDelegate != null) {
                this.mDelegate.success(data);
            }
        } else {
            Map<Object, Object> data1 = new HashMap<>();
            data1.put("type", "getFaceImage");
            data1.put("left_state", result.getLeftEyeState());
            data1.put("right_state", result.getRightEyeState());
            data1.put("image", result.getBase64Image());
            data1.put("width", result.getWidth());
            data1.put("height", result.getHeight());
            FlutterBoost.instance().sendEventToFlutter(
                    "nativeToFlutterVideo",
                    data1
            );

        }
        FLutterEvent.faceTaskLock = true;
    }
    /**
     * Decodes the whole array from index 0 into a Bitmap; BitmapFactory returns null if the bytes
     * are not a decodable image.
     */
    public Bitmap bytesToBimap(byte[] imageByte,int offset,int filelth) {
        return BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
    }

}
