/*
 * Maps integer view types and string keys to MultiStyleHolder subclasses, and builds each holder
 * around a freshly inflated layout. Callers either pass an int from the nested id class straight
 * to createViewHolder, or pass a key string, which getIdByName turns into an id before the same
 * int dispatch runs. For a matched id, the layout resource comes from getLayoutId on a holder
 * constructed before any layout exists. That layout is inflated against the parent without
 * attaching, and a second holder wraps the inflated root. The value -100000 marks "no match": it
 * makes createViewHolder return null, and so does any id outside 10000 to 10087. Every member is
 * static and final, so no mutable state is shared between calls.
 */
package com.prilevel.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.car.page.address.AddressHolder;
import com.bratatia.car.page.article.preview.ClassifyHolder;
import com.bratatia.car.page.article.upload.holder.AddHolder;
import com.bratatia.car.page.article.upload.holder.ChoiceHolder;
import com.bratatia.car.page.article.upload.holder.CoverHolder;
import com.bratatia.car.page.article.upload.holder.TextHolder;
import com.bratatia.car.page.article.upload.holder.VoteHolder;
import com.bratatia.car.page.article.upload.ui.SearchGoodsListActivity;
import com.bratatia.car.page.brand.holder.CarBrandViewHolder;
import com.bratatia.car.page.brand.holder.SectionTitleViewHolder;
import com.bratatia.car.page.city.holder.CityViewHolder;
import com.bratatia.car.page.friend.FriendHolder;
import com.bratatia.car.page.friend.RankingHolder;
import com.bratatia.car.page.holder.BonusRateHolder;
import com.bratatia.car.page.holder.BonusSpinnerHolder;
import com.bratatia.car.page.holder.GoodsHolder;
import com.bratatia.car.page.holder.SuggestHolder;
import com.bratatia.car.page.holder.blocks.ArticleCachedHolder;
import com.bratatia.car.page.holder.blocks.ArticleHolder;
import com.bratatia.car.page.holder.blocks.BannerHolder;
import com.bratatia.car.page.holder.blocks.BonusHolder;
import com.bratatia.car.page.holder.blocks.CarReportHolder;
import com.bratatia.car.page.holder.blocks.DividerVerticalHolder;
import com.bratatia.car.page.holder.blocks.DynamicHeightImageHolder;
import com.bratatia.car.page.holder.blocks.FCodeHolder;
import com.bratatia.car.page.holder.blocks.FlowLayoutHolder;
import com.bratatia.car.page.holder.blocks.GalleryHolder;
import com.bratatia.car.page.holder.blocks.GoodsDelableHolder;
import com.bratatia.car.page.holder.blocks.GoodsHideableHolder;
import com.bratatia.car.page.holder.blocks.GoodsHolderEX;
import com.bratatia.car.page.holder.blocks.GoodsImgHolder;
import com.bratatia.car.page.holder.blocks.GoodsSelTipHolder;
import com.bratatia.car.page.holder.blocks.GoodsSelableHolder;
import com.bratatia.car.page.holder.blocks.ImageHolder;
import com.bratatia.car.page.holder.blocks.ImageTextHolder;
import com.bratatia.car.page.holder.blocks.LimitTimeHolder;
import com.bratatia.car.page.holder.blocks.LimitTitleHolder;
import com.bratatia.car.page.holder.blocks.Mp3Holder;
import com.bratatia.car.page.holder.blocks.PayErrorHolder;
import com.bratatia.car.page.holder.blocks.PriceCompileHolder;
import com.bratatia.car.page.holder.blocks.PriceUI;
import com.bratatia.car.page.holder.blocks.PureTextHolder;
import com.bratatia.car.page.holder.blocks.ScannerHolder;
import com.bratatia.car.page.holder.blocks.StoreDividerHolder;
import com.bratatia.car.page.holder.blocks.StoreEmptyHolder;
import com.bratatia.car.page.holder.blocks.StoreOwnerHolder;
import com.bratatia.car.page.holder.blocks.StoreTipHolder;
import com.bratatia.car.page.holder.blocks.ThreeComposeLeftHolder;
import com.bratatia.car.page.holder.blocks.ThreeComposeRightHolder;
import com.bratatia.car.page.holder.blocks.TopicHolder;
import com.bratatia.car.page.holder.blocks.VideoHolder;
import com.bratatia.car.page.holder.blocks.WebHolder;
import com.bratatia.car.page.order.EvaluateHolder;
import com.bratatia.car.page.order.EvaluationHolder;
import com.bratatia.car.page.order.OrderHolder;
import com.bratatia.car.page.order.OrderUI;
import com.bratatia.car.page.order.PayGoods;
import com.bratatia.car.page.order.RefundHolder;
import com.bratatia.car.page.store.holder.StoreHolder;
import com.bratatia.car.page.widget.anchor.AnchorHolder;
import com.bratatia.car.upload.widget.ImageUploadView;
import com.prilevel.library.MultiStyleHolder;

/**
 * Holds the id table, the key strings and the two holder factories. The blanket warning
 * suppression also silences the unchecked (T) casts made in every branch of createViewHolder,
 * which the compiler cannot verify against a caller-chosen T.
 */
@SuppressWarnings("all")
public final class H {
	/**
	 * Integer view-type ids, one per holder class that createViewHolder can build. The 88 values
	 * are distinct and fill 10000 to 10087 with no gaps, although they are declared out of numeric
	 * order here; both factories test them in ascending order. Each constant name is the holder's
	 * simple name, then its enclosing class if it is nested, then its package with dots turned
	 * into underscores. This lets two holders with the same simple name in different packages keep
	 * separate ids. None of the values equals -100000, the no-match value.
	 */
	public static final class id {
		/**
		 * Selects blocks.PureTextHolder. At 10030 it is the 31st id createViewHolder tests after
		 * the -100000 check.
		 */
		public static final int PureTextHolder_com_bratatia_car_page_holder_blocks = 10030;

