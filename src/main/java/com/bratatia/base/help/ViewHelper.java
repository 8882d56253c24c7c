/*
 * Wraps one root view and gives id-based, chainable setters for text, clicks, visibility, images,
 * focus and web content under it. Lookups all go through getView, which returns the root for id 0
 * and searches below it otherwise, and each setter skips ids it cannot find. The helper also
 * remembers an activity or fragment, for context and for inflation. Text watchers are kept per id
 * so they can be swapped out, and main-thread posts go through one handler per helper, so
 * onDestroy can drop them together. Images load through Glide, with a grey placeholder unless a
 * method says otherwise.
 */
package com.bratatia.base.help;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratatia.base.webview.BridgeWebView;
import com.bratatia.base.webview.CallBackFunction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds and fills the views under one content view: an activity's window, a fragment's or dialog's
 * root, or a list row. Id 0 stands for the content view itself; ids that are not there give null
 * from getView and are skipped by the setters. Setters return the helper, so calls chain.
 */
public class ViewHelper {

    /**
     * One cached pool shared by every helper: it makes threads as needed and reuses idle ones.
     * onDestroy does not cancel tasks given to work.
     */
    private static final ExecutorService sWorker = Executors.newCachedThreadPool();

    /**
     * Shown while an image loads (and when it fails), except for the NoPh loads.
     */
    private static final int PLACEHOLDER_COLOR = 0xFFF2F2F2;

    /**
     * The root for all lookups; getView returns it for id 0.
     */
    private final View mContentView;

    /**
     * Used by getContext only when neither an activity nor a fragment with an activity is known.
     */
    private final Context mContext;

    private Activity mActivity;

    private Fragment mFragment;

    /**
     * Holds the one watcher added per view id through setTextChangeListener, so that it can be
     * removed again.
     */
    private final SparseArray<TextWatcher> mTextWatchers = new SparseArray<>();

