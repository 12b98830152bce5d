/*
 * Draws text as black-and-white Bitmaps: a QR code of a requested size, or a one-pixel-tall Code
 * 39 strip. ZXing encodes the content into a BitMatrix, and each module is copied pixel by pixel,
 * black where set and white elsewhere.
 */
package com.zenlafen.sogo.utility;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class BarcodeUtils {

    /**
     * 產生QR code圖片
     *
     * @param content  原始文字訊息
     * @param width    圖片寬度
     * @param height   圖片高度
     * @return Bitmap
     *
     * @throws WriterException
     */
    public static Bitmap genQRCode(String content, int width, int height) throws WriterException {
        // The hints set UTF-8 so non-ASCII text is encoded correctly, the highest error-correction
        // level, and a quiet zone of one module.
        Map<EncodeHintType, Object> hint = new HashMap<>();

        hint.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 設置 QR code 容錯率 - high
        hint.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // 設置QR code產生圖片周圍的留白大小
        hint.put(EncodeHintType.MARGIN, 1);

        BitMatrix result = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hint);

        // The bitmap is sized from the matrix, not from the requested width and height, because
        // the writer may return a matrix of a different size.
        Bitmap ret = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < result.getWidth(); x++) {
            for (int y = 0; y < result.getHeight(); y++) {
                ret.setPixel(x, y, result.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return ret;
    }

    /**
     * 產生Barcode(39)圖片
     *
     * @param content   原始文字訊息 (數字或英文)
     * @param width     圖片寬度
     *
     * @return Bitmap
     *
     * @throws WriterException
     */
    public static Bitmap genBarcode39(String content, int width) throws WriterException {
        // Code 39 has no lowercase letters, so the content is upper-cased first; characters
        // outside its set still make encoding fail. A height of 1 gives one row of bars, and the
        // caller stretches it to the height it needs.
        BitMatrix result = new MultiFormatWriter().encode(content.toUpperCase(), BarcodeFormat.CODE_39, width, 1);

        Bitmap ret = Bitmap.createBitmap(result.getWidth(), 1, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < result.getWidth(); x++) {
            ret.setPixel(x, 0, result.get(x, 0) ? Color.BLACK : Color.WHITE);
        }
        return ret;
    }
}