		/**
		 * BonusRateHolder from com.bratatia.car.page.holder, a different package from the blocks
		 * holders that share its neighbouring values.
		 */
		public static final int BonusRateHolder_com_bratatia_car_page_holder = 10050;

		public static final int ThreeComposeRightHolder_com_bratatia_car_page_holder_blocks = 10034;

		/**
		 * The OrderUI part marks a nested class: for 10004, createViewHolder builds
		 * OrderUI.RefundViewHolder. The four OrderUI holders take the consecutive values 10001 to
		 * 10004.
		 */
		public static final int RefundViewHolder_OrderUI_com_bratatia_car_page_order = 10004;

		/**
		 * The five RefundHolder nested classes (StateMoney, StateShip, TextView, Ship and Payment)
		 * take the consecutive run 10009 to 10013; Payment is the last of them.
		 */
		public static final int Payment_RefundHolder_com_bratatia_car_page_order = 10013;

		/**
		 * EvaluationHolder, 10008, is a separate class from EvaluateHolder at 10000, although both
		 * are in the order package.
		 */
		public static final int EvaluationHolder_com_bratatia_car_page_order = 10008;

		/**
		 * GoodsHolder in the article upload holder package, 10059. It is separate from
		 * com.bratatia.car.page.holder.GoodsHolder, whose nested GiftHolder, GiftSmallHolder and
		 * CartGiftlHolder use 10047 to 10049.
		 */
		public static final int GoodsHolder_com_bratatia_car_page_article_upload_holder = 10059;

		public static final int LimitTimeHolder_com_bratatia_car_page_holder_blocks = 10026;

		public static final int BonusSpinnerHolder_com_bratatia_car_page_holder = 10046;

		public static final int SectionTitleViewHolder_com_bratatia_car_page_brand_holder = 10018;

		/**
		 * getIdByName maps the key uploadImage_pic to this value, 10064, and createViewHolder then
		 * builds ImageUploadView.UploaderImageHolder for it.
		 */
		public static final int UploaderImageHolder_ImageUploadView_com_bratatia_car_upload_widget = 10064;

		public static final int WebHolder_com_bratatia_car_page_holder_blocks = 10029;

		public static final int PayErrorHolder_com_bratatia_car_page_holder_blocks = 10039;

		/**
		 * Spelled exactly like the nested class GoodsHolder.CartGiftlHolder that it selects, as
		 * 10049, following the same naming rule as the other ids.
		 */
		public static final int CartGiftlHolder_GoodsHolder_com_bratatia_car_page_holder = 10049;

		public static final int RankingHolder_com_bratatia_car_page_friend = 10015;

		public static final int GiftHolder_GoodsHolder_com_bratatia_car_page_holder = 10047;

		public static final int TextView_RefundHolder_com_bratatia_car_page_order = 10011;

		public static final int ScannerHolder_com_bratatia_car_page_holder_blocks = 10072;

		public static final int ImageTextHolder_com_bratatia_car_page_holder_blocks = 10024;

		/**
		 * AddressHolder in the address package, 10052, is a different class from
		 * OrderHolder.Address at 10007 despite the similar name.
		 */
		public static final int AddressHolder_com_bratatia_car_page_address = 10052;

		/**
		 * getIdByName returns 10016 for city_select, the value of name.city_select, so that key
		 * reaches CityViewHolder.
		 */
		public static final int CityViewHolder_com_bratatia_car_page_city_holder = 10016;

		public static final int BonusHolder_com_bratatia_car_page_holder_blocks = 10027;

		public static final int Ship_RefundHolder_com_bratatia_car_page_order = 10012;

		public static final int Invoice_OrderHolder_com_bratatia_car_page_order = 10006;

		/**
		 * Reached from the key car_brand. Its value, 10019, directly follows
		 * SectionTitleViewHolder at 10018.
		 */
		public static final int CarBrandViewHolder_com_bratatia_car_page_brand_holder = 10019;

		public static final int GoodsBonusReduceHolder_PriceUI_com_bratatia_car_page_holder_blocks = 10036;

		public static final int GoodsImgHolder_com_bratatia_car_page_holder_blocks = 10045;

		public static final int CoverHolder_com_bratatia_car_page_article_upload_holder = 10062;

		public static final int ClassifyHolder_com_bratatia_car_page_article_preview = 10053;

		/**
		 * Id 10065, for ImageUploadView.AddHolder, reached by the key uploadImage_add. The other
		 * AddHolder, in the article upload holder package, uses 10063; only the enclosing-class
		 * and package parts of the two names tell them apart.
		 */
		public static final int AddHolder_ImageUploadView_com_bratatia_car_upload_widget = 10065;

		/**
		 * Highest id, 10087. A request for it runs through all 88 id tests in createViewHolder
		 * plus the leading -100000 check, 89 comparisons in total.
		 */
		public static final int GalleryColsOf10Holder_GalleryColsHolders_com_prilevel_holder = 10087;

		public static final int ChoiceHolder_com_bratatia_car_page_article_upload_holder = 10060;

		public static final int StoreDividerHolder_com_bratatia_car_page_holder_blocks = 10076;

		public static final int FlowLayoutHolder_com_bratatia_car_page_holder_blocks = 10022;

		public static final int Price_OrderHolder_com_bratatia_car_page_order = 10005;

		/**
		 * Gallery column ids follow their number: GalleryColsOfNHolder has 10077 + N. So Of1 is
		 * 10078 and, for example, Of4 is 10077 + 4 = 10081.
		 */
		public static final int GalleryColsOf1Holder_GalleryColsHolders_com_prilevel_holder = 10078;

		public static final int Mp3Holder_com_bratatia_car_page_holder_blocks = 10044;

		public static final int GalleryColsOf8Holder_GalleryColsHolders_com_prilevel_holder = 10085;

		public static final int TopicHolder_com_bratatia_car_page_holder_blocks = 10021;

