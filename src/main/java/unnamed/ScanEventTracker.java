package unnamed;

/**
 * Each method sends one analytics event. The event names and the eb_key1/eb_key2 slots are what
 * gets reported, so renaming a string or swapping arguments changes the collected data.
 */
public class ScanEventTracker extends Analytics {

    /** event scan_tab_c
     name: 扫描主页面tab选择
     eb_key1: string类型
     * */
    public static void scanTab(String tab){
        event("scan_tab_c").param("eb_key1", tab).send();
    }

    /** event page_s
     name: 扫描主页面显示
     eb_key1: string类型
     * */
    public static void pageShow(String code){
        event("page_s").param("eb_key1", code).send();
    }

    /** event file_scan_c
     name: 文档扫描按钮点击
     * * */
    public static void fileScan(){
        event("file_scan_c").send();
    }

    /** event torch_c
     name: 闪光灯开关状态切换
     eb_key1: 闪光灯状态 string类型
     eb_key2: 扫描类型 string类型
     * */
    public static void torchChange(String flash, String scanType){
        // The flash state goes to eb_key1 and the scan type to eb_key2. Callers must keep this
        // order.
        event("torch_c").param("eb_key1", flash).param("eb_key2", scanType).send();
    }


    /** event
     ocr_api
     OCR识别引擎计数上报
     eb_key1: int类型
     * */
    public static void ocrApi(int algType){
        // The engine type is sent as an int, while ocr_api_result sends its type as a string.
        event("ocr_api").param("eb_key1", algType).send();
    }


    /** event
     * ocr_api_result
     * OCR识别引擎识别结果
     * eb_key1：识别类型(字符串)
     * eb_key2：识别结果（字符串）
     * */
    public static void ocrApiResult(String recognizeType, String result){
        // The recognition result text is reported unchanged in eb_key2.
        event("ocr_api_result").param("eb_key1", recognizeType).param("eb_key2"
                , result).send();
    }

    /** event
     * ocr_take
     * OCR拍照
     * eb_key1：扫描类型 int
     * */
    public static void ocrTake(int scanType){
        event("ocr_take").param("eb_key1", scanType).send();
    }

    /** event
     * ocr_take_result
     * OCR拍照识别结果
     * eb_key1：识别类型 string
     * eb_key2：识别结果 string
     * */
    public static void ocrTakeResult(String recognizeType, String result){
        event("ocr_take_result").param("eb_key1", recognizeType).param("eb_key2", result).send();
    }

    /** event
     * file_gallery_c
     * 文档扫描 - 相册按钮点击
     * */
    public static void fileGallery(){
        event("file_gallery_c").send();
    }


    /** event
     * ocr_gallery_c
     * OCR - 相册按钮点击
     * */
    public static void ocrGallery(){
        event("ocr_gallery_c").send();
    }


    /** event
     * scan_gallery_c
     * 扫描 - 相册按钮点击
     * */
    public static void scanGallery(){
        event("scan_gallery_c").send();
    }

    /** event
     * ocr_h_click
     * */
    public static void ocrHelpClick(){
        event("ocr_h_click").send();
    }

    /**
    * event
    * ocr_h_show
    * name 展示ocr结果的外框
    * eb_key1 无
    * */
    public static void ocrHelpShow(){
        event("ocr_h_show").send();
    }

    /** event
     * ocr_h_share
     * name 展示结果的分享按钮
     * eb_key1 无
     * */
    public static void ocrHelpShare(){
        event("ocr_h_share").send();
    }

    /**
     * Sends no parameter, unlike the ocr_h_editor_* actions that follow.
     */
    public static void ocrHelpEditor(){
        event("ocr_h_editor").send();
    }

    /**
     * event
     * ocr_h_close
     * name 点击直接关闭编辑框
     * eb_key1 无
     * */
    public static void ocrHelpClose(){
        event("ocr_h_close").send();
    }

    /** event
     * ocr_h_editor_show
     * name 打开结果编辑界面
     * eb_key1 无
     * */
    public static void ocrHelpEditorShow(){
        event("ocr_h_editor_show").send();
    }

    /**
     * Booleans go out as 1 for true and 0 for false in eb_key1. All editor and result actions
     * below use the same encoding.
     */
    public static void ocrHelpEditorVoice(boolean start){
        event("ocr_h_editor_voice").param("eb_key1", start ? 1: 0).send();
    }


    public static void ocrHelpEditorTranslate(boolean start){
        event("ocr_h_editor_translate").param("eb_key1", start ? 1: 0).send();
    }


    public static void ocrHelpEditorCopy(boolean start){
        event("ocr_h_editor_copy").param("eb_key1", start ? 1: 0).send();
    }

    public static void ocrHelpEditorShare(boolean start){
        event("ocr_h_editor_share").param("eb_key1", start ? 1: 0).send();
    }

    public static void ocrHelpEditorClose(boolean start){
        event("ocr_h_editor_close").param("eb_key1", start ? 1: 0).send();
    }

    /** event
     * ocr_r_show
     * name 进入OCR结果界面
     * eb_key1 无
     * */
    public static void ocrResultShow(){
        event("ocr_r_show").send();
    }

    /** event
     * ocr_r_close
     * name OCR结果界面返回按钮点击
     * eb_key1 关闭点击前OCR结果的朗读情况，0：未朗读，1:朗读中
     * */
    public static void ocrResultClose(boolean isReading){
        event("ocr_r_close").param("eb_key1", isReading ? 1: 0).send();
    }

    /**
     * Carries no flag, while the ocr_r_* actions below report start as 1 or 0.
     */
    public static void ocrResultEditor(){
        event("ocr_r_editor").send();
    }

    public static void ocrResultVoice(boolean start){
        event("ocr_r_voice").param("eb_key1", start ? 1: 0).send();
    }

    public static void ocrResultTranslate(boolean start){
        event("ocr_r_translate").param("eb_key1", start ? 1: 0).send();
    }

    public static void ocrResultCopy(boolean start){
        event("ocr_r_copy").param("eb_key1", start ? 1: 0).send();
    }


    public static void ocrResultShare(boolean start){
        event("ocr_r_share").param("eb_key1", start ? 1: 0).send();
    }

    /**
    * event
    * scan_camera_zoomin_c
    * name 扫描拍摄界面，放大操作
    * eb_key1 无
    * */
    public static void scanCameraZoomIn(){
        // Zooming in and out each have their own event, besides the combined scan_camera_zoom_c.
        event("scan_camera_zoomin_c").send();
    }


    /** event
     * scan_camera_zoomout_c
     * name 扫描拍摄界面，缩小操作
     * eb_key1 无
     * */
    public static void scanCameraZoomOut(){
        event("scan_camera_zoomout_c").send();
    }


    /** event
     * scan_camera_zoom_c
     * name 扫描拍摄界面，放大或缩小操作
     * eb_key1 倍率
     * */
    public static void scanCameraZoom(String zoom){
        // The zoom factor is passed as a ready-made string and reported as given.
        event("scan_camera_zoom_c").param("eb_key1", zoom).send();
    }
}
