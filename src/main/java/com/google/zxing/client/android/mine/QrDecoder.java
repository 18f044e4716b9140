/*
 * Decodes codes either from a Bitmap or from a cropped area of a camera preview frame, and reports
 * the outcome through QrResultListener. decodeBitmap copies ARGB pixels into an RGBLuminanceSource
 * and runs MultiFormatReader with TRY_HARDER. decodePreviewFrame reads preview bytes inside
 * framingRect with the caller's QRCodeReader. Both return without decoding when the listener is
 * null.
 */
package com.google.zxing.client.android.mine;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;

import java.util.HashMap;
import java.util.Map;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class QrDecoder {
    public static void decodeBitmap(Bitmap bitmap, QrResultListener listener) {
        if (listener == null) return;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, so for example a 640x480 bitmap needs 307200 ints.
        int pixelCount = width * height;
        try {
            int[] argb = new int[pixelCount];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            RGBLuminanceSource source =
                    new RGBLuminanceSource(width, height, argb);
            BinaryBitmap bitmap1 =
                    new BinaryBitmap(
                            new HybridBinarizer(source));
            Reader reader = new MultiFormatReader();
            Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

            // Runs on the caller's thread. Any exception, including no code found, is reported as
            // onDecodeFailed.
            listener.onQRCodeRead(reader.decode(bitmap1, hints).getText());
        } catch (Exception e) {
            e.printStackTrace();
            listener.onDecodeFailed();
        }
    }

    //从预览数据读取二维码数据
    public static void decodePreviewFrame(byte[] data, int previewWidth, int previewHeight, Rect framingRect, QRCodeReader reader, QrResultListener resultListener) {
        if (resultListener == null) return;
        try {
            // framingRect is in preview coordinates and limits the area ZXing reads. The final
            // false means the image is not mirrored horizontally.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
                    previewWidth,
                    previewHeight, framingRect.left, framingRect.top,
                    framingRect.width(),
                    framingRect.height(), false);
            resultListener.onQRCodeRead(reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        } catch (NotFoundException nfe) {
            resultListener.onDecodeFailed();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is reset after every attempt, whether it succeeded or failed, before it
            // handles the next frame.
            reader.reset();
        }
    }

    public interface QrResultListener {
        void onQRCodeRead(String qrCode);

        /**
         * 解码失败
         */
        void onDecodeFailed();

        /**
         * Camera bug发生，而且无法正常操作Camera的时候，会调用此方法
         */
        void onCameraUnavailable();
    }
}
