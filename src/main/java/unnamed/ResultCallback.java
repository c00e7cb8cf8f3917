package unnamed;

/**
 * 结果回调
 */
public interface ResultCallback {
    //当结果成功
    void onResult(BaseConfig config);
}