    /**
     * Each helper has its own handler, so onDestroy removes only the posts made through this
     * helper.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ViewHelper(Activity activity) {
        // The decor view is the root, so lookups cover the whole window and id 0 gives the decor
        // view.
        this(activity.getWindow().getDecorView(), activity);
        mActivity = activity;
    }

    public ViewHelper(Fragment fragment, View contentView) {
        // fragment.getActivity is null while the fragment is not attached; getContext then tries
        // the fragment again, then this context.
        this(contentView, fragment.getActivity());
        mFragment = fragment;
        mActivity = fragment.getActivity();
    }

    public ViewHelper(View contentView) {
        // A row starts with no activity or fragment, and its context comes from the view until
        // setActivityOrFragment is called.
        this(contentView, contentView.getContext());
    }

    private ViewHelper(View contentView, Context context) {
        mContentView = contentView;
        mContext = context;
    }

    /**
     * The screen a row belongs to (see MultiStyleHolder.setActivityOrFragment).
     */
    public void setActivityOrFragment(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    /**
     * Drops what is still posted through this helper; the owner calls it when it ends.
     */
    public void onDestroy() {
        // Removes every postDelay and ui task still waiting, while tasks that are already running
        // or that went to sWorker carry on.
        mHandler.removeCallbacksAndMessages(null);
    }

    // ------------------------------------------------------------------ lookups

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the caller assigns the result.
        if (id == 0) return (T) mContentView;
        // findViewById searches the root and all its descendants and returns the first match.
        return mContentView.findViewById(id);
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * The activity for screens and their rows, else the content view's context.
     */
    public Context getContext() {
        // The order is the known activity, then the fragment's current activity, then the context
        // captured when the helper was built.
        if (mActivity != null) return mActivity;
        if (mFragment != null && mFragment.getActivity() != null) return mFragment.getActivity();
        return mContext;
    }

    public Activity getActivity() {
        if (mActivity == null && mFragment != null) return mFragment.getActivity();
        return mActivity;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public View inflateView(ViewGroup container, int layout, boolean attach) {
        // Inflating with getContext means an activity's theme applies to the new view when an
        // activity is known.
        return LayoutInflater.from(getContext()).inflate(layout, container, attach);
    }

    // ------------------------------------------------------------------ text

    /**
     * Shows text as HTML (e.g. &lt;br&gt; and &lt;font color&gt; markup); a Spanned is shown as it is.
     */
    public ViewHelper setText(int id, CharSequence text) {
        TextView view = getView(id);
        // Plain text goes through the HTML parser too, so characters such as '<' or '&' are read
        // as markup; setTextNoHtml shows text as it is.
        if (view != null) view.setText(toHtml(text));
        return this;
    }

    public ViewHelper setTextNoHtml(int id, CharSequence text) {
        TextView view = getView(id);
        if (view != null) view.setText(text);
        return this;
    }

    public ViewHelper clearText(int... ids) {
        for (int id : ids) {
            TextView view = getView(id);
            if (view != null) view.setText(null);
        }
        return this;
    }

    public String getEditText(int id) {
        return getTextViewText(id);
    }

    public String getTextViewText(int id) {
        TextView view = getView(id);
        // Never returns null: a missing view gives "".
        if (view == null || view.getText() == null) return "";
        return view.getText().toString();
    }

    public ViewHelper setEditText(int id, String text) {
        EditText view = getView(id);
        // A null text becomes "" so the field is cleared.
        if (view != null) view.setText(text == null ? "" : text);
        return this;
    }

    public ViewHelper setEditTextHint(int id, String hint) {
        TextView view = getView(id);
        if (view != null) view.setHint(hint);
        return this;
    }

    public ViewHelper setEditTextSelection(int id, int index) {
        EditText view = getView(id);
        // The index must lie within the current text, or EditText.setSelection throws
        // IndexOutOfBoundsException.
        if (view != null) view.setSelection(index);
        return this;
    }

    /**
     * Limits the input to maxLength characters.
     */
    public ViewHelper setInputNum(int id, int maxLength) {
        TextView view = getView(id);
        // setFilters replaces every filter already on the view, not just an older length limit.
        if (view != null) view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    /**
     * color is a colour value (e.g. Color.BLACK).
     */
    public ViewHelper setTextColor(int color, int... ids) {
        for (int id : ids) {
            TextView view = getView(id);
            if (view != null) view.setTextColor(color);
        }
        return this;
    }

    /**
     * Pairwise: ids[i] gets the colour resource colorResIds[i].
     */
    public ViewHelper setTextColor(int[] colorResIds, int[] ids) {
        // The loop stops at the shorter array: with 3 ids and 2 colours, the third view keeps its
        // colour.
        for (int i = 0; i < ids.length && i < colorResIds.length; i++) {
            setTextResourceColor(colorResIds[i], ids[i]);
        }
        return this;
    }

    public ViewHelper setTextResourceColor(int colorRes, int... ids) {
        // The resource is turned into one colour value first, then handled like the value
        // overload.
        return setTextColor(ContextCompat.getColor(getContext(), colorRes), ids);
    }

    public ViewHelper setTextResourceColorStateList(int colorStateListRes, int... ids) {
        ColorStateList colors = ContextCompat.getColorStateList(getContext(), colorStateListRes);
        for (int id : ids) {
            TextView view = getView(id);
            if (view != null) view.setTextColor(colors);
        }
        return this;
    }

    public ViewHelper setTextSize(int id, float sp) {
        TextView view = getView(id);
        // Sizes are in sp, so they grow with the user's font scale.
        if (view != null) view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    /**
     * Watches the text of id; either callback may be null. It replaces the watcher set here before.
     */
    public ViewHelper setTextChangeListener(int id, OnTextChanged onTextChanged, AfterTextChanged afterTextChanged) {
        // The earlier watcher is removed first, so two watchers never both fire for one id.
        clearTextChangeListener(id);
        TextView view = getView(id);
        if (view == null) return this;
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onTextChanged != null) onTextChanged.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (afterTextChanged != null) afterTextChanged.afterTextChanged(s);
            }
        };
        view.addTextChangedListener(watcher);
        // Stored under the id so that clearTextChangeListener can find it later.
        mTextWatchers.put(id, watcher);
        return this;
    }

    public ViewHelper clearTextChangeListener(int id) {
        TextWatcher watcher = mTextWatchers.get(id);
        TextView view = getView(id);
        // The map entry is dropped even when the view is gone, so no watcher is kept for a missing
        // view.
        if (watcher != null && view != null) view.removeTextChangedListener(watcher);
        mTextWatchers.remove(id);
        return this;
    }

    /**
     * Calls the listener with the text when the keyboard's search (or enter) key is pressed.
     */
    public ViewHelper setOnEditorSearchListener(int id, OnEditorSearchListener listener) {
        TextView view = getView(id);
        if (view == null) return this;
        view.setOnEditorActionListener((v, actionId, event) -> {
            // Only ACTION_DOWN of Enter counts, so a single press calls the listener once instead
            // of once for down and once for up.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                listener.onSearch(v, v.getText().toString());
                // Returning true consumes the action, so the keyboard does not also run its
                // default handling.
                return true;
            }
            return false;
        });
        return this;
    }

