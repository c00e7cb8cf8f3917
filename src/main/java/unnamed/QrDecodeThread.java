/*
 * Decodes a barcode from an image file on its own thread and reports the outcome through a
 * ScanCallback. The file is first read at reduced size, then passed through ZXing's hybrid
 * binarizer to a MultiFormatReader limited to one-dimensional, QR and Data Matrix formats. Exactly
 * one callback method runs, on this worker thread, unless the path is empty or the callback is
 * missing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;

import java.util.Hashtable;
import java.util.Vector;

public class QrDecodeThread extends Thread {

    private String imagePath;

    private ScanCallback callback;

    public QrDecodeThread(String path, ScanCallback callback){
        this.imagePath = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        // Returns without any callback when there is no path to decode or no callback to notify.
        if(TextUtils.isEmpty(imagePath) || callback == null){
            return;
        }
        Bitmap scanBitmap = decodeSampledBitmap(imagePath, 400, 400); //图片
        Result rawResult = null;
        MultiFormatReader reader  = new MultiFormatReader();
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
        Vector<BarcodeFormat> allFormats = new Vector<>();
        allFormats.addAll(DecodeFormats.ONE_D_FORMATS);
        allFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
        allFormats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
        reader.setHints(hints);
        try {
            // 对图像进行解码
            rawResult = reader.decode(new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(new BitmapLuminanceSource(scanBitmap))));
            // Any exception from decoding, including no code being found, is caught here and
            // leaves rawResult null, which selects onScanFailed below.
            Log.i("解析结果", rawResult.getText());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(rawResult != null){
            callback.onScanResult(rawResult);
        }else{
            callback.onScanFailed();
        }
    }

    private static Bitmap decodeSampledBitmap(String picturePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions; the second pass decodes the pixels at
        // the chosen sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);// 此时返回bm为空
        // 计算缩放比
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 完整解析图片返回bitmap
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(picturePath, options);
    }

    private static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth,int reqHeight) {
        // 保存图片原宽高
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        while (true) {
            // Each pass halves both sides, and the sample size doubles only while both halves stay
            // at or above the request. Example: 1600x1200 against 400x400 first gives 800x600, so
            // the size becomes 2; the next pass gives 400x300, which fails, so 2 is returned.
            if ((width >>= 1) < reqWidth || (height >>= 1) < reqHeight) {
                break;
            }
            inSampleSize <<= 1;
        }

        return inSampleSize;
    }
}
