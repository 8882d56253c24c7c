/*
 * Shows a three-column, non-scrolling grid of picked images with one trailing "add" cell, and
 * starts an upload for each image added. The view owns a Proxy that holds the image models and an
 * Adapter that draws them; public methods on the view pass through to the Proxy, which changes the
 * list and then refreshes the Adapter. Cell holders are created up front and handed out from a
 * pool. Upload progress comes back through updateState, keyed by each model's own key. Clicks on
 * the add cell (action 1) and on an image (action 2) go to the listener set by setClickListener.
 */
package com.bratatia.car.upload.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Stream;
import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.image.ImageUtil;
import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.refs.decoration.SimpleDecoration;
import com.bratatia.car.upload.ImageUploader;
import com.bratatia.car.upload.UploadTask;
import com.prilevel.annotation.Holder;
import com.prilevel.holder.H;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;
import com.prilevel.library.MultiViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class ImageUploadView extends RecyclerView {
    private ImageUploader mUploader;
    /**
     * Default limit; it sizes the holder pool in init, which runs before any setter can change it.
     */
    private int mMaxImg = 9;
    private Adapter mAdapter;
    private Proxy mProxy;

    /**
     * Prefix of every upload task key, so uploads from several views on one page stay apart.
     */
    public int mPrimaryKey;
    private AddHolder mAddHolder;
    /**
     * Pool of pre-built image holders; onCreateViewHolder takes from it and
     * onViewDetachedFromWindow puts holders back.
     */
    private LinkedList<UploaderImageHolder> mRecycleHolders = new LinkedList<>();

    public ImageUploadView(Context context) {
        this(context, null);
    }

    public ImageUploadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageUploadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The grid cannot scroll and measures itself to its content, so it grows with its rows inside
     * an outer scrolling parent instead of scrolling on its own.
     */
    private void init() {
        setNestedScrollingEnabled(false);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        manager.setAutoMeasureEnabled(true);
        setLayoutManager(manager);
        addItemDecoration
                (new SimpleDecoration(DeviceUtil.dp2px(getContext(), 5F), DeviceUtil.dp2px(getContext(), 5F)));
        mProxy = new Proxy();
        mAdapter = new Adapter(mProxy);
        setAdapter(mAdapter);

        // Holders are built here with the default limit of 9, so a later setMaxImg does not add to
        // the pool.
        createHolder();
    }


    public int getPrimaryKey() {
        return mPrimaryKey;
    }

    public void setPrimaryKey(int primaryKey) {
        mPrimaryKey = primaryKey;
    }

    /**
     * Updates both this field and the Proxy copy, which the Adapter reads for item count and cell
     * types.
     */
    public void setMaxImg(int maxImg) {
        mMaxImg = maxImg;
        mProxy.setMaxImg(mMaxImg);
    }

    public void setClickListener(MultiStyleHolder.OnActionListener<ImageModel> listener) {
        mAdapter.setOnClickListener(listener);
    }

    public void setUploader(ImageUploader uploader) { mUploader = uploader; }

    private void createHolder() {
        for (int i = 0; i < mMaxImg; i++) {
            UploaderImageHolder holder = H.createViewHolder(this, H.name.uploadImage_pic);
            holder.setActivityOrFragment(null, null);
            mRecycleHolders.add(holder);
        }
        mAddHolder = H.createViewHolder(this, H.name.uploadImage_add);
        mAddHolder.setActivityOrFragment(null, null);
    }

    /**
     * Must be called before addImage: the Proxy's list starts null and add does nothing until it
     * is set.
     */
    public void setDatas(List<ImageModel> imagePaths) {
        mProxy.setData(imagePaths);
    }

    public void addImage(String imagePath) {
        mProxy.add(imagePath);
    }

    public void setDatasAfterPreView(List<String> imagePaths) {
        mProxy.setDatasAfterPreView(imagePaths);
    }

    public void updateState(String primaryKey, int state) {
        mProxy.updateState(primaryKey, state);
    }


    /**
     * Owns the model list; every change it makes ends with notifyDataSetChanged, since the Adapter
     * reads counts and items from its data source on each layout.
     */
    private class Proxy {
        private List<ImageModel> mData;
        /**
         * Copied from the view when the Proxy is built in init, so it starts at 9.
         */
        private int maxImgNum = mMaxImg;

        void setMaxImg(int maxImg) {
            maxImgNum = maxImg;
        }

        int getMaxImg() {
            return maxImgNum;
        }

        public void setData(List<ImageModel> imageModels) {
            // Rejects null and over-limit lists. maxImgNum is the view's default of 9 until
            // setMaxImg is called.
            if (imageModels == null || imageModels.size() > maxImgNum) { // 大于最大数(或者为空)
                throw new RuntimeException("\u4e0a\u4f20\u56fe\u7247\u7684\u6570\u91cf\u4e0d\u80fd\u8d85\u8fc7" + maxImgNum + "\u4e2a");
            } else {
                    mAdapter.setDataSource(imageModels);
                    mData = imageModels;
            }
        }

        /**
         * Receives the paths still chosen after a preview screen and keeps only models whose path
         * is among them; an empty or null list clears all, and an equal size is taken as nothing
         * removed. Example: models a, b, c with paths [a, c] give size 2 versus 3, and b is
         * removed.
         */
        void setDatasAfterPreView(List<String> imagePaths) {
            if(imagePaths == null || imagePaths.size() == 0) {
                mData.clear();
                mAdapter.notifyDataSetChanged();
                return;
            }

            if(mData.size() == imagePaths.size())
                return;

            // Removal goes through the iterator so the list can shrink while it is walked.
            Iterator<ImageModel> iterator = mData.iterator();
            while (iterator.hasNext()) {
                ImageModel model = iterator.next();
                String img = model.imagePath;
                if(Stream.of(imagePaths).filter(path -> path.equals(img)).count() <= 0) {
                    iterator.remove();
                }
            }
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Returns null rather than an empty list when there are no images; the image click handler
         * checks for both.
         */
        ArrayList<String> getImagesPaths() {
            if (mData == null || mData.isEmpty()) return null;
            ArrayList<String> imagesPath = new ArrayList<>();
            Stream.of(mData).forEach(model -> imagesPath.add(model.getImagePath()));
            return imagesPath;
        }

        /**
         * Removes only the first model with a matching key.
         */
        public void remove(String primaryKey) {
            if (mData == null) return;
            Stream
                    .of(mData)
                    .filter(model -> model.getPrimaryKey().equals(primaryKey))
                    .findFirst()
                    .executeIfPresent(model -> mData.remove(model));
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Ignores the call when the list is unset, already at the limit, or already holds this
         * path. The new key is a random UUID with its four dashes removed and letters upper-cased,
         * 32 characters.
         */
        public void add(String imagePath) {
            if(mData == null || mData.size() >= maxImgNum) return;
            if(containsKey(imagePath)) return;
            String primaryKey = UUID.randomUUID().toString()
                    .replace("-", "")
                    .toUpperCase();
            ImageModel model = new ImageModel(imagePath, primaryKey);
            mData.add(model);
            mAdapter.notifyDataSetChanged();

            // Runs after the list refresh, so the new cell is drawn before its upload starts.
            uploadImage(model);
        }

        /**
         * Looks the model up by key and re-sends its upload; an unknown key does nothing.
         */
        void retry(String primaryKey) {
            Stream
                    .of(mData)
                    .filter(model -> model.primaryKey.equals(primaryKey))
                    .findFirst()
                    .executeIfPresent(this::uploadImage);
        }

        /**
         * Throws when no uploader was set, and returns without a task when the uploader reports
         * inactive.
         */
        private void uploadImage(ImageModel model) {
            if(mUploader == null)
                throw new RuntimeException("you must setImageUploader before this action");
            if(mUploader.isActive() == false) {
                return;
            }

            // Task key is view key, a bar, then model key; for view key 7 and model key ABC it is
            // "7|ABC". updateState matches only the model key part.
            UploadTask task = new UploadTask(
                    mPrimaryKey + "|" + model.primaryKey,
                    model.imagePath);
            mUploader.upload(task);
        }

        /**
         * States follow switchState: UploadTask.STATE_UPLOADING, STATE_COMPLETE or STATE_ERROR.
         * Every model with the key is updated.
         */
        void updateState(String primaryKey, int state) {
            if(mData == null) return;
            Stream
                    .of(mData)
                    .filter(imageModel -> imageModel.getPrimaryKey().equals(primaryKey))
                    .forEach(imageModel -> imageModel.setImageState(state));
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Despite its name, this compares image paths, not keys.
         */
        private boolean containsKey(String imagePath) {
            return mData != null
                    && mData.isEmpty() == false
                    && Stream.of(mData).filter(imageModel -> imageModel.getImagePath().equals(imagePath)).count() > 0;
        }

    }


    /**
     * Appends the add cell after the images until the limit is reached, then shows images only.
     */
    private class Adapter extends MultiStyleAdapter<ImageModel> {
        static final int HOLDER_IMAGE = 1;
        static final int HOLDER_ADD = 2;

        private Proxy proxy;

        Adapter(Proxy proxy) {
            this.proxy = proxy;
        }

        public Proxy getProxy() {
            return proxy;
        }

        @Override
        public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Image holders come from the pool; LinkedList.pop throws NoSuchElementException on an
            // empty pool. Every other type gets the single shared add holder.
            if (viewType == HOLDER_IMAGE) return mRecycleHolders.pop();
            else return mAddHolder;
        }


        @Override
        public int getItemCount() {
            // With a limit of 9: no images gives 1 cell (add only), 3 images give 4 (three images
            // plus add), 9 images give 9 (no add cell).
            if (getDataSource() == null || getDataSource().size() == 0) return 1;
            return getDataSource().size() < getMaxImg()
                    ? getDataSource().size() + 1
                    : getDataSource().size();
        }

        @Override
        public @NonNull ImageModel getItem(int position) {
            // Positions past the data, i.e. the add cell, get an empty placeholder model so
            // callers never see a null item.
            if (getDataSource().isEmpty() || position >= getDataSource().size())
                return new ImageModel(null, null);
            return super.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Every position reports the same id.
            return -1L;
        }


        @Override
        public int getItemViewType(int position) {
            if (getDataSource() == null || getDataSource().size() == 0) return HOLDER_ADD;
            // At exactly the limit every position is an image cell; the add cell appears only
            // below the limit, at the last position.
            if (getDataSource().size() >= getMaxImg()) return getDataSource().size() == getMaxImg() ? HOLDER_IMAGE : -1;
            return position < getDataSource().size() ? HOLDER_IMAGE: HOLDER_ADD;
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            // Returns image holders to the pool so onCreateViewHolder can reuse them; the add
            // holder is kept in its own field.
            if(holder instanceof UploaderImageHolder)
                mRecycleHolders.add((UploaderImageHolder) holder);
        }

        private int getMaxImg() {
            return proxy == null ? 0 : proxy.getMaxImg();
        }
    }


    /**
     * Trailing cell whose click asks the host to pick more images. Non-recyclable, as the view
     * keeps the one instance itself.
     */
    @Holder("uploadImage_add")
    public static class AddHolder extends ViewHolderWithHelper<Object> {

        public AddHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
        }


        @Override
        public void clearView() {

        }

        @Override
        public int getLayoutId() {
            return R.layout.holder_upload_action;
        }


        @Override
        public void renderView(MultiStyleAdapter adapter, Object model, List<Object> payloads, MultiStyleHolder.OnActionListener<Object> listener) {

            // The adapter passed in is always this view's Adapter, so the cast yields the Proxy
            // for the limit.
            Proxy proxy = ((Adapter) adapter).getProxy();
            mHelper.setClick(R.id.upload, (v) -> {
                // The holder's content view sits directly in this grid, so its parent is the
                // ImageUploadView.
                ImageUploadView uploadView = (ImageUploadView) getContentView().getParent();
                // action 1: add images, passing the remaining capacity
                listener.onClick(v,
                        model,
                        adapter,
                        1,
                        uploadView.getPrimaryKey(),
                        proxy.getMaxImg() - adapter.getDataSource().size()
                );
            });
        }
    }


    /**
     * Image cell showing a square thumbnail, an uploading marker and a tap-to-retry error marker.
     */
    @Holder("uploadImage_pic")
    public static class UploaderImageHolder extends ViewHolderWithHelper<ImageModel> {

        /**
         * Copy of the model from the last render; it lets renderView skip reloading the thumbnail
         * when the path is unchanged.
         */
        private ImageModel mModel;

        public UploaderImageHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
        }


        @Override
        public void clearView() {

        }

        @Override
        public int getLayoutId() {
            return R.layout.holder_uploader_image;
        }

        @Override
        public void renderView(MultiStyleAdapter adapter, ImageModel model, List<Object> payloads, MultiStyleHolder.OnActionListener<ImageModel> listener) {

            Proxy proxy = ((Adapter) adapter).getProxy();

            switchState(model.getImageState());

            // Loads the thumbnail only on first render or when this holder now shows a different
            // path.
            if(mModel == null || mModel.getImagePath().equals(model.getImagePath()) == false) {
                Uri uri = Uri.fromFile(new File(model.getImagePath()));
                ImageUtil.setCropSquareImage(getContext(), null, null, mHelper.getView(R.id.image), uri);
            }
            // Retry re-uploads by key and resets the proxy model, the shown state and the snapshot
            // to uploading together, so the next render agrees with them.
            mHelper.setClick(R.id.state_error, (v) -> {
                proxy.retry(model.getPrimaryKey());
                switchState(UploadTask.STATE_UPLOADING);
                model.setImageState(UploadTask.STATE_UPLOADING);
                mModel.setImageState(UploadTask.STATE_UPLOADING);
            });
            switchState(model.getImageState());
            // A copy, not the adapter's model, so later state changes to the live model do not
            // alter the snapshot.
            mModel = new ImageModel(model);
            mHelper.setClick(R.id.image, view -> {
                // Paths are read at click time, so the preview sees the current list and index.
                ArrayList<String> imagesPaths = proxy.getImagesPaths();
                if(imagesPaths != null && imagesPaths.isEmpty() == false) {
                    ImageUploadView uploadView = ((ImageUploadView) getContentView().getParent());
                    // action 2: preview images starting at this one
                    listener.onClick(view,
                            model,
                            adapter,
                            2,
                            uploadView.getPrimaryKey(),
                            imagesPaths,
                            imagesPaths.indexOf(model.getImagePath()));
                } else {
                    // With no paths, only a debug-mode toast is shown and the listener is not
                    // called.
                    Macro.debugMode(() -> ToastEx.show("\u56fe\u7247\u4e3a\u7a7a!"));
                }
            });
        }


        /**
         * Shows at most one of the two markers; complete hides both, and any other value leaves
         * them as they were.
         */
        private void switchState(int state) {
            switch (state) {
                case UploadTask.STATE_UPLOADING:
                    mHelper.setVisible(true, R.id.state_uploading);
                    mHelper.setVisible(false, R.id.state_error);
                    break;
                case UploadTask.STATE_COMPLETE:
                    mHelper.setVisible(false, R.id.state_uploading);
                    mHelper.setVisible(false, R.id.state_error);
                    break;
                case UploadTask.STATE_ERROR:
                    mHelper.setVisible(false, R.id.state_uploading);
                    mHelper.setVisible(true, R.id.state_error);
                    break;
                default:
                    break;
            }
        }


    }


    /**
     * Grid item holding a key, a local path, an optional remote URL and an upload state compared
     * against UploadTask constants.
     */
    public static class ImageModel implements MultiViewModel {
        private String primaryKey;

        private String imageUrl;
        private String imagePath;
        private int imageState;

        ImageModel(String imagePath, String primaryKey) {
            this.imagePath = imagePath;
            this.primaryKey = primaryKey;
        }

        /**
         * Copies each field, used for the holder snapshot.
         */
        ImageModel(ImageModel model) {
            this.primaryKey = model.getPrimaryKey();
            this.imageUrl = model.getImageUrl();
            this.imagePath = model.getImagePath();
            this.imageState = model.getImageState();
        }

        public String getPrimaryKey() {
            return primaryKey;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        String getImagePath() {
            return imagePath;
        }

        public int getImageState() {
            return imageState;
        }

        public void setImageState(int imageState) {
            this.imageState = imageState;
        }

        /**
         * Adapter.getItemViewType picks the cell type from position, not from this id.
         */
        @Override
        public int getViewTypeId() {
            return 0;
        }

        @Override
        public String getViewTypeName() {
            return null;
        }
    }
}