		public static final int GalleryHolder_com_bratatia_car_page_holder_blocks = 10041;

		public static final int GoodsDelableHolder_com_bratatia_car_page_holder_blocks = 10071;

		/**
		 * StoreHolder, 10077, reached from the key store. It is the last id before the gallery
		 * column block that starts at 10078.
		 */
		public static final int StoreHolder_com_bratatia_car_page_store_holder = 10077;

		public static final int ThreeComposeLeftHolder_com_bratatia_car_page_holder_blocks = 10042;

		public static final int DynamicHeightImageHolder_com_bratatia_car_page_holder_blocks = 10023;

		public static final int GoodsSelTipHolder_com_bratatia_car_page_holder_blocks = 10074;

		public static final int VoteHolder_com_bratatia_car_page_article_upload_holder = 10056;

		/**
		 * PriceUI.GoodsPriceHolder, 10035, sits next to PriceUI.GoodsBonusReduceHolder at 10036.
		 * Both are nested in PriceUI in the blocks package.
		 */
		public static final int GoodsPriceHolder_PriceUI_com_bratatia_car_page_holder_blocks = 10035;

		public static final int GalleryColsOf7Holder_GalleryColsHolders_com_prilevel_holder = 10084;

		public static final int PriceCompileHolder_com_bratatia_car_page_holder_blocks = 10040;

		public static final int GalleryColsOf3Holder_GalleryColsHolders_com_prilevel_holder = 10080;

		public static final int StoreEmptyHolder_com_bratatia_car_page_holder_blocks = 10075;

		public static final int GoodsSelableHolder_com_bratatia_car_page_holder_blocks = 10073;

		public static final int Address_OrderHolder_com_bratatia_car_page_order = 10007;

		public static final int GalleryColsOf4Holder_GalleryColsHolders_com_prilevel_holder = 10081;

		/**
		 * AnchorHolder from the widget anchor package, 10017, the only id from that package.
		 */
		public static final int AnchorHolder_com_bratatia_car_page_widget_anchor = 10017;

		public static final int StateMoney_RefundHolder_com_bratatia_car_page_order = 10009;

		public static final int StateShip_RefundHolder_com_bratatia_car_page_order = 10010;

		public static final int GiftSmallHolder_GoodsHolder_com_bratatia_car_page_holder = 10048;

		public static final int TextHolder_com_bratatia_car_page_article_upload_holder = 10061;

		/**
		 * blocks.VideoHolder, 10031. The article upload package has its own VideoHolder at 10057,
		 * which createViewHolder writes out with its full package name.
		 */
		public static final int VideoHolder_com_bratatia_car_page_holder_blocks = 10031;

		public static final int GoodsHideableHolder_com_bratatia_car_page_holder_blocks = 10070;

		public static final int GoodsHolderEX_com_bratatia_car_page_holder_blocks = 10068;

		public static final int ArticleCachedHolder_com_bratatia_car_page_holder_blocks = 10020;

		public static final int OrderActionsHolder_OrderUI_com_bratatia_car_page_order = 10003;

		public static final int GalleryColsOf5Holder_GalleryColsHolders_com_prilevel_holder = 10082;

		public static final int BannerHolder_com_bratatia_car_page_holder_blocks = 10038;

		public static final int StoreTipHolder_com_bratatia_car_page_holder_blocks = 10067;
		public static final int StoreOwnerHolder_com_bratatia_car_page_holder_blocks = 10069;

		public static final int ArticleHolder_com_bratatia_car_page_holder_blocks = 10033;

		public static final int GalleryColsOf9Holder_GalleryColsHolders_com_prilevel_holder = 10086;

		public static final int FriendHolder_com_bratatia_car_page_friend = 10014;

		/**
		 * PayGoods has no Holder suffix, but createViewHolder builds it like every other holder,
		 * as id 10066 from the order package.
		 */
		public static final int PayGoods_com_bratatia_car_page_order = 10066;

		/**
		 * ArticleGoodsHolder nested in SearchGoodsListActivity, 10055, right after that activity's
		 * SuggestHolder at 10054.
		 */
		public static final int ArticleGoodsHolder_SearchGoodsListActivity_com_bratatia_car_page_article_upload_ui = 10055;

		public static final int SuggestHolder_com_bratatia_car_page_holder = 10051;

		public static final int OrderGoodHolder_OrderUI_com_bratatia_car_page_order = 10002;

		public static final int FCodeHolder_com_bratatia_car_page_holder_blocks = 10025;

		public static final int OrderTitleHolder_OrderUI_com_bratatia_car_page_order = 10001;

		/**
		 * Lowest id, 10000, and the first id createViewHolder tests. getIdByName returns it for
		 * the key default because that check comes first.
		 */
		public static final int EvaluateHolder_com_bratatia_car_page_order = 10000;

		public static final int DividerVerticalHolder_com_bratatia_car_page_holder_blocks = 10043;

		/**
		 * SearchGoodsListActivity.SuggestHolder, 10054. The enclosing-class part of its name keeps
		 * it apart from the top-level SuggestHolder at 10051.
		 */
		public static final int SuggestHolder_SearchGoodsListActivity_com_bratatia_car_page_article_upload_ui = 10054;

		public static final int CarReportHolder_com_bratatia_car_page_holder_blocks = 10037;

		/**
		 * ImageHolder in the article upload package, 10058; the blocks ImageHolder on the next
		 * constant uses 10032.
		 */
		public static final int ImageHolder_com_bratatia_car_page_article_upload_holder = 10058;

		public static final int ImageHolder_com_bratatia_car_page_holder_blocks = 10032;

		public static final int GalleryColsOf6Holder_GalleryColsHolders_com_prilevel_holder = 10083;

		public static final int VideoHolder_com_bratatia_car_page_article_upload_holder = 10057;

		public static final int GalleryColsOf2Holder_GalleryColsHolders_com_prilevel_holder = 10079;