    // ------------------------------------------------------------------ clicks

    public ViewHelper setClick(int id, View.OnClickListener listener) {
        View view = getView(id);
        if (view != null) view.setOnClickListener(listener);
        return this;
    }

    public ViewHelper setClick(View.OnClickListener listener, int... ids) {
        for (int id : ids) setClick(id, listener);
        return this;
    }

    public ViewHelper clearClick(int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) view.setOnClickListener(null);
        }
        return this;
    }

    public ViewHelper setContentClick(View.OnClickListener listener) {
        // Id 0 is the root, for example a whole list row.
        return setClick(0, listener);
    }

    public ViewHelper clearContentClick() {
        return clearClick(0);
    }

    public ViewHelper setLongClick(int id, View.OnLongClickListener listener) {
        View view = getView(id);
        if (view != null) view.setOnLongClickListener(listener);
        return this;
    }

    public ViewHelper performClick(int id) {
        View view = getView(id);
        if (view != null) view.performClick();
        return this;
    }

    /**
     * Lets a touch anywhere on each view's parent reach the view.
     */
    public ViewHelper setParentTouchDelegate(int... ids) {
        for (int id : ids) {
            View view = getView(id);
            // Views without a View parent, such as the window's root, are skipped.
            if (view == null || !(view.getParent() instanceof View)) continue;
            View parent = (View) view.getParent();
            // Posted so that it runs after layout, when the parent has its size. A parent holds
            // only one delegate, so a later call for a sibling replaces this one.
            parent.post(() -> parent.setTouchDelegate(
                    new TouchDelegate(new Rect(0, 0, parent.getWidth(), parent.getHeight()), view)));
        }
        return this;
    }

    // ------------------------------------------------------------------ state

    /**
     * false hides the views (GONE).
     */
    public ViewHelper setVisible(boolean visible, int... ids) {
        return visibility(visible ? View.VISIBLE : View.GONE, ids);
    }

    /**
     * false hides the views and keeps their space (INVISIBLE).
     */
    public ViewHelper setInVisible(boolean visible, int... ids) {
        return visibility(visible ? View.VISIBLE : View.INVISIBLE, ids);
    }

    private ViewHelper visibility(int visibility, int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) view.setVisibility(visibility);
        }
        return this;
    }

    public ViewHelper setSelect(boolean selected, int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) view.setSelected(selected);
        }
        return this;
    }

    public ViewHelper setSelect(int id, boolean selected) {
        return setSelect(selected, id);
    }

    public ViewHelper setEnable(boolean enable, int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) view.setEnabled(enable);
        }
        return this;
    }

    public boolean isEnabled(int id) {
        View view = getView(id);
        return view != null && view.isEnabled();
    }

    /**
     * Same as isEnabled: false when the view is missing.
     */
    public boolean enable(int id) {
        return isEnabled(id);
    }

    public ViewHelper setAlpha(float alpha, int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) view.setAlpha(alpha);
        }
        return this;
    }

    /**
     * Width in px, or a LayoutParams constant (-1 MATCH_PARENT, -2 WRAP_CONTENT).
     */
    public ViewHelper setWidth(int id, int width) {
        View view = getView(id);
        if (view == null) return this;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Layout params are null before the view has been added to a parent; a plain set with
        // WRAP_CONTENT height is made then.
        if (lp == null) lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = width;
        view.setLayoutParams(lp);
        return this;
    }

    /**
     * Height in px, or a LayoutParams constant (-1 MATCH_PARENT, -2 WRAP_CONTENT).
     */
    public ViewHelper setHeight(int id, int height) {
        View view = getView(id);
        if (view == null) return this;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // As in setWidth, but a new set of params gets MATCH_PARENT width.
        if (lp == null) lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.height = height;
        view.setLayoutParams(lp);
        return this;
    }

    public ViewHelper setBackGroundRes(int res, int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) view.setBackgroundResource(res);
        }
        return this;
    }

    /**
     * Pairwise: ids[i] gets the background resource res[i] (a drawable or a colour).
     */
    public ViewHelper setBackGroundRes(int[] res, int[] ids) {
        for (int i = 0; i < ids.length && i < res.length; i++) {
            // The loop stops at the shorter of the two arrays.
            setBackGroundRes(res[i], ids[i]);
        }
        return this;
    }

    public ViewHelper setBackGroundColor(int color, int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) view.setBackgroundColor(color);
        }
        return this;
    }

    /**
     * Takes colour filters off the views' backgrounds and images.
     */
    public ViewHelper clearColor(int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view == null) continue;
            // Clearing works on the background drawable itself, and an ImageView's image filter is
            // cleared as well.
            if (view.getBackground() != null) view.getBackground().clearColorFilter();
            if (view instanceof ImageView) ((ImageView) view).clearColorFilter();
        }
        return this;
    }

    public ViewHelper setProgress(int id, int progress) {
        ProgressBar view = getView(id);
        if (view != null) view.setProgress(progress);
        return this;
    }

    public ViewHelper clearProgress(int id) {
        return setProgress(id, 0);
    }

    // ------------------------------------------------------------------ focus

    public ViewHelper requestFocus(int id) {
        View view = getView(id);
        if (view != null) view.requestFocus();
        return this;
    }

    /**
     * Focuses the field and opens the keyboard for it.
     */
    public ViewHelper needEditFocus(int id) {
        View view = getView(id);
        if (view == null) return this;
        // The view is made focusable first, so requestFocus works even on views that were not
        // focusable in touch mode.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        return this;
    }

    /**
     * Takes the focus off the field and closes the keyboard.
     */
    public ViewHelper clearEditFocus(int id) {
        View view = getView(id);
        if (view == null) return this;
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the view, so the keyboard closes even after the focus has
        // moved away.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        return this;
    }

    // ------------------------------------------------------------------ images

    public ViewHelper setImage(int id, String url) {
        ImageView view = getView(id);
        // Glide.with(view) ties the load to the view's lifecycle, and into cancels an earlier load
        // into the same view, so reused rows do not show old images.
        if (view != null) load(view, url).apply(placeholder()).into(view);
        return this;
    }

    /**
     * roundRatio is the corner radius as a part of the image width: 0.5f makes a circle.
     */
    public ViewHelper setImage(int id, String url, float roundRatio) {
        ImageView view = getView(id);
        if (view != null) {
            // For example, 0.1f on an image cropped to 200 px wide gives corners with a 20 px
            // radius.
            load(view, url).apply(placeholder().transform(new RatioRoundCorners(roundRatio))).into(view);
        }
        return this;
    }

    public ViewHelper setImage(int id, String url, int placeholderRes) {
        ImageView view = getView(id);
        if (view != null) {
            // The same resource is shown while loading and on failure.
            load(view, url).apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes)).into(view);
        }
        return this;
    }

    public ViewHelper setImage(int id, int drawableRes) {
        ImageView view = getView(id);
        if (view != null) {
            // Clearing first stops a load still in progress from later covering the resource
            // image.
            Glide.with(view).clear(view);
            view.setImageResource(drawableRes);
        }
        return this;
    }

    /**
     * Loads the image at width x height px.
     */
    public ViewHelper setImageResize(int id, int width, int height, String url) {
        ImageView view = getView(id);
        // override asks Glide to decode at exactly width x height px instead of the view's
        // measured size.
        if (view != null) load(view, url).apply(placeholder().override(width, height)).into(view);
        return this;
    }

    public ViewHelper setImageResize(int id, int width, int height, String url, int placeholderRes) {
        ImageView view = getView(id);
        if (view != null) {
            load(view, url).apply(new RequestOptions().override(width, height)
                    .placeholder(placeholderRes).error(placeholderRes)).into(view);
        }
        return this;
    }

    public ViewHelper setImageResizeNoPh(int id, int width, int height, String url) {
        ImageView view = getView(id);
        // Nothing is shown while loading or on failure.
        if (view != null) load(view, url).apply(new RequestOptions().override(width, height)).into(view);
        return this;
    }

    public ViewHelper setNoPHImage(ImageView view, String url) {
        if (view != null) load(view, url).into(view);
        return this;
    }

    public ViewHelper clearImage(int... ids) {
        for (int id : ids) {
            ImageView view = getView(id);
            if (view == null) continue;
            Glide.with(view).clear(view);
            view.setImageDrawable(null);
        }
        return this;
    }

    private RequestBuilder<Drawable> load(ImageView view, String url) {
        return Glide.with(view).load(url);
    }

    private static RequestOptions placeholder() {
        // Builds new drawables on every call, so no two requests share a placeholder instance.
        return new RequestOptions().placeholder(new ColorDrawable(PLACEHOLDER_COLOR))
                .error(new ColorDrawable(PLACEHOLDER_COLOR));
    }

    /**
     * Centre-crops, then rounds the corners by ratio x the bitmap's width.
     */
    private static class RatioRoundCorners extends BitmapTransformation {
        /**
         * Gives the transformation its own cache identity, used in hashCode and in the disk cache
         * key.
         */
        private static final String ID = "com.bratatia.base.help.ViewHelper.RatioRoundCorners";

        private final float mRatio;

        RatioRoundCorners(float ratio) {
            mRatio = ratio;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Cropped to the output size first, so the radius is based on the final width.
            Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
            // For example, 0.5f on a 300 px wide crop gives a radius of 150, a circle when the
            // output is square; a result of 0 or less skips the rounding.
            int radius = (int) (mRatio * cropped.getWidth());
            if (radius <= 0) return cropped;
            return TransformationUtils.roundedCorners(pool, cropped, radius);
        }

        @Override
        public boolean equals(Object o) {
            // Equal ratios count as the same transformation, so Glide's memory cache can reuse a
            // result made with the same ratio.
            return o instanceof RatioRoundCorners && ((RatioRoundCorners) o).mRatio == mRatio;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() * 31 + Float.floatToIntBits(mRatio);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID.getBytes(CHARSET));
            // The ratio is added to the key as its 4 float bytes, so a different ratio gives a
            // different disk cache entry.
            messageDigest.update(ByteBuffer.allocate(4).putFloat(mRatio).array());
        }
    }

    // ------------------------------------------------------------------ toolbar, web

    /**
     * Pads the toolbar by the status bar's height when the window draws under the status bar.
     */
    public ViewHelper configDefaultToolBar(int toolbarId, Activity activity) {
        View toolbar = getView(toolbarId);
        if (toolbar == null || activity == null) return this;
        // The toolbar counts as under the status bar when the window has a translucent status bar
        // or asks to lay out full screen.
        boolean underStatusBar = (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
        // The tag, keyed by toolbarId, marks that the padding has been added, so a second call
        // does not add it twice.
        if (!underStatusBar || toolbar.getTag(toolbarId) != null) return this;
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the system defines no status bar height, 0 is added and the tag is still set.
        int statusBar = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBar,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        toolbar.setTag(toolbarId, Boolean.TRUE);
        return this;
    }

    public ViewHelper setWebView(int id, String url) {
        BridgeWebView view = getView(id);
        if (view != null) view.loadUrl(url);
        return this;
    }

    /**
     * Calls the page's JS handler with data; the page's answer comes to callBack.
     */
    public ViewHelper callJs(int webViewId, String handlerName, String data, CallBackFunction callBack) {
        BridgeWebView view = getView(webViewId);
        if (view != null) view.callHandler(handlerName, data, callBack);
        return this;
    }

    // ------------------------------------------------------------------ threads

    /**
     * Runs r on the main thread after ms; may be called from any thread.
     */
    public ViewHelper postDelay(Runnable r, long ms) {
        // The task is dropped if onDestroy runs before the delay is over.
        mHandler.postDelayed(r, ms);
        return this;
    }

    /**
     * Runs r on a worker thread.
     */
    public void work(Runnable r) {
        // r runs off the main thread, so it must not touch views directly and can use ui for that.
        sWorker.execute(r);
    }

    /**
     * Runs r on the main thread.
     */
    public void ui(Runnable r) {
        // On the main thread r runs at once, before ui returns; from other threads it is posted
        // and is lost if onDestroy runs first.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mHandler.post(r);
    }

    // ------------------------------------------------------------------

    @SuppressWarnings("deprecation")
    private static CharSequence toHtml(CharSequence text) {
        // null becomes "", which leaves the view empty.
        if (text == null) return "";
        // A Spanned is returned as it is, so its spans stay and are not parsed a second time.
        if (text instanceof Spanned) return text;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY gives the same result as the one-argument fromHtml used below
            // for older versions.
            return Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(text.toString());
    }

    public interface OnTextChanged {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public interface AfterTextChanged {
        void afterTextChanged(Editable s);
    }

    public interface OnEditorSearchListener {
        void onSearch(TextView v, String query);
    }
}
