/*
 * Turns pinch gestures into camera zoom steps. Touch events go to a ScaleGestureDetector, whose
 * begin callback records the starting span and level. Each scale callback then maps the new span
 * to an index in the camera's zoom value list. setLevel clamps that index to 0..maxLevel and
 * applies it to the camera; only if that succeeds does it store the index and notify the optional
 * listener. The zoom list and max level are read once, in the constructor.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.List;

/**
 * Maps pinch gestures to indices in the camera's zoom level list, always measured against the span
 * and level captured when the gesture began.
 */
public class ZoomGestureController implements ScaleGestureDetector.OnScaleGestureListener {
    private ScaleGestureDetector scaleDetector;
    private CameraController camera;
    private List<Integer> zoomLevels;
    private int maxLevel;
    private int currentLevel = 0;

    // 缩放开始时的状态
    private float initialSpan = 1.0f;
    private int startLevel = 0;
    private int lastLevel = 0;
    
    private ZoomListener listener;

    public interface ZoomListener {
        // 当缩放级别改变时回调
        void onZoomLevelChanged(int maxLevel, int level);
    }

    public ZoomGestureController(Context context, CameraController camera) {
        this.camera = camera;
        this.zoomLevels = camera.getZoomLevels();
        this.maxLevel = camera.getMaxLevel();
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public boolean handleTouchEvent(MotionEvent event) {
        return scaleDetector.onTouchEvent(event);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // 根据手势缩放比例计算目标缩放级别
        int targetZoom = levelForSpan(startLevel, initialSpan, detector.getCurrentSpan());
        
        // 只有在级别有效且发生改变时才应用
        if (targetZoom == -1 || lastLevel == targetZoom) {
            return false;
        }
        
        setLevel(targetZoom);
        // 记录上次分发的级别
        lastLevel = targetZoom;
        
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (camera == null || zoomLevels == null || !camera.isZoomSupported()) {
            return false;
        }
        
        initialSpan = detector.getCurrentSpan();
        // A gesture starts from currentLevel, the last level the camera accepted, so successive
        // pinches build on each other.
        startLevel = currentLevel;
        lastLevel = startLevel;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * 根据当前缩放跨度计算目标缩放级别
     * 
     * @param startLevel 起始缩放级别
     * @param initialSpan 初始缩放跨度
     * @param currentSpan 当前缩放跨度
     * @return 计算得到的目标缩放级别，-1表示无效
     */
    private int levelForSpan(int startLevel, float initialSpan, float currentSpan) {
        // A result of -1 makes onScale report no change.
        if (!camera.isZoomSupported() || zoomLevels.size() <= startLevel) {
            return -1;
        }
        
        // 计算目标缩放值
        int targetZoom = (int) (currentSpan / initialSpan * zoomLevels.get(startLevel));
        
        // 找到第一个不小于目标值的缩放级别
        int size = zoomLevels.size();
        // Example: with zoomLevels [100, 150, 200, 300] and startLevel 1, doubling the span gives
        // 2 * 150 = 300, so index 3 is returned. Halving it gives 75, which returns index 0. The
        // int cast truncates, and any target above the last entry falls through to the last index.
        for (int i = 0; i < size; i++) {
            if (targetZoom <= zoomLevels.get(i)) {
                return i;
            }
        }
        return size - 1; // 返回最大级别
    }

    public synchronized void setLevel(int level) {
        int newLevel = level;
        
        // 确保级别在有效范围内
        if (newLevel < 0) {
            newLevel = 0;
        }
        // Example: with maxLevel 3, a request of 5 is clamped to 3 and a request of -2 to 0,
        // before the camera support check.
        if (newLevel > maxLevel) {
            newLevel = maxLevel;
        }
        // 不支持缩放时不处理
        if (camera == null || !camera.isZoomSupported()) {
            return;
        }
        
        // A throwing setZoom leaves currentLevel and the listener unchanged.
        try {
            camera.setZoom(newLevel);
        } catch (Exception ex) {
            // 设置失败时忽略
            return;
        } 
        
        // Reached only after setZoom returned normally, so currentLevel and listener callbacks
        // always reflect a level the camera took.
        currentLevel = newLevel;
        if (listener != null) {
            listener.onZoomLevelChanged(maxLevel, newLevel);
        }
    }
    
    public int getMaxLevel() {
        return maxLevel;
    }
    
    public void setListener(ZoomListener listener) {
        this.listener = listener;
    }
}
