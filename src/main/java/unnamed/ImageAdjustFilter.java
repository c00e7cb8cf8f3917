/*
 * Keeps the brightness and saturation steps and builds one ColorMatrix from them: a brightness
 * offset added to red, green and blue, followed by a saturation change. The is*Modified checks
 * report any value other than 0.
 */
package unnamed;

import android.graphics.ColorMatrix;

import com.smart.qrcode.library.gpuimage.filter.GPUImageFilter;

/**
 * The editor's brightness and saturation filter. Both values are slider steps from -100 to 100,
 * 0 leaving the picture unchanged: brightness adds up to 30 % of full white to each channel,
 * saturation goes from grey (-100) through the original (0) to twice the colour (100).
 */
public class ImageAdjustFilter extends GPUImageFilter {

    private static final float MAX_BRIGHTNESS = 0.3f;

    private int brightness;
    private int saturation;

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getSaturation() {
        return saturation;
    }

    public boolean isBrightnessModified() {
        return brightness != 0;
    }

    public boolean isSaturationModified() {
        return saturation != 0;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        // Brightness 50 adds 255*0.3*50/100 = 38.25 per channel; -100 subtracts 76.5.
        float offset = 255f * MAX_BRIGHTNESS * brightness / 100f;
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(1f + saturation / 100f);
        // postConcat applies the saturation after the brightness offset, so the brightened colour
        // is what gets desaturated.
        matrix.postConcat(saturationMatrix);
        return matrix;
    }
}
