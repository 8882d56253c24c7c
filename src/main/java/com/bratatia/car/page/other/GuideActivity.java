/*
 * Full-screen first-run guide: a ViewPager of three images, with dots under them. Each page change
 * moves the highlighted dot, and the last page hides the dots and shows the go button. Tapping the
 * last image or the button opens MainActivity and finishes this activity, and destruction clears
 * the guide flag.
 */
package com.bratatia.car.page.other;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.page.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/guide/page")
public class GuideActivity extends BaseActivity {
    public static void Open() {
        ARouter.getInstance().build("/guide/page").navigation();
    }

	@Override
	protected boolean needFullScreen() {
		return true;
	}

	@Override
    protected int getLayoutId() {
        return R.layout.activity_bsguide;
    }
	
    /**
     * The length of this array sets the page count, the dot count and the last-page index (2 for
     * three pictures).
     */
    private final int[] mPics = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};
	private ImageView[] mPoints;
    private int mCurrentIndex;
	private boolean isLastPage;
	
    @Override
    protected void init(Bundle savedInstanceState) {
		ViewPager viewPager = mHelper.getView(R.id.vp_viewPager);

        List<View> pages = new ArrayList<>();
        // Every page is a full-size ImageView built up front; the adapter reuses these same views
        // and never creates new ones.
        for(int idx = 0; idx < mPics.length; idx++){
            ImageView img = new ImageView(this);
            img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            img.setScaleType(ImageView.ScaleType.FIT_XY);    //填充ImageView的时候,铺满整个控件。图片有可能拉伸变形。
            img.setImageResource(mPics[idx]);
            pages.add(img);
        }

        // The last image is itself clickable, in addition to the go button.
        pages.get(mPics.length - 1).setOnClickListener(v -> {MainActivity.Companion.open(); GuideActivity.this.finish();});

        viewPager.setAdapter(new ViewPagerAdapter(pages));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // With three pictures, only index 2 counts as the last page.
                isLastPage = index == mPics.length - 1;
                setCurDot(index);
				// Visibility only changes on page selection, so the state before the first swipe
				// comes from the layout.
				mHelper.setVisible(isLastPage, R.id.btn_go);
                mHelper.setVisible(!isLastPage, R.id.ll);
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });

		// init dots
        LinearLayout dotLayout = (LinearLayout) findViewById(R.id.ll);
        // Dots are the first mPics.length children of R.id.ll, so that layout needs at least that
        // many ImageView children.
        mPoints = new ImageView[mPics.length];
        //循环取得小点图片
        for (int i = 0; i < mPics.length; i++) {
            mPoints[i] = (ImageView) dotLayout.getChildAt(i);
            mPoints[i].setTag(i);
        }
		//设置当前默认点的位置
        mCurrentIndex = 0;
        // Page 0 is highlighted by hand because onPageSelected is not called for the initial page.
        mPoints[mCurrentIndex].setImageResource(R.drawable.switch_shape_press);//设置为选中状态

        mHelper.setClick(R.id.btn_go, v -> {MainActivity.Companion.open(); GuideActivity.this.finish();});
    }
	
    private void setCurDot(int positon) {
        // Ignores out-of-range or unchanged positions; moving from 0 to 2 resets dot 0 and
        // highlights dot 2.
        if (positon < 0 || positon > mPics.length - 1 || mCurrentIndex == positon) {
            return;
        }
        mPoints[mCurrentIndex].setImageResource(R.drawable.switch_shape);
        mPoints[positon].setImageResource(R.drawable.switch_shape_press);
        mCurrentIndex = positon;
    }

    public static class ViewPagerAdapter extends PagerAdapter {
        private List<View> viewList;
        ViewPagerAdapter(List<View> views){
            viewList = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));// 删除页卡
        }
		
        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
            // Adds the prebuilt view for this position and returns that view as the page's key
            // object.
            container.addView(viewList.get(position), 0);// 添加页卡
            return viewList.get(position);
        }
		
        @Override
        public int getCount() {
            return viewList.size();// 返回页卡的数量
        }
		
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the view itself as the key.
            return object == view;
        }
    }

    @Override
    protected void onDestroy(){
        // Clears the guide flag through FunctorHelper whenever this activity is destroyed, whether
        // by the go button, the last image or back.
        FunctorHelper.setGuideEnable(false);
        super.onDestroy();
    }


}