		public static final int LimitTitleHolder_com_bratatia_car_page_holder_blocks = 10028;

		/**
		 * AddHolder in the article upload holder package, 10063. The unqualified AddHolder branch
		 * in createViewHolder answers to this id.
		 */
		public static final int AddHolder_com_bratatia_car_page_article_upload_holder = 10063;

	}

	/**
	 * Key strings for the six holders that have a key of their own. Each value equals its field
	 * name, and the same strings appear as the trailing notes on the matching createViewHolder
	 * branches. getIdByName compares keys with String.equals, so a key must match exactly,
	 * including case.
	 */
	public static final class name {
		/**
		 * Passing this to createViewHolder(parent, key) yields ImageUploadView.AddHolder through
		 * id 10065.
		 */
		public static final String uploadImage_add = "uploadImage_add";

		/**
		 * Resolves to 10016 and so to CityViewHolder.
		 */
		public static final String city_select = "city_select";

		/**
		 * Resolves to 10064, which builds ImageUploadView.UploaderImageHolder.
		 */
		public static final String uploadImage_pic = "uploadImage_pic";

		/**
		 * Resolves to 10018, which builds SectionTitleViewHolder.
		 */
		public static final String section_title = "section_title";

		/**
		 * Resolves to 10019, which builds CarBrandViewHolder.
		 */
		public static final String car_brand = "car_brand";

		/**
		 * Resolves to 10077, which builds StoreHolder.
		 */
		public static final String store = "store";

	}

