/*
 * Keeps the article draft being composed, using the adapter's data list as the only store of
 * items. Inserts and removals build a new list from createNewDatas and hand it to batchOperate.
 * Single-item edits clone the old item, change the clone and pass both to updateOne. Drafts are
 * saved as JSON in preferences under "upload_article", with settings under "article_setting", and
 * restored through SerializeMeta. A fixed set of hint texts is handed out to items that ask for
 * one and have none. init must run before the setting accessors, since mSettingModel is only
 * created there or passed in.
 */
package com.bratatia.car.page.article.upload.meta;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bratatia.base.exts.LogExKt;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.base.help.Exceptions;
import com.bratatia.base.util.IOUtil;
import com.bratatia.base.util.ReflectUtil;
import com.bratatia.car.helper.FilePathUtil;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.article.preview.UgcSettingModel;
import com.bratatia.car.page.article.upload.Util;
import com.bratatia.car.page.article.upload.ui.ArticlePostAdapter;
import com.bratatia.car.page.other.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleUploadRepository {

    /**
     * Maps each known hint to whether some item currently shows it; refreshHintMaps resets and
     * rebuilds it on every check.
     */
    private Map<String, Boolean> mHintMaps = new HashMap<>();
    /**
     * Fixed hint texts, filled once by initHints; it holds a single entry, so at most one item
     * gets a hint.
     */
    private List<String> mHints = new ArrayList<>();
    /**
     * Hints no item currently carries; checkEditHint takes them from the front.
     */
    private List<String> mHintUnUsed = new ArrayList<>();

    private ArticlePostAdapter mAdapter;
    private UgcSettingModel mSettingModel;

    /**
     * Hints are prepared here, so checkEditHint works even if unSerializeFromLocal runs before
     * init.
     */
    public ArticleUploadRepository(ArticlePostAdapter adapter){
        mAdapter = adapter;
        //初始化UI部分的提示
        initHints();
    }

    /**
     * Only an empty list is seeded, giving [cover, add]; this keeps the cover at index 0, which
     * updateSpecialId relies on.
     */
    public void init(){
        if(getData().size() == 0){
            insertCoverModel();//封面
            insertAddModel();//添加
        }

        //文章设置
        mSettingModel = unSerializeSavedSetting();
    }

    /**
     * -------------------------------------------------------------------------------------
     * 增加数据部分
     * -------------------------------------------------------------------------------------
     */

    //增加一条封面
    private void insertCoverModel(){
        DisplayCoverItem model = new DisplayCoverItem();
        mAdapter.insertLast(model);
    }

    private void insertAddModel(){
        mAdapter.insertLast(new DisplayAddItem());
    }

    public List<BaseDisplayItem> getData(){
        return mAdapter.getDataSource();
    }

    /**
     * Base items report false, a cover reports true once it has a description, and a choice item
     * is always true. So any draft holding a choice item counts as dirty.
     */
    public boolean isDirty(){
        for(BaseDisplayItem displayItem: getData()){
            if(displayItem.isDirty()){
                return true;
            }
        }
        return false;
    }

    //--------------------------------------------序列化部分-------------------------------------------
    public void saveToLocal(){
        // The item list is stored first and the settings second; saveSetting skips the write when
        // init has not created a setting model yet.
        String s = serialize();
        LogExKt.log("saveToLocal", s);
        AndroidKit.setPreference("upload_article", s);

        saveSetting();
    }

    /**
     * An empty cache leaves the adapter untouched. A parse failure is only reported through
     * Macro.debugMode, and the current list stays as it was.
     */
    public void unSerializeFromLocal(){
        String cache = getCachedData();
        if(TextUtils.isEmpty(cache)){
            return;
        }

        try {
            SerializeMeta.RemoteMeta meta = new Gson().fromJson(cache, SerializeMeta.RemoteMeta.class);
            unSerialize(meta);
        }catch (Exception e){
            Macro.debugMode(() -> ToastEx.show("文章内容还原出错: " + e.getMessage()));
        }
    }

    public String getCachedData() {
        return AndroidKit.getStringPreference("upload_article", "");
    }

    private void saveSetting() {
        if(mSettingModel == null) return;
        String data = new Gson().toJson(mSettingModel, UgcSettingModel.class);
        AndroidKit.setPreference("article_setting", data);
    }

    //还原保存的文章设置
    private UgcSettingModel unSerializeSavedSetting() {
        // Always returns a model: an empty or unparsable stored value falls back to a new
        // UgcSettingModel.
        String data = AndroidKit.getStringPreference("article_setting", "");

        if(!TextUtils.isEmpty(data)){
            try {
                return new Gson().fromJson(data, UgcSettingModel.class);
            }catch (Exception e){
                ToastEx.show("文章设置还原出错: " + e.getMessage());
            }
        }

        return new UgcSettingModel();
    }


    /**
     * Requires init or setSettingModel to have run first, since mSettingModel is null until then.
     */
    public void setSettingParams(int specialId, int bonusType) {
        mSettingModel.setSpecialId(specialId);
        mSettingModel.setBonusType(bonusType);
    }

    public void setSettingModel(UgcSettingModel model) {
        mSettingModel = model;

    }

    public UgcSettingModel getSettingModel(){
        return mSettingModel;
    }

    /** 删除草稿*/
    public static void clearLocalCache(){
        AndroidKit.setPreference("article_setting", "");
        AndroidKit.setPreference("upload_article", "");


        //清除本地缓存文件
        IOUtil.deleteDir(FilePathUtil.getCachePath());
        IOUtil.deleteDir(FilePathUtil.getCacheVideoPath());

        //重新生成文章封面
        SplashActivity.createArticleCover();
    }

    /**
     * -------------------------------------------------------------------------------------
     * 对外代码
     * -------------------------------------------------------------------------------------
     */

    public<T> T getModel(int pos){
        T data = null;
        try {
            data = (T) mAdapter.getDataSource().get(pos);
        }catch (Exception e){
        }
        return data;
    }

    public void onDestroy(){
        if(mAdapter != null)
            mAdapter.onDestory();
    }

    /**
     * Matches on hashCode, which BaseDisplayItem returns as its id, so this is a linear search by
     * id; -1 means no item has that id.
     */
    public int getModelPosByID(int id){
        List<BaseDisplayItem> datasets = getData();
        int len = datasets.size();
        int pos;
        for(pos = 0;pos<len;pos++){
            BaseDisplayItem m = datasets.get(pos);
            if(m.hashCode() == id){
                return pos;
            }
        }
        return -1;
    }

    /**
     * The item goes right after pos and a fresh add button right after it, so every content item
     * is followed by an add button. With [cover, add] and pos 1 the result is [cover, add, m,
     * add]. Image items skip the hint check.
     */
    private void addModel(int pos, BaseDisplayItem m){
        List<BaseDisplayItem> newData = mAdapter.createNewDatas();
        newData.add(pos + 1, m); //更新model中的逻辑位置
        newData.add(pos + 2, new DisplayAddItem());

        mAdapter.batchOperate(newData);

        if(!(m instanceof DisplayImageItem)) {//需要提示的类型在这里检查
            checkEditHint();
        }
    }

    //移除
    public void removeModel(int pos) {
        List<BaseDisplayItem> newData = mAdapter.createNewDatas();
        BaseDisplayItem model = getData().get(pos);

        //如果出现连续的添加按钮合并
        int nextPos = pos + 1;
        if(model instanceof DisplayAddItem){
            Exceptions.throwRuntime("错误代码,发现直接删除添加按钮操作");
        }

        //移除一条数据
        newData.remove(pos);

        //下面紧跟一个添加按钮时一并移除
        if(nextPos < getData().size() && getData().get(nextPos) instanceof DisplayAddItem) {
            newData.remove(pos);
        }

        mAdapter.batchOperate(newData);
    }

    //更新一条投票
    public void updateVoteModel(int pos, DisplayVoteItem m) {
        DisplayVoteItem model = (DisplayVoteItem) getData().get(pos);
        m.setId(model.getId());
        mAdapter.updateOne(model, m);
    }

    public void updateChoiceModel(int pos, DisplayChoiceItem m) {
        DisplayChoiceItem model = (DisplayChoiceItem) getData().get(pos);
        m.setId(model.getId());
        mAdapter.updateOne(model, m);
    }

    public void insertImageModel(int pos, String imgPath) {
        DisplayImageItem model = new DisplayImageItem();
        model.setFilePath(imgPath);

        addModel(pos, model);
    }

    public void insertVideoModel(int pos, String videoPath, String coverPath) {
        DisplayVideoItem model = new DisplayVideoItem();
        model.setFilePath(videoPath);
        model.setCoverPath(coverPath);

        addModel(pos, model);
    }

    /**
     * Each string is split on commas as goodsId then image; fewer than two parts throws
     * ArrayIndexOutOfBoundsException. Every item is added at the same pos, so later goods land
     * ahead of earlier ones. For example, A then B at pos 1 gives [cover, add, B, add, A, add].
     */
    public void insertGoodsModel(int pos,  List<String> datas) {
        for(String data: datas){
            DisplayGoodsItem model = new DisplayGoodsItem();
            String parts[] = data.split(",");
            model.setGoodsId(parts[0]);
            model.setImage(parts[1]);

            addModel(pos, model);
        }
    }

    public void insertTextModel(int pos, String text) {
        DisplayTextItem model = new DisplayTextItem();
        model.setDesc(text);

        addModel(pos, model);
    }

    public void insertChoiceModel(int pos, DisplayChoiceItem model) {
        addModel(pos, model);
    }

    public void insertVoteModel(int pos, DisplayVoteItem m) {
        addModel(pos, m);
    }

    //更新图片
    public void updateImagePath(int pos, String absolutePath) {
        BaseDisplayItem model = getModel(pos);
        if(model == null) return;

        try {
            BaseDisplayItem newModel = (BaseDisplayItem) model.clone();
            //替换新的path
            String methodName = "setFilePath";
            ReflectUtil.invokeFun(methodName, newModel, new Class[]{String.class}, absolutePath);
            mAdapter.updateOne(model, newModel);

        } catch (Exception e) {
            throw new RuntimeException("article model update error");
        }

    }

    //更新文字
    public void updateText(int pos, String text) {
        BaseDisplayItem model = getModel(pos);
        if(model == null) return;

        try {
            BaseDisplayItem newModel = (BaseDisplayItem) model.clone();
            //替换新的文字
            String methodName = "setDesc";
            ReflectUtil.invokeFun(methodName, newModel, new Class[]{String.class}, text);
            mAdapter.updateOne(model, newModel);

        } catch (Exception e) {
            throw new RuntimeException("article model update error");
        }
    }

    /**
     * Only the first string of datas is used, split as goodsId,image like insertGoodsModel.
     */
    public void updateGoodsModel(int pos, List<String> datas) {
        DisplayGoodsItem model = getModel(pos);
        if(model == null) return;

        DisplayGoodsItem newModel = model.clone();
        String parts[] = datas.get(0).split(",");
        newModel.setGoodsId(parts[0]);
        newModel.setImage(parts[1]);
        mAdapter.updateOne(model, newModel);
    }

    /**
     * Collects the resource items that still need uploading. An item is skipped only when its
     * remote path passes Util.isUrlValid and contains its local resource path. For example, a
     * cover whose remotePath is still null is always included.
     */
    public List<IResource> getUploadMetas() {
        List<IResource> datas = new ArrayList<>();
        List<BaseDisplayItem> items = getData();

        for(int i=0;i<items.size();i++){
            BaseDisplayItem item = items.get(i);
            if(item instanceof IResource){
                IResource o = (IResource)item;
                String remotePath = o.getRemotePath();
                String resPath = o.getResourcePath();

                if(Util.isUrlValid(remotePath) && remotePath.contains(resPath)){
                    continue;
                }
                datas.add(o);
            }
        }
        return datas;
    }


    /**
     * Touches index 0 only if it is the cover, and changes it in place with no adapter call. An
     * empty list throws IndexOutOfBoundsException.
     */
    public void updateSpecialId(int specialId) {
        BaseDisplayItem baseDisplayItem = getData().get(0);
        if(baseDisplayItem instanceof DisplayCoverItem){
            ((DisplayCoverItem) baseDisplayItem).setSpecialId(specialId);
        }
    }

    public String serialize() {
        SerializeMeta.RemoteMeta meta = SerializeMeta.serializeBaseDisplayItem(getData()); //序列化数据
        String fJson = new Gson().toJson(meta, SerializeMeta.RemoteMeta.class);
        LogExKt.log("serialize_meta", fJson);
        return fJson;
    }

    /**
     * Replaces the whole list, then hands out hints again, since restored items may be missing
     * theirs.
     */
    private void unSerialize(SerializeMeta.RemoteMeta meta){
        List<BaseDisplayItem> models = SerializeMeta.unSerializeMeta(meta);
        mAdapter.setList(models);

        checkEditHint();
    }


    /**
     *
     * 初始化UI部分的提示
     */
    private void initHints(){
        mHints.add(
                "\n" +
                        "长按可上下移动\n" +
                        "点击左上角X号可删除");
        for(String item: mHints){
            mHintMaps.put(item, false);
        }
    }

    /**
     * Unused hints go in order to items that need one and have none, stopping when they run out.
     * With a single hint, only the first such item gets it, and only if no item already shows it.
     */
    public void checkEditHint(){
        refreshHintMaps();

        if(mHintUnUsed.isEmpty()){
            return;
        }

        for(BaseDisplayItem m: getData()){
            if(mHintUnUsed.isEmpty()) break;
            if(m instanceof OnEditHint){
                OnEditHint model = (OnEditHint) m;

                String hint = model.getHint();
                if(model.needHint() && TextUtils.isEmpty(hint)){
                    String unUsedHint = mHintUnUsed.remove(0); //会改变集合
                    updateHint(m, unUsedHint);
                }
            }
        }
    }

    /**
     * Resets every flag, marks hints shown by items that need one, and lists the rest as unused.
     * Hint texts not in mHints are ignored. The unused order follows HashMap iteration, so it is
     * unspecified when there are several hints.
     */
    private void refreshHintMaps(){
        mHintUnUsed.clear();
        for(Map.Entry<String, Boolean> entry: mHintMaps.entrySet()){
            entry.setValue(false);
        }

        for(BaseDisplayItem item: getData()){
            if(item instanceof OnEditHint){
                OnEditHint m = (OnEditHint)item;
                String hint = m.getHint();
                if(m.needHint() && !TextUtils.isEmpty(hint)){
                    if(mHints.contains(hint)) {
                        mHintMaps.put(hint, true);
                    }
                }
            }
        }
        for(Map.Entry<String, Boolean> entry: mHintMaps.entrySet()){
            if(!entry.getValue()){
                mHintUnUsed.add(entry.getKey());
            }
        }
    }

    /**
     * The position is looked up by id rather than passed in, so the update lands on the right item
     * even after the list was rebuilt. It then uses the same clone-and-reflect update with
     * setHint.
     */
    private void updateHint(BaseDisplayItem m, String hint) {
        final int pos = getModelPosByID(m.getId());
        BaseDisplayItem model = getModel(pos);
        if(model == null || !(model instanceof OnEditHint)) return;

        try {
            BaseDisplayItem newModel = (BaseDisplayItem) model.clone();
            //替换新的hint
            String methodName = "setHint";
            ReflectUtil.invokeFun(methodName, newModel, new Class[]{String.class}, hint);
            mAdapter.updateOne(model, newModel);

        } catch (Exception e) {
            throw new RuntimeException("article model update error");
        }
    }
}