	// Each branch builds a throwaway holder to read its layout id, then inflates the real one
	public static final <T extends MultiStyleHolder> T createViewHolder(ViewGroup parent, int viewType) {
		// -1000 * 100 is -100000, the value getIdByName returns for a null, blank or unmatched
		// key. Returning null here skips the 88 id tests. Any other value outside 10000 to 10087
		// also ends in null, at the end of the method, so callers must check for null in both
		// cases.
		if (viewType == -1000 * 100) return null;

		// Branches test ids in ascending order, starting at 10000. Because the ids are distinct,
		// at most one branch can match, and the order only changes how many comparisons run. Every
		// branch takes the same two steps as this one. A new holder therefore needs a new id
		// constant and a branch of this shape, plus a check in getIdByName if it should be
		// reachable by key.
		if (viewType == id.EvaluateHolder_com_bratatia_car_page_order) { // default
			// The bare View has no layout and no parent; it exists only so the holder constructor
			// has a view argument. The resource returned by getLayoutId is the one inflated on the
			// next line, so it has to be available from a holder wrapping this empty view.
			T temp = (T) new EvaluateHolder(new View(parent.getContext()));
			// With attachToRoot false, inflate uses parent only to resolve the root's layout
			// parameters and does not add the view to it, leaving attachment to whatever displays
			// the holder. The constructor then wraps the inflated root. The cast to T is
			// unchecked, so a caller expecting a different holder type gets a ClassCastException
			// at its own assignment, not here.
			return (T) new EvaluateHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.OrderTitleHolder_OrderUI_com_bratatia_car_page_order) { // default
			// Nested holders are named through their enclosing class. OrderUI supplies the four
			// order holders tested for 10001 to 10004.
			T temp = (T) new OrderUI.OrderTitleHolder(new View(parent.getContext()));
			return (T) new OrderUI.OrderTitleHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.OrderGoodHolder_OrderUI_com_bratatia_car_page_order) { // default
			T temp = (T) new OrderUI.OrderGoodHolder(new View(parent.getContext()));
			return (T) new OrderUI.OrderGoodHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.OrderActionsHolder_OrderUI_com_bratatia_car_page_order) { // default
			T temp = (T) new OrderUI.OrderActionsHolder(new View(parent.getContext()));
			return (T) new OrderUI.OrderActionsHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.RefundViewHolder_OrderUI_com_bratatia_car_page_order) { // default
			T temp = (T) new OrderUI.RefundViewHolder(new View(parent.getContext()));
			return (T) new OrderUI.RefundViewHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.Price_OrderHolder_com_bratatia_car_page_order) { // default
			// OrderHolder.Price, Invoice and Address take 10005 to 10007, in the same order as
			// these branches.
			T temp = (T) new OrderHolder.Price(new View(parent.getContext()));
			return (T) new OrderHolder.Price(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.Invoice_OrderHolder_com_bratatia_car_page_order) { // default
			T temp = (T) new OrderHolder.Invoice(new View(parent.getContext()));
			return (T) new OrderHolder.Invoice(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.Address_OrderHolder_com_bratatia_car_page_order) { // default
			T temp = (T) new OrderHolder.Address(new View(parent.getContext()));
			return (T) new OrderHolder.Address(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.EvaluationHolder_com_bratatia_car_page_order) { // default
			T temp = (T) new EvaluationHolder(new View(parent.getContext()));
			return (T) new EvaluationHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.StateMoney_RefundHolder_com_bratatia_car_page_order) { // default
			// RefundHolder.TextView is a class nested in RefundHolder, not
			// android.widget.TextView, which this class never imports.
			T temp = (T) new RefundHolder.StateMoney(new View(parent.getContext()));
			return (T) new RefundHolder.StateMoney(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.StateShip_RefundHolder_com_bratatia_car_page_order) { // default
			T temp = (T) new RefundHolder.StateShip(new View(parent.getContext()));
			return (T) new RefundHolder.StateShip(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.TextView_RefundHolder_com_bratatia_car_page_order) { // default
			T temp = (T) new RefundHolder.TextView(new View(parent.getContext()));
			return (T) new RefundHolder.TextView(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.Ship_RefundHolder_com_bratatia_car_page_order) { // default
			T temp = (T) new RefundHolder.Ship(new View(parent.getContext()));
			return (T) new RefundHolder.Ship(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.Payment_RefundHolder_com_bratatia_car_page_order) { // default
			T temp = (T) new RefundHolder.Payment(new View(parent.getContext()));
			return (T) new RefundHolder.Payment(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.FriendHolder_com_bratatia_car_page_friend) { // default
			T temp = (T) new FriendHolder(new View(parent.getContext()));
			return (T) new FriendHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.RankingHolder_com_bratatia_car_page_friend) { // default
			T temp = (T) new RankingHolder(new View(parent.getContext()));
			return (T) new RankingHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		// The trailing note city_select is the key getIdByName maps to 10016. A call to
		// createViewHolder(parent, "city_select") therefore lands in this branch after the -100000
		// check and 17 id comparisons.
		if (viewType == id.CityViewHolder_com_bratatia_car_page_city_holder) { // city_select
			T temp = (T) new CityViewHolder(new View(parent.getContext()));
			return (T) new CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.AnchorHolder_com_bratatia_car_page_widget_anchor) { // default
			T temp = (T) new AnchorHolder(new View(parent.getContext()));
			return (T) new AnchorHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		// The key section_title leads here through 10018.
		if (viewType == id.SectionTitleViewHolder_com_bratatia_car_page_brand_holder) { // section_title
			T temp = (T) new SectionTitleViewHolder(new View(parent.getContext()));
			return (T) new SectionTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		// The key car_brand leads here through 10019.
		if (viewType == id.CarBrandViewHolder_com_bratatia_car_page_brand_holder) { // car_brand
			T temp = (T) new CarBrandViewHolder(new View(parent.getContext()));
			return (T) new CarBrandViewHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.ArticleCachedHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new ArticleCachedHolder(new View(parent.getContext()));
			return (T) new ArticleCachedHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.TopicHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new TopicHolder(new View(parent.getContext()));
			return (T) new TopicHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.FlowLayoutHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new FlowLayoutHolder(new View(parent.getContext()));
			return (T) new FlowLayoutHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.DynamicHeightImageHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new DynamicHeightImageHolder(new View(parent.getContext()));
			return (T) new DynamicHeightImageHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.ImageTextHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new ImageTextHolder(new View(parent.getContext()));
			return (T) new ImageTextHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.FCodeHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new FCodeHolder(new View(parent.getContext()));
			return (T) new FCodeHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.LimitTimeHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new LimitTimeHolder(new View(parent.getContext()));
			return (T) new LimitTimeHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.BonusHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new BonusHolder(new View(parent.getContext()));
			return (T) new BonusHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.LimitTitleHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new LimitTitleHolder(new View(parent.getContext()));
			return (T) new LimitTitleHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.WebHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new WebHolder(new View(parent.getContext()));
			return (T) new WebHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.PureTextHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new PureTextHolder(new View(parent.getContext()));
			return (T) new PureTextHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		// The unqualified VideoHolder and ImageHolder resolve to the blocks package through the
		// imports. The article upload versions further down are written with their full package
		// names.
		if (viewType == id.VideoHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new VideoHolder(new View(parent.getContext()));
			return (T) new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.ImageHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new ImageHolder(new View(parent.getContext()));
			return (T) new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.ArticleHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new ArticleHolder(new View(parent.getContext()));
			return (T) new ArticleHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.ThreeComposeRightHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new ThreeComposeRightHolder(new View(parent.getContext()));
			return (T) new ThreeComposeRightHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		// PriceUI.GoodsPriceHolder and, in the next branch, PriceUI.GoodsBonusReduceHolder are
		// nested classes of PriceUI in the blocks package.
		if (viewType == id.GoodsPriceHolder_PriceUI_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new PriceUI.GoodsPriceHolder(new View(parent.getContext()));
			return (T) new PriceUI.GoodsPriceHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GoodsBonusReduceHolder_PriceUI_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new PriceUI.GoodsBonusReduceHolder(new View(parent.getContext()));
			return (T) new PriceUI.GoodsBonusReduceHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.CarReportHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new CarReportHolder(new View(parent.getContext()));
			return (T) new CarReportHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.BannerHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new BannerHolder(new View(parent.getContext()));
			return (T) new BannerHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.PayErrorHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new PayErrorHolder(new View(parent.getContext()));
			return (T) new PayErrorHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.PriceCompileHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new PriceCompileHolder(new View(parent.getContext()));
			return (T) new PriceCompileHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GalleryHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new GalleryHolder(new View(parent.getContext()));
			return (T) new GalleryHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.ThreeComposeLeftHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new ThreeComposeLeftHolder(new View(parent.getContext()));
			return (T) new ThreeComposeLeftHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.DividerVerticalHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new DividerVerticalHolder(new View(parent.getContext()));
			return (T) new DividerVerticalHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.Mp3Holder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new Mp3Holder(new View(parent.getContext()));
			return (T) new Mp3Holder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GoodsImgHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new GoodsImgHolder(new View(parent.getContext()));
			return (T) new GoodsImgHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.BonusSpinnerHolder_com_bratatia_car_page_holder) { // default
			T temp = (T) new BonusSpinnerHolder(new View(parent.getContext()));
			return (T) new BonusSpinnerHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		// GoodsHolder in these three branches is the imported
		// com.bratatia.car.page.holder.GoodsHolder. Its nested GiftHolder, GiftSmallHolder and
		// CartGiftlHolder use 10047 to 10049.
		if (viewType == id.GiftHolder_GoodsHolder_com_bratatia_car_page_holder) { // default
			T temp = (T) new GoodsHolder.GiftHolder(new View(parent.getContext()));
			return (T) new GoodsHolder.GiftHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GiftSmallHolder_GoodsHolder_com_bratatia_car_page_holder) { // default
			T temp = (T) new GoodsHolder.GiftSmallHolder(new View(parent.getContext()));
			return (T) new GoodsHolder.GiftSmallHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.CartGiftlHolder_GoodsHolder_com_bratatia_car_page_holder) { // default
			T temp = (T) new GoodsHolder.CartGiftlHolder(new View(parent.getContext()));
			return (T) new GoodsHolder.CartGiftlHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.BonusRateHolder_com_bratatia_car_page_holder) { // default
			T temp = (T) new BonusRateHolder(new View(parent.getContext()));
			return (T) new BonusRateHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		// The imported top-level SuggestHolder, 10051. The SuggestHolder nested in
		// SearchGoodsListActivity has its own branch for 10054.
		if (viewType == id.SuggestHolder_com_bratatia_car_page_holder) { // default
			T temp = (T) new SuggestHolder(new View(parent.getContext()));
			return (T) new SuggestHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.AddressHolder_com_bratatia_car_page_address) { // default
			T temp = (T) new AddressHolder(new View(parent.getContext()));
			return (T) new AddressHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.ClassifyHolder_com_bratatia_car_page_article_preview) { // default
			T temp = (T) new ClassifyHolder(new View(parent.getContext()));
			return (T) new ClassifyHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.SuggestHolder_SearchGoodsListActivity_com_bratatia_car_page_article_upload_ui) { // default
			// Written with its enclosing class, which keeps it apart from the imported
			// SuggestHolder built for 10051.
			T temp = (T) new SearchGoodsListActivity.SuggestHolder(new View(parent.getContext()));
			return (T) new SearchGoodsListActivity.SuggestHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.ArticleGoodsHolder_SearchGoodsListActivity_com_bratatia_car_page_article_upload_ui) { // default
			T temp = (T) new SearchGoodsListActivity.ArticleGoodsHolder(new View(parent.getContext()));
			return (T) new SearchGoodsListActivity.ArticleGoodsHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.VoteHolder_com_bratatia_car_page_article_upload_holder) { // default
			T temp = (T) new VoteHolder(new View(parent.getContext()));
			return (T) new VoteHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		// Written with its full package because the simple name VideoHolder already refers to the
		// imported blocks class. The same applies to ImageHolder and GoodsHolder in the next two
		// branches.
		if (viewType == id.VideoHolder_com_bratatia_car_page_article_upload_holder) { // default
			T temp = (T) new com.bratatia.car.page.article.upload.holder.VideoHolder(new View(parent.getContext()));
			return (T) new com.bratatia.car.page.article.upload.holder.VideoHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.ImageHolder_com_bratatia_car_page_article_upload_holder) { // default
			T temp = (T) new com.bratatia.car.page.article.upload.holder.ImageHolder(new View(parent.getContext()));
			return (T) new com.bratatia.car.page.article.upload.holder.ImageHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GoodsHolder_com_bratatia_car_page_article_upload_holder) { // default
			T temp = (T) new com.bratatia.car.page.article.upload.holder.GoodsHolder(new View(parent.getContext()));
			return (T) new com.bratatia.car.page.article.upload.holder.GoodsHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.ChoiceHolder_com_bratatia_car_page_article_upload_holder) { // default
			T temp = (T) new ChoiceHolder(new View(parent.getContext()));
			return (T) new ChoiceHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.TextHolder_com_bratatia_car_page_article_upload_holder) { // default
			T temp = (T) new TextHolder(new View(parent.getContext()));
			return (T) new TextHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.CoverHolder_com_bratatia_car_page_article_upload_holder) { // default
			T temp = (T) new CoverHolder(new View(parent.getContext()));
			return (T) new CoverHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		// The imported AddHolder from the article upload holder package answers to 10063.
		// ImageUploadView.AddHolder, two branches further on, is a separate class with id 10065.
		if (viewType == id.AddHolder_com_bratatia_car_page_article_upload_holder) { // default
			T temp = (T) new AddHolder(new View(parent.getContext()));
			return (T) new AddHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		// Reached from the key uploadImage_pic through 10064.
		if (viewType == id.UploaderImageHolder_ImageUploadView_com_bratatia_car_upload_widget) { // uploadImage_pic
			T temp = (T) new ImageUploadView.UploaderImageHolder(new View(parent.getContext()));
			return (T) new ImageUploadView.UploaderImageHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		// Reached from the key uploadImage_add through 10065.
		if (viewType == id.AddHolder_ImageUploadView_com_bratatia_car_upload_widget) { // uploadImage_add
			T temp = (T) new ImageUploadView.AddHolder(new View(parent.getContext()));
			return (T) new ImageUploadView.AddHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.PayGoods_com_bratatia_car_page_order) { // default
			// PayGoods, from the order package, is built the same way as the Holder-named classes,
			// for 10066.
			T temp = (T) new PayGoods(new View(parent.getContext()));
			return (T) new PayGoods(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.StoreTipHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new StoreTipHolder(new View(parent.getContext()));
			return (T) new StoreTipHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GoodsHolderEX_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new GoodsHolderEX(new View(parent.getContext()));
			return (T) new GoodsHolderEX(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.StoreOwnerHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new StoreOwnerHolder(new View(parent.getContext()));
			return (T) new StoreOwnerHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GoodsHideableHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new GoodsHideableHolder(new View(parent.getContext()));
			return (T) new GoodsHideableHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GoodsDelableHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new GoodsDelableHolder(new View(parent.getContext()));
			return (T) new GoodsDelableHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.ScannerHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new ScannerHolder(new View(parent.getContext()));
			return (T) new ScannerHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GoodsSelableHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new GoodsSelableHolder(new View(parent.getContext()));
			return (T) new GoodsSelableHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GoodsSelTipHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new GoodsSelTipHolder(new View(parent.getContext()));
			return (T) new GoodsSelTipHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.StoreEmptyHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new StoreEmptyHolder(new View(parent.getContext()));
			return (T) new StoreEmptyHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.StoreDividerHolder_com_bratatia_car_page_holder_blocks) { // default
			T temp = (T) new StoreDividerHolder(new View(parent.getContext()));
			return (T) new StoreDividerHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		// Reached from the key store through 10077, the last id before the gallery column holders.
		if (viewType == id.StoreHolder_com_bratatia_car_page_store_holder) { // store
			T temp = (T) new StoreHolder(new View(parent.getContext()));
			return (T) new StoreHolder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		// GalleryColsHolders is not imported, so it resolves from this package,
		// com.prilevel.holder. Its ten nested holders fill 10078 to 10087, one branch each, in
		// column-count order.
		if (viewType == id.GalleryColsOf1Holder_GalleryColsHolders_com_prilevel_holder) { // default
			T temp = (T) new GalleryColsHolders.GalleryColsOf1Holder(new View(parent.getContext()));
			return (T) new GalleryColsHolders.GalleryColsOf1Holder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GalleryColsOf2Holder_GalleryColsHolders_com_prilevel_holder) { // default
			T temp = (T) new GalleryColsHolders.GalleryColsOf2Holder(new View(parent.getContext()));
			return (T) new GalleryColsHolders.GalleryColsOf2Holder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GalleryColsOf3Holder_GalleryColsHolders_com_prilevel_holder) { // default
			T temp = (T) new GalleryColsHolders.GalleryColsOf3Holder(new View(parent.getContext()));
			return (T) new GalleryColsHolders.GalleryColsOf3Holder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GalleryColsOf4Holder_GalleryColsHolders_com_prilevel_holder) { // default
			T temp = (T) new GalleryColsHolders.GalleryColsOf4Holder(new View(parent.getContext()));
			return (T) new GalleryColsHolders.GalleryColsOf4Holder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GalleryColsOf5Holder_GalleryColsHolders_com_prilevel_holder) { // default
			T temp = (T) new GalleryColsHolders.GalleryColsOf5Holder(new View(parent.getContext()));
			return (T) new GalleryColsHolders.GalleryColsOf5Holder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GalleryColsOf6Holder_GalleryColsHolders_com_prilevel_holder) { // default
			T temp = (T) new GalleryColsHolders.GalleryColsOf6Holder(new View(parent.getContext()));
			return (T) new GalleryColsHolders.GalleryColsOf6Holder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GalleryColsOf7Holder_GalleryColsHolders_com_prilevel_holder) { // default
			T temp = (T) new GalleryColsHolders.GalleryColsOf7Holder(new View(parent.getContext()));
			return (T) new GalleryColsHolders.GalleryColsOf7Holder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GalleryColsOf8Holder_GalleryColsHolders_com_prilevel_holder) { // default
			T temp = (T) new GalleryColsHolders.GalleryColsOf8Holder(new View(parent.getContext()));
			return (T) new GalleryColsHolders.GalleryColsOf8Holder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		if (viewType == id.GalleryColsOf9Holder_GalleryColsHolders_com_prilevel_holder) { // default
			T temp = (T) new GalleryColsHolders.GalleryColsOf9Holder(new View(parent.getContext()));
			return (T) new GalleryColsHolders.GalleryColsOf9Holder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		// Last branch; 10087 matches only after 88 id comparisons.
		if (viewType == id.GalleryColsOf10Holder_GalleryColsHolders_com_prilevel_holder) { // default
			T temp = (T) new GalleryColsHolders.GalleryColsOf10Holder(new View(parent.getContext()));
			return (T) new GalleryColsHolders.GalleryColsOf10Holder(LayoutInflater.from(parent.getContext()).inflate(temp.getLayoutId(), parent, false));
		}

		// Reached for any id that no branch matched, for example 0 or 9999. The caller gets null,
		// the same result as for -100000.
		return null;

	}

	/**
	 * Resolves the key with getIdByName and then runs the int dispatch, so an unknown or blank key
	 * returns null through the -100000 check. For example, "store" gives 10077, which builds a
	 * StoreHolder.
	 */
	public static final <T extends MultiStyleHolder> T createViewHolder(ViewGroup parent, String key) {
		return createViewHolder(parent, getIdByName(key));
	}

	/**
	 * Turns a key into an id with String.equals checks in ascending id order, and the first
	 * matching check wins. Seven distinct keys produce an id: default, city_select, section_title,
	 * car_brand, uploadImage_pic, uploadImage_add and store. Any other key returns -100000.
	 */
	public static final int getIdByName(String name) {
		// null is tested first, so the short-circuit keeps trim from being called on null, and a
		// key made only of whitespace, such as "  ", counts as blank. The later checks use the
		// untrimmed key, so " store" with a leading space passes this test but matches nothing and
		// also ends at -100000.
		if (name == null || name.trim().equals("")) return -1000 * 100;

		// default resolves here, to 10000 and so to EvaluateHolder, because this is the first
		// check for that key.
		if (name.equals("default")) return id.EvaluateHolder_com_bratatia_car_page_order;

		if (name.equals("default")) return id.OrderTitleHolder_OrderUI_com_bratatia_car_page_order;

		if (name.equals("default")) return id.OrderGoodHolder_OrderUI_com_bratatia_car_page_order;

		if (name.equals("default")) return id.OrderActionsHolder_OrderUI_com_bratatia_car_page_order;

		if (name.equals("default")) return id.RefundViewHolder_OrderUI_com_bratatia_car_page_order;

		if (name.equals("default")) return id.Price_OrderHolder_com_bratatia_car_page_order;

		if (name.equals("default")) return id.Invoice_OrderHolder_com_bratatia_car_page_order;

		if (name.equals("default")) return id.Address_OrderHolder_com_bratatia_car_page_order;

		if (name.equals("default")) return id.EvaluationHolder_com_bratatia_car_page_order;

		if (name.equals("default")) return id.StateMoney_RefundHolder_com_bratatia_car_page_order;

		if (name.equals("default")) return id.StateShip_RefundHolder_com_bratatia_car_page_order;

		if (name.equals("default")) return id.TextView_RefundHolder_com_bratatia_car_page_order;

		if (name.equals("default")) return id.Ship_RefundHolder_com_bratatia_car_page_order;

		if (name.equals("default")) return id.Payment_RefundHolder_com_bratatia_car_page_order;

		if (name.equals("default")) return id.FriendHolder_com_bratatia_car_page_friend;

		if (name.equals("default")) return id.RankingHolder_com_bratatia_car_page_friend;

		// city_select gives 10016, which builds CityViewHolder.
		if (name.equals("city_select")) return id.CityViewHolder_com_bratatia_car_page_city_holder;

		if (name.equals("default")) return id.AnchorHolder_com_bratatia_car_page_widget_anchor;

		// section_title gives 10018, which builds SectionTitleViewHolder.
		if (name.equals("section_title")) return id.SectionTitleViewHolder_com_bratatia_car_page_brand_holder;

		// car_brand gives 10019, which builds CarBrandViewHolder.
		if (name.equals("car_brand")) return id.CarBrandViewHolder_com_bratatia_car_page_brand_holder;

		if (name.equals("default")) return id.ArticleCachedHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.TopicHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.FlowLayoutHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.DynamicHeightImageHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.ImageTextHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.FCodeHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.LimitTimeHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.BonusHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.LimitTitleHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.WebHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.PureTextHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.VideoHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.ImageHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.ArticleHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.ThreeComposeRightHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.GoodsPriceHolder_PriceUI_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.GoodsBonusReduceHolder_PriceUI_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.CarReportHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.BannerHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.PayErrorHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.PriceCompileHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.GalleryHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.ThreeComposeLeftHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.DividerVerticalHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.Mp3Holder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.GoodsImgHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.BonusSpinnerHolder_com_bratatia_car_page_holder;

		if (name.equals("default")) return id.GiftHolder_GoodsHolder_com_bratatia_car_page_holder;

		if (name.equals("default")) return id.GiftSmallHolder_GoodsHolder_com_bratatia_car_page_holder;

		if (name.equals("default")) return id.CartGiftlHolder_GoodsHolder_com_bratatia_car_page_holder;

		if (name.equals("default")) return id.BonusRateHolder_com_bratatia_car_page_holder;

		if (name.equals("default")) return id.SuggestHolder_com_bratatia_car_page_holder;

		if (name.equals("default")) return id.AddressHolder_com_bratatia_car_page_address;

		if (name.equals("default")) return id.ClassifyHolder_com_bratatia_car_page_article_preview;

		if (name.equals("default")) return id.SuggestHolder_SearchGoodsListActivity_com_bratatia_car_page_article_upload_ui;

		if (name.equals("default")) return id.ArticleGoodsHolder_SearchGoodsListActivity_com_bratatia_car_page_article_upload_ui;

		if (name.equals("default")) return id.VoteHolder_com_bratatia_car_page_article_upload_holder;

		if (name.equals("default")) return id.VideoHolder_com_bratatia_car_page_article_upload_holder;

		if (name.equals("default")) return id.ImageHolder_com_bratatia_car_page_article_upload_holder;

		if (name.equals("default")) return id.GoodsHolder_com_bratatia_car_page_article_upload_holder;

		if (name.equals("default")) return id.ChoiceHolder_com_bratatia_car_page_article_upload_holder;

		if (name.equals("default")) return id.TextHolder_com_bratatia_car_page_article_upload_holder;

		if (name.equals("default")) return id.CoverHolder_com_bratatia_car_page_article_upload_holder;

		if (name.equals("default")) return id.AddHolder_com_bratatia_car_page_article_upload_holder;

		// uploadImage_pic gives 10064, which builds ImageUploadView.UploaderImageHolder.
		if (name.equals("uploadImage_pic")) return id.UploaderImageHolder_ImageUploadView_com_bratatia_car_upload_widget;

		// uploadImage_add gives 10065, which builds ImageUploadView.AddHolder.
		if (name.equals("uploadImage_add")) return id.AddHolder_ImageUploadView_com_bratatia_car_upload_widget;

		if (name.equals("default")) return id.PayGoods_com_bratatia_car_page_order;

		if (name.equals("default")) return id.StoreTipHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.GoodsHolderEX_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.StoreOwnerHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.GoodsHideableHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.GoodsDelableHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.ScannerHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.GoodsSelableHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.GoodsSelTipHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.StoreEmptyHolder_com_bratatia_car_page_holder_blocks;

		if (name.equals("default")) return id.StoreDividerHolder_com_bratatia_car_page_holder_blocks;

		// store gives 10077, which builds StoreHolder.
		if (name.equals("store")) return id.StoreHolder_com_bratatia_car_page_store_holder;

		if (name.equals("default")) return id.GalleryColsOf1Holder_GalleryColsHolders_com_prilevel_holder;

		if (name.equals("default")) return id.GalleryColsOf2Holder_GalleryColsHolders_com_prilevel_holder;

		if (name.equals("default")) return id.GalleryColsOf3Holder_GalleryColsHolders_com_prilevel_holder;

		if (name.equals("default")) return id.GalleryColsOf4Holder_GalleryColsHolders_com_prilevel_holder;

		if (name.equals("default")) return id.GalleryColsOf5Holder_GalleryColsHolders_com_prilevel_holder;

		if (name.equals("default")) return id.GalleryColsOf6Holder_GalleryColsHolders_com_prilevel_holder;

		if (name.equals("default")) return id.GalleryColsOf7Holder_GalleryColsHolders_com_prilevel_holder;

		if (name.equals("default")) return id.GalleryColsOf8Holder_GalleryColsHolders_com_prilevel_holder;

		if (name.equals("default")) return id.GalleryColsOf9Holder_GalleryColsHolders_com_prilevel_holder;

		if (name.equals("default")) return id.GalleryColsOf10Holder_GalleryColsHolders_com_prilevel_holder;

		// No key matched. -100000 makes createViewHolder return null at its first check, and it
		// lies outside 10000 to 10087, so it cannot collide with a real id.
		return -1000 * 100;
	}
}
