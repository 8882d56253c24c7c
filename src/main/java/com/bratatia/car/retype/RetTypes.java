/*
 * Groups the reply types of the app's network calls by area: refunds, home pages, orders, payment,
 * addresses, cart, account, bonuses, invoices, articles, friends, search and app settings. Most
 * types extend Result and keep private snake_case fields with no setter, so their values are
 * filled from outside and read back through accessors. Where an accessor does more than return a
 * field, it picks between fields, substitutes a default, sorts or wraps. A few types can also be
 * built or changed locally: UserInfo from saved preferences, Topupex by constructor, and BaseMeta
 * and BlockMeta through setters. Error carries a code and message together with the hash of the
 * call that failed, so a handler can tell whether an error belongs to its own call.
 */
package com.bratatia.car.retype;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.business.Result;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.AddressModel;
import com.bratatia.car.model.AppConfigModel;
import com.bratatia.car.model.BonusModel;
import com.bratatia.car.model.CarBrand;
import com.bratatia.car.model.CartModel;
import com.bratatia.car.model.CategoryBlock;
import com.bratatia.car.model.Comment;
import com.bratatia.car.model.Evaluate;
import com.bratatia.car.model.FCodeModel;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.model.Goods;
import com.bratatia.car.model.HomeTab;
import com.bratatia.car.model.InvoiceModel;
import com.bratatia.car.model.MobilePage;
import com.bratatia.car.model.OrderModel;
import com.bratatia.car.model.PayModel;
import com.bratatia.car.model.PdLog;
import com.bratatia.car.model.PriceCMPModel;
import com.bratatia.car.model.RefundModel;
import com.bratatia.car.model.ShareModel;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.model.StringWrapper;
import com.bratatia.car.model.SubTitles;
import com.bratatia.car.model.TabModel;
import com.bratatia.car.model.VPayInfo;
import com.bratatia.car.page.article.list.ArticleModel;
import com.bratatia.car.page.article.list.TopicModel;
import com.bratatia.car.page.other.RequestorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

public class RetTypes {

    /**
     * Base for replies whose only content is a numeric result flag. is_ok() is true only when
     * result is exactly 1. A value of 0, which is also the field's default when nothing sets it,
     * counts as failure, and so does any other number.
     */
    private static class NormalResult extends Result {
        private int result;
        public boolean is_ok() {
            return result == 1;
        }
    }


    /**
     * Replies for the refund screens: a paged list, a single refund with its order and return
     * address, the data needed to start a return, and order-only replies.
     */
    public static class Refund {

        /**
         * One page of refunds, with mobile_page carrying the paging state for loading the next
         * page.
         */
        public static class ListEx extends Result {
            private MobilePage mobile_page;
            private List<RefundModel.Info> refunds;
            public MobilePage mobile_page() {
                return mobile_page;
            }
            public List<RefundModel.Info> refunds() {
                return refunds;
            }
        }

        public static class View extends Result {
            private RefundModel.Info refund;
            private OrderModel.Order order;
            private RefundModel.RefundAddress return_address;
            public RefundModel.Info refund() {
                return refund;
            }

            public OrderModel.Order order() {
                return order;
            }

            public RefundModel.RefundAddress return_address() {
                return return_address;
            }
        }

        /**
         * Data for starting a return: rec_id, the order it belongs to and the reasons a user can
         * pick from.
         */
        public static class ReturnInfo extends Result {
            private int rec_id;
            private OrderModel.Order order;
            private List<OrderModel.RefundReason> reason_list;
            public int rec_id() {
                return rec_id;
            }

            public OrderModel.Order order() {
                return order;
            }

            public List<OrderModel.RefundReason> reason_list() {
                return reason_list;
            }
        }

        /**
         * Base for any reply that carries a single order. OrderDetail and ROrder.ChangeState
         * extend it, so order() is available on all three.
         */
        public static class OrderAgent extends Result {
            private OrderModel.Order order;
            public OrderModel.Order order() {
                return order;
            }
        }

        /**
         * Same shape as OrderAgent; the separate type only marks which call the reply belongs to.
         */
        public static class OrderDetail extends OrderAgent { }

        /**
         * Carries nothing beyond what Result holds.
         */
        public static class Ship extends Result { }

    }

    public static class RHome {

        /**
         * Extends BaseMeta, so besides the comment and common info it also exposes every list
         * accessor of BaseMeta, for example summarys() or bundlings(). Lists absent from a reply
         * stay null.
         */
        public static class DetailMeta extends BaseMeta {
            private Comment comment;
            private Goods.CommonInfo common_info;
            public Goods.CommonInfo common_info() {
                return common_info;
            }
            public Comment comment() {
                return comment;
            }
        }

        public static class ListMeta extends BaseMeta {
            /**
             * Holds plain integers, not goods objects, so any goods data has to come from the
             * lists inherited from BaseMeta.
             */
            private List<Integer> goods_list;
            private MobilePage mobile_page;
            public MobilePage mobile_page() {
                return mobile_page;
            }
            public List<Integer> goods_list() {
                return goods_list;
            }
        }

        /**
         * ShowMeta and SearchPage reuse the ListMeta shape unchanged.
         */
        public static class ShowMeta extends ListMeta { }
        public static class SearchPage extends ListMeta { }

        public static class CategoriesPage extends Result {
            private List<CategoryBlock> items;
            public List<CategoryBlock> items() {
                return items;
            }
        }

        /**
         * One page of comments. mem_desc is a separate list of member descriptions that is not
         * merged into the comments here.
         */
        public static class Comments extends Result {
            private MobilePage mobile_page;
            private List<Comment> comments;
            private List<FriendModel.MemberDescription> mem_desc;

            public List<Comment> comments() {
                return comments;
            }

            public List<FriendModel.MemberDescription> mem_desc() {
                return mem_desc;
            }

            public MobilePage mobile_page() {
                return mobile_page;
            }
        }
    }

    public static class ROrder {

        /**
         * Adds act_type and order_id to the inherited order(), so a caller can tell which action
         * was applied to which order.
         */
        public static class ChangeState extends Refund.OrderAgent {
            private String act_type;
            private int order_id;
            public String act_type() { return act_type; }
            public int order_id() {
                return order_id;
            }
        }

        /**
         * One page of orders, which the server may send under either of two keys.
         */
        public static class ListEx extends Result {
            private MobilePage mobile_page;
            private List<OrderModel.Order> orders;
            private List<OrderModel.Order> vorders;
            public MobilePage mobile_page() {
                return mobile_page;
            }

            /**
             * Falls back to vorders only when orders is null. If both are present, orders wins. If
             * both are absent, the result is null. An empty but present orders list is still
             * returned, even when vorders has items.
             */
            public List<OrderModel.Order> orders() {
                return orders == null ? vorders : orders;
            }
        }

        /**
         * Declared without static, so in Java constructing it with new needs an enclosing ROrder
         * instance. The same holds for EvaluateInfos and RPay.ChangeAddr.
         */
        public class OrderPayInfo extends Result {
            private List<PayModel.Paytype> paytype;
            private OrderModel.Order order;

            public OrderModel.Order order() { return  order; }
            public List<PayModel.Paytype> paytype() {
                return paytype;
            }
        }

        public class EvaluateInfos extends Result{
            private MobilePage mobile_page;
            private List<Evaluate> order_goods;
            /**
             * The list is stored under order_goods and read back under the name evaluates().
             */
            public List<Evaluate> evaluates() { return order_goods; }
            public MobilePage mobile_page() { return mobile_page; }
        }

        public static class OrderCount extends Result {
            /**
             * Declared as ArrayList rather than List, so the getter hands back the concrete list
             * type.
             */
            private ArrayList<OrderModel.OrderState> order_count;
            public ArrayList<OrderModel.OrderState> order_count() {
                return order_count;
            }
        }
    }

    public static class RPay {

        /**
         * Data for the first payment step: available pay types, amounts, the chosen address and
         * invoice, the goods being paid for and vpayinfo. Because it extends BaseMeta, cart_list()
         * and the other BaseMeta lists are available too.
         */
        public static class PayFirst extends BaseMeta {
            private List<PayModel.Paytype> paytype;
            private PayModel.PayInfo payinfo;
            private AddressModel address;
            private InvoiceModel.Invoice invoice;
            private List<PayModel.PayGoods> goods_list;
            private VPayInfo vpayinfo;
            public PayModel.PayInfo payinfo() { return payinfo; }
            public List<PayModel.Paytype> paytype() {
                return paytype;
            }
            public AddressModel address() { return address; }
            public InvoiceModel.Invoice invoice() { return invoice; }
            public List<PayModel.PayGoods> goods_list() { return goods_list; }
            public VPayInfo vpayinfo() { return vpayinfo; }
        }

        /**
         * Reply of the second payment step. need_pay tells whether a payment still has to be made,
         * pay_sn identifies it and payment names the channel.
         */
        public static class PaySecond extends Result {
            private String pay_sn;
            private boolean need_pay;
            private String tips;
            private String payment;
            /**
             * Kept as an untyped JsonObject tree, so the keys inside depend on the payment and
             * must be read by name by the caller.
             */
            private JsonObject param;
            public boolean need_pay() { return need_pay; }
            public String tips() { return tips; }
            public String payment() { return payment; }
            public String pay_sn() {return  pay_sn;}
            public JsonObject param() { return param; }
        }


        /**
         * Reply to changing the delivery address: the new freight as a double and two hash strings
         * returned alongside it.
         */
        public class ChangeAddr extends Result {
            private double freight;
            private String offpay_hash;
            private String offpay_hash_batch;
            public double freight() {
                return freight;
            }

            public String offpay_hash() {
                return offpay_hash;
            }

            public String offpay_hash_batch() {
                return offpay_hash_batch;
            }
        }
    }

    public static class RAddress {
        /**
         * One page of addresses; the list is exposed as an ArrayList.
         */
        public static class AddressPage extends Result {
            private ArrayList<AddressModel> address_list;
            private MobilePage mobile_page;

            public ArrayList<AddressModel> address_list() {
                return address_list;
            }

            public MobilePage mobile_page() {
                return mobile_page;
            }
        }

        /**
         * Wraps a single AddressModel in RetWrapper's mData. address() reads it and put_data()
         * replaces it, so a caller can fill this reply locally as well.
         */
        public static class Info extends RetWrapper<AddressModel> {
            public AddressModel address() {
                return mData;
            }
            public void put_data(AddressModel address) { mData = address;}
        }

        /**
         * Reply to adding an address; address_id identifies the address the server created.
         */
        public static class Add extends Result {
            private int address_id;

            public int address_id() {
                return address_id;
            }
        }

        /**
         * Edit, delete and set-default replies carry only the result flag, so callers check
         * is_ok(), which is true only for result == 1.
         */
        public static class Edit extends NormalResult {}
        public static class Del extends NormalResult {}
        public static class SetDefault extends NormalResult {}
    }

    public static class RCart {
        /**
         * One page of cart data. The cart items themselves come from BaseMeta.cart_list(); this
         * type adds the item count, free-shipping info and paging.
         */
        public static class ListCart extends BaseMeta {
            private int cart_count;
            private List<CartModel.FreeInfo> free_info;
            private MobilePage mobile_page;
            public int cart_count() { return cart_count; }
            public MobilePage mobile_page() {
                return mobile_page;
            }

            public List<CartModel.FreeInfo> free_info() { return free_info; }
        }

        /**
         * Adding to the cart returns the same shape as listing it.
         */
        public static class Add extends ListCart {}

        /**
         * Reply to changing one cart line: the new overall count, the line's id and its quantity.
         */
        public static class Edit extends Result {
            private int cart_count;
            private int cart_id;
            private int goods_num;
            public int cart_count() {
                return cart_count;
            }

            public int cart_id() {
                return cart_id;
            }

            /**
             * Returns the goods_num field under the shorter name num().
             */
            public int num() {
                return goods_num;
            }
        }

        public static class Money extends Result {
            private PayModel.PayInfo payinfo;
            public PayModel.PayInfo payInfo() { return payinfo;}
        }

        /**
         * The bonus ratios returned here are left in server order, unlike Predeposit, which sorts
         * its ratio lists on read.
         */
        public static class RateMoney extends Result {
            private List<BonusModel.BonusRatio> bonus_rate;
            public List<BonusModel.BonusRatio> bonus_rate() { return bonus_rate;}
        }
    }

    /**
     * RetEmpty and UnLogin carry nothing beyond what Result holds.
     */
    public static class RetEmpty extends Result {}
    public static class UnLogin extends Result {}

    public static class RAccount {

        /**
         * Login state shared by LoginModel and LoginStatus. Besides the member id it carries the
         * user's profile and three flags.
         */
        public static class BaseLoginModel extends Result {
            private int member_id;
            private UserInfo userinfo;
            private boolean hasmobile;
            private boolean hasauthor;
            private boolean iscounselor;
            /**
             * Builds a new Gson per call and serializes this whole object, nested userinfo
             * included, so the result holds every field and not just the ones with getters.
             */
            public String toJson() {
                return new Gson().toJson(this);
            }
            public int member_id() { return member_id;}
            public UserInfo user_info() { return userinfo;}
            /**
             * Derived from the id alone: any member_id above 0 counts as logged in, while the
             * default 0 or a negative id counts as logged out.
             */
            public boolean logined() { return member_id > 0;}
            public boolean has_mobile() { return hasmobile;}
            public boolean has_author() { return hasauthor; }
            public boolean is_counselor() { return iscounselor; }

            /**
             * These two setters let the app update the flags locally, for example after binding a
             * mobile number, without fetching the login state again.
             */
            public void setHasAuthor(boolean hasauthor) { this.hasauthor = hasauthor; }
            public void setHasMobile(boolean hasmobile) { this.hasmobile = hasmobile; }
        }

        /**
         * LoginModel and LoginStatus share BaseLoginModel's shape; only the call they answer
         * differs.
         */
        public static class LoginModel extends BaseLoginModel { }

        public static class GetCode extends Result { }

        public static class LoginStatus extends BaseLoginModel {}

        /**
         * 注销登录
         */
        public static class Logout extends Result {}

        /**
         * Profile of the logged-in member. It can come from a reply or be rebuilt from local
         * preferences by getUserInfoFromLocalSaved().
         */
        public static class UserInfo extends Result {
            private String member_avatar;
            private String member_mobile;
            private String member_nickname;
            private long member_birthday;
            private int member_sex;
            /**
             * Points are kept as a String. getExchange_points() and exchange_points() both return
             * this same field.
             */
            private String exchange_points;
            private int msg_cnt;
            private String share_invite;
            private String qrcode;
            private String qrcode_tip;
            private int jyc_points;
            private CounselorInfo counselor_info;
            private String member_truename;
            private String member_signname;
            private SubTitles sub_titles;
            private int msg_id;

            public String getExchange_points() {
                return exchange_points;
            }

            public String getShare_invite() {
                return share_invite;
            }
            public String qrcode() { return qrcode; }
            public String qrcode_tip() { return qrcode_tip; }

            public CounselorInfo getCounselor_info() {
                return counselor_info;
            }


            public int getJyc_points() {
                return jyc_points;
            }

            /**
             * sex() and member_sex() return the same field.
             */
            public int sex() {
                return member_sex;
            }

            public void setSex(int member_sex) {
                this.member_sex = member_sex;
            }

            /**
             * Toggles between the two stored values: 1 becomes 0, and any other value, including 0
             * or an unexpected 2, becomes 1.
             */
            public void changeSex() {
                if (member_sex != 1)
                    setSex(1);
                else
                    setSex(0);
            }

            public int member_sex() {
                return member_sex;
            }

            public String nickname() {
                return member_nickname;
            }

            public void setNickName(String name) { this.member_nickname = name; }

            public String truename() {
                return member_truename;
            }
            public String signname() { return member_signname; }

            public String mobile() {
                return member_mobile;
            }
            /**
             * phone() and mobile() both return member_mobile.
             */
            public String phone(){
                return member_mobile;
            }
            public void setMobile(String mobile) { this.member_mobile = mobile; }

            public String avatar() {
                // Returns an empty string instead of null, so callers can pass it straight to
                // string handling. A stored empty string also comes back unchanged.
                return member_avatar == null ? "" : member_avatar;
            }

            public void setAvater(String avater) { this.member_avatar = avater;}

            public long birthday() {
                return member_birthday;
            }

            public void setBirthday(long bd) {
                member_birthday = bd;
            }

            public String format_birth() {
                // Formats the stored long with FunctorHelper.realTimeShort. An unset birthday is 0
                // and is passed through as is.
                return FunctorHelper.realTimeShort(member_birthday);
            }

            public String format_sex() {
                // 1 maps to 男 and every other value to 女. This matches female(), which is true for
                // any value but 1.
                return 1 == member_sex ? "男" : "女";
            }

            public boolean female() {
                return 1 != member_sex;
            }

            public String exchange_points() {
                return exchange_points;
            }

            public int msg_cnt() {
                return msg_cnt;
            }
            public int msg_id() { return msg_id; }

            /**
             * Leaves every field at its default: null strings, 0 numbers and a null
             * counselor_info.
             */
            public UserInfo() {}

            /**
             * Builds a minimal profile with only sex, nickname and avatar set; all other fields
             * stay at their defaults.
             */
            public UserInfo(int sex, String name, String url) {
                this.member_sex = sex;
                this.member_nickname = name;
                this.member_avatar = url;
            }

            public SubTitles sub_titles() {
                return sub_titles;
            }

            /**
             * Rebuilds a profile from values kept on the device instead of asking the server. All
             * reads happen before any setter runs, so if a read throws, the returned object still
             * has every field at its default rather than a partial mix.
             */
            public static UserInfo getUserInfoFromLocalSaved() {
                UserInfo userInfo = new UserInfo();
                try {
                    String avater = FunctorHelper.getAvatar();
                    // The keys AppState.Account writes these values under. A missing value reads
                    // as the default: null for mobile and name, 0 for the birthday.
                    String phone = AndroidKit.getStringPreference(AppState.Account.KEY_MOBILE, null);
                    String name = AndroidKit.getStringPreference(AppState.Account.KEY_NICK_NAME, null);
                    long bd = AndroidKit.getLongPreference(AppState.Account.KEY_BIRTHDAY, 0L);
                    // Sex is stored on the device as a female flag and not as the numeric code.
                    boolean female = FunctorHelper.getUserFemale();

                    userInfo.setAvater(avater);
                    userInfo.setMobile(phone);
                    userInfo.setNickName(name);
                    // Maps the flag back to the numeric code, female to 0 and otherwise 1. Calling
                    // female() on the result then returns the stored flag again.
                    userInfo.setSex(female ? 0 : 1);
                    userInfo.setBirthday(bd);
                } catch (Exception e) {
                    // The failure is only shown as a toast when Macro.debugMode runs its action;
                    // either way the method still returns the default-filled object.
                    Macro.debugMode(()-> ToastEx.show("个人信息处理:" + e.getMessage()));
                }
                return userInfo;
            }
        }

        /**
         * Reply to an avatar upload. getUrl() and file_path() return the same field, and src_name
         * is kept alongside it.
         */
        public static class UserIcon extends Result {
            private String file_path;
            private String src_name;

            public String file_path() {
                return file_path;
            }

            public String src_name() {
                return src_name;
            }

            public String getUrl() {
                return file_path;
            }
        }

        public static class Avatar extends Result {
            /**
             * Package-private, unlike the other fields, so code in this package can read it
             * directly as well as through the accessor.
             */
            String member_avatar;
            public String member_avatar() {
                return member_avatar;
            }
        }

        /**
         * One page of PdLog entries plus paging.
         */
        public static class PdLogPage extends Result {
            private List<PdLog> pd_logs;
            private MobilePage mobile_page;
            public List<PdLog> pd_logs() {
                return pd_logs;
            }

            public MobilePage mobile_page() {
                return mobile_page;
            }

            /**
             * Treats both a missing list and an empty one as empty, so callers need no separate
             * null check.
             */
            public boolean isEmpty() { return pd_logs == null || pd_logs.size() == 0;}
        }

        /**
         * Plain holder that does not extend Result, so it carries no Result fields. It is read
         * from another service's profile reply.
         */
        public static class WXUserInfo {
            private String openid;//用户的唯一标识
            private String nickname;//用户昵称
            private int sex;//用户的性别
            private String province;//用户个人资料填写的省份
            private String city;//普通用户个人资料填写的城市
            private String country;//国家
            private String headimgurl;//用户头像
            private String unionid;

            public String openid() {
                return openid;
            }

            public String nickname() {
                return nickname;
            }

            public int sex() {
                return sex;
            }

            public String province() {
                return province;
            }

            public String city() {
                return city;
            }

            public String country() {
                return country;
            }

            public String headimgurl() {
                return headimgurl;
            }

            public String unionid() {
                return unionid;
            }

            /**
             * Serializes every field with a new Gson, including unionid and the location fields.
             */
            public String toJsonString() {
                return new Gson().toJson(this);
            }
        }

        /**
         * Token reply that does not extend Result. expires_in is stored here but no accessor
         * exposes it.
         */
        public static class WXAccessToken {
            private String access_token;//接口调用凭证
            private int expires_in;//access_token接口调用凭证超时时间
            private String refresh_token;
            private String openid;
            private String scope;
            private String unionid;

            public String access_token() {
                return access_token;
            }

            public String refresh_token() {
                return refresh_token;
            }

            public String openid() {
                return openid;
            }

            public String scope() {
                return scope;
            }

            public String unionid() {
                return unionid;
            }
        }


        /**
         * Nested in UserInfo's reply. It holds only the merit count.
         */
        public static class CounselorInfo{
            private int merit;

            public int getMerit() {
                return merit;
            }
        }

    }

    public static class RBonus {
        /**
         * One page of bonuses the member has received.
         */
        public static class ReceivedList extends Result {
            private List<BonusModel.BonusReceived> bonuses;
            private MobilePage mobile_page;
            public List<BonusModel.BonusReceived> bonuses() {
                return bonuses;
            }

            public MobilePage mobile_page() {
                return mobile_page;
            }
        }

        public static class SendList extends Result {
            private List<BonusModel.BonusSent> type_infos;
            private MobilePage mobile_page;
            /**
             * The sent bonuses are stored under type_infos but read back through bonuses().
             */
            public List<BonusModel.BonusSent> bonuses() {
                return type_infos;
            }

            public MobilePage mobile_page() {
                return mobile_page;
            }
        }

        /**
         * Bonus balance summary, with amounts kept as doubles, plus the ratio lists used for
         * topping up and sharing.
         */
        public static class Predeposit extends Result {
            private double bonus_total;
            private double usable;
            private double expiring;
            private double used;
            private double expired;
            private String expire_tip;
            private String send_bless;
            private List<BonusModel.BonusRatio> bonus_rate;
            private List<BonusModel.BonusRatio> share_bonus_rate;
            private SubTitles sub_titles;


            public double bonus_total() {
                return bonus_total;
            }

            public double usable() {
                return usable;
            }

            public double expiring() {
                return expiring;
            }

            public double used() {
                return used;
            }

            public double expired() { return expired;}

            public String expire_tip() { return expire_tip; }
            public String send_bless() { return send_bless; }

            /**
             * Sorts on every call. Because sort_bonus reorders the stored list itself, the field
             * stays sorted after the first read.
             */
            public List<BonusModel.BonusRatio> bonus_rate() {
                return sort_bonus(bonus_rate);
            }
            public List<BonusModel.BonusRatio> share_bonus_rate() { return sort_bonus(share_bonus_rate); }

            /**
             * Sorts the given list in place in ascending order of rate() and returns that same
             * list. For example, rates 10, 5, 20 come back as 5, 10, 20. A null list returns null,
             * and an empty list is returned unchanged.
             */
            private List<BonusModel.BonusRatio> sort_bonus(List<BonusModel.BonusRatio> bonuses) {
                if (bonuses == null) {
                    return null;
                }

                Collections.sort(bonuses, new Comparator<BonusModel.BonusRatio>() {
                    @Override
                    public int compare(BonusModel.BonusRatio o1, BonusModel.BonusRatio o2) {
                        return o1.rate() - o2.rate();
                    }
                });

                return bonuses;
            }

            public SubTitles sub_titles() {
                return sub_titles;
            }
        }

        /**
         * One bonus offer shown to the user. It can come from a reply or be built through the long
         * constructor.
         */
        public static class Topupex extends Result {
            private int count;
            private int rate;
            private double total_amount;
            private String title;
            private String avatar;
            private String detail_url;
            private String type_sn;
            private String sub_title;
            private String btn_title;
            private String btn_type;
            /**
             * Only BTN_TYPE_SEND is checked in this class, by send(); btn_type is otherwise not
             * exposed.
             */
            public final static String BTN_TYPE_SEND = "send";
            public final static String BTN_TYPE_DETAIL = "detail";

            public int count() {
                return count;
            }

            public double total_amount() {
                return total_amount;
            }

            public String title() { return title; }
            public String avatar() { return avatar; }


            public int rate() { return rate; }

            public String url() {
                return detail_url;
            }
            public String type_sn() {
                return type_sn;
            }

            public String sub_title() { return sub_title; }

            public String btn_title() { return btn_title; }

            /**
             * Calls equals on the constant, so a null btn_type gives false instead of throwing.
             * Any value other than "send" also gives false.
             */
            public boolean send() { return BTN_TYPE_SEND.equals(btn_type); }

            public Topupex() {}

            /**
             * Parameter names differ from the fields: total_value fills total_amount, url fills
             * detail_url, code fills type_sn, sub fills sub_title and button fills btn_title.
             */
            public Topupex(int count, int rate, double total_value, String title, String avatar, String url, String code, String sub, String button, String btn_type) {
                this.count = count;
                this.rate = rate;
                this.total_amount = total_value;
                this.title = title;
                this.avatar = avatar;
                this.detail_url = url;
                this.type_sn = code;
                this.sub_title = sub;
                this.btn_title = button;
                this.btn_type = btn_type;
            }
        }

        /**
         * Share replies built on ShareModel. Make carries a structured BonusModel.TypeSn, while
         * ShareBonusDetail carries type_sn as a plain String.
         */
        public static class ShareInfo extends ShareModel { }

        public static class Make extends ShareModel{
            private BonusModel.TypeSn type_sn;
            public BonusModel.TypeSn type_sn(){
                return  type_sn;
            }
        }

        public static class ShareBonusDetail extends ShareModel{
            private String type_sn;

            public String type_sn() {
                return type_sn;
            }
        }

        /**
         * Result of a shake draw: summary info and the list of bonuses won.
         */
        public static class Shake extends Result {
            private BonusModel.BonusesInfo info;
            private List<BonusModel.Bonuses> bonuses;
            public BonusModel.BonusesInfo info() {
                return info;
            }
            public List<BonusModel.Bonuses> bonuses() {
                return bonuses;
            }

            /**
             * Builds a JsonObject holding only the two keys "info" and "bonuses", each converted
             * with toJsonTree, instead of serializing the whole object.
             */
            public String toJsonString() {
                Gson gson = new Gson();
                JsonObject json = new JsonObject();
                json.add("info", gson.toJsonTree(info));
                json.add("bonuses", gson.toJsonTree(bonuses));
                return json.toString();
            }
        }
    }

    public static class InvoiceEx {
        /**
         * InvoiceEx groups the invoice list with add, edit and delete replies, which carry only
         * the result flag.
         */
        public static class InvoiceList extends Result {
            private List<InvoiceModel.Invoice> invoice_list;
            public List<InvoiceModel.Invoice> invoice_list() {
                return invoice_list;
            }
        }

        public static class Add extends NormalResult {}
        public static class Edit extends NormalResult {}
        public static class Del extends NormalResult {}
    }

    public static class Article {
        /**
         * Reply to publishing an article. special_id identifies what was created; Delete carries
         * nothing beyond Result.
         */
        public static class Upload extends Result {
            private int special_id;

            public int special_id() {return  special_id; }
        }

        public static class Delete extends Result { }
    }

    /**
     * Generic upload reply. getUrl() returns the stored file_path.
     */
    public static class Upload extends Result {
        private String file_path;
        public String getUrl() {
            return file_path;
        }
    }


    public static class Friend {

        /**
         * Shared shape of the member list replies. Each subclass stores its members under its own
         * key and returns them through members().
         */
        public static class FriendBaseModel extends Result {
            private List<FriendModel.MemberDescription> mem_desc;
            private MobilePage mobile_page;
            private int count;

            public int count() { return count;}
            public List<FriendModel.MemberDescription> mem_desc() {
                return mem_desc;
            }

            public MobilePage mobile_page() {
                return mobile_page;
            }

            /**
             * Returns null in the base type. Subscriber, Follower and Kins override it with their
             * own list, while RankList does not, so its members() stays null and its data is in
             * top_list().
             */
            public List<FriendModel.MemberInfoModel> members() { return null; }
        }

        public static class Subscriber extends FriendBaseModel {
            private List<FriendModel.MemberInfoModel> subscribers;

            @Override
            public List<FriendModel.MemberInfoModel> members() {
                return subscribers;
            }
        }
        public static class Follower extends FriendBaseModel {
            private List<FriendModel.MemberInfoModel> followers;

            @Override
            public List<FriendModel.MemberInfoModel> members() {
                return followers;
            }
        }
        public static class Kins extends FriendBaseModel {
            private List<FriendModel.MemberInfoModel> kins;

            @Override
            public List<FriendModel.MemberInfoModel> members() {
                return kins;
            }
        }

        public static class RankList extends FriendBaseModel {
            private List<FriendModel.TopList> top_list;
            public List<FriendModel.TopList> top_list() {
                return top_list;
            }
        }
    }

    public static class System {
        /**
         * Holds the app configuration under app_config, read through config().
         */
        public final static class AppConfig extends Result {
            private AppConfigModel app_config;
            public AppConfigModel config() { return app_config; }
        }
    }

    /**
     * Splash screen data: a url together with a sig string.
     */
    public static class Splash extends Result {
        private String url;
        private String sig;

        public String sig() { return sig; }
        public String url() { return url; }
    }

    /**
     * Private generic holder whose mData is protected, so only subclasses inside this class, such
     * as RAddress.Info, read or replace it.
     */
    private static class RetWrapper <T> extends Result {
        protected T mData;
    }

    public static class Search {

        public static class Count extends Result {
            private int count;
            public int getCount() {
                return count;
            }
        }

        /**
         * Search words as plain strings, wrapped on read.
         */
        public static class History extends Result {
            private List<String> words;

            /**
             * Builds a new list of StringWrapper on every call, so changes to the returned list do
             * not reach the stored words. For example, ["a", "b"] gives two wrappers in the same
             * order. A null list returns the shared Collections.EMPTY_LIST, which cannot be
             * modified.
             */
            public List<StringWrapper> words() {
                if (words == null)
                    return Collections.EMPTY_LIST;
                List<StringWrapper> his = new ArrayList<>();
                for (String s: words) {
                    his.add(new StringWrapper(s));
                }

                return his;
            }
        }

        /**
         * Suggest uses the same words-to-wrappers handling as History.
         */
        public static class Suggest extends History { }
    }

    public static class HomeTabs extends Result {
        /**
         * A list of HomeTab, a different type from the TabModel list that BaseMeta.tabs() returns.
         */
        private List<HomeTab> tabs;
        public List<HomeTab> tabs() {
            return tabs;
        }
    }

    /**
     * Paged list of special blocks. Its setters let a caller fill or replace the list and paging
     * locally, for example when building the reply itself.
     */
    public static class BlockMeta extends BaseMeta {
        private List<SpecialBlock> special_list;
        private MobilePage mobile_page;
        public List<SpecialBlock> special_list() {
            return special_list;
        }
        public void setSpecialList(List<SpecialBlock> special_list) {
            this.special_list = special_list;
        }
        public MobilePage mobilePage() {
            return mobile_page;
        }
        public void setMobilePage(MobilePage mobile) { this.mobile_page = mobile;}
    }

    public static class CarBrandResult extends Result {
        private List<CarBrand> brands;

        public List<CarBrand> getBrands() {
            return brands;
        }
    }

    /**
     * Update check reply. tip and force are stored, but only open_url is exposed.
     */
    public static class Update extends Result {
        private String open_url;
        private String tip;
        private boolean force;

        public String open_url() {
            return open_url;
        }

        public boolean need_update() {
            // TextUtils.isEmpty treats both null and "" as empty, so an update is needed only when
            // the server sends a non-empty open_url.
            return !TextUtils.isEmpty(open_url);
        }
    }

    /**
     * Common base holding every list a page reply may carry. Subclasses inherit all the accessors,
     * and a list the reply did not include stays null. Several accessor names differ from their
     * fields: summarys reads summary, limittimes reads limitime, articles reads ugcs, topics reads
     * topic, visistors reads counselor_visitors and carFilterModel reads priceCMPModel.
     */
    public static class BaseMeta extends Result {
        private List<Goods.Summary> summary;
        private List<Goods.Groupbuy> groupbuy;
        private List<Goods.Limitime> limitime;
        private List<Goods.Bundling> bundling;
        private List<BonusModel.BonusReceived> bonuses;
        private List<BonusModel.BonusSent> typeinfos;
        private List<CartModel.CartItem> cart_list;
        private List<ArticleModel> ugcs;
        private List<TabModel> tabs;
        private List<TopicModel> topic;
        /**
         * The only camelCase field here; it is read through carFilterModel().
         */
        private PriceCMPModel priceCMPModel;
        private List<PdLog> pdlogs;
        private List<FCodeModel> fcodes;
        private List<FriendModel.MemberDescription> mem_desc;
        private List<Goods.MatchGoods> match_table;
        private FriendModel.MemberDescription counselor_info;
        private List<FriendModel.Visistor> counselor_visitors;

        public List<Goods.Summary> summarys() {
            return summary;
        }

        public List<Goods.Groupbuy> groupbuys() {
            return groupbuy;
        }

        public List<Goods.Limitime> limittimes() {
            return limitime;
        }

        public List<Goods.Bundling> bundlings() {
            return bundling;
        }

        public List<BonusModel.BonusReceived> bonuses() {
            return bonuses;
        }

        public List<BonusModel.BonusSent> typeinfos() {
            return typeinfos;
        }

        public List<FCodeModel> fcodes() {
            return fcodes;
        }

        public List<CartModel.CartItem> cart_list() { return cart_list;}

        public List<ArticleModel> articles() { return ugcs;}

        public List<TabModel> tabs() { return tabs;}

        public List<TopicModel> topics() { return topic;}

        public List<PdLog> pdLogs() { return pdlogs; }
        public List<FriendModel.MemberDescription> mem_desc() {
            return mem_desc;
        }

        public List<Goods.MatchGoods> match_table() { return match_table;}
        public FriendModel.MemberDescription counselorInfo() { return counselor_info; }
        public List<FriendModel.Visistor> visistors() { return counselor_visitors; }

        /**
         * setTopic, setPdLogs, setMemDesc and setFCodes replace the stored list, letting a caller
         * merge or substitute data after the reply arrives.
         */
        public void setTopic(List<TopicModel> topics){
            topic = topics;
        }

        public void setPdLogs(List<PdLog> pdlogs) { this.pdlogs = pdlogs; }
        public void setMemDesc(List<FriendModel.MemberDescription> mem_desc) {
            this.mem_desc = mem_desc;
        }

        public PriceCMPModel carFilterModel() { return priceCMPModel; }
        public void setFCodes(List<FCodeModel> fcodes) {
            this.fcodes = fcodes;
        }
    }

    public static class FCodeShare extends ShareModel {}

    /**
     * Failure record passed to handlers. It does not extend Result. callHash ties the error to the
     * call that caused it, so a screen only reacts to errors for its own requests.
     */
    public static class Error {

        public Error() {}

        /**
         * To be matched later, callHash must be the hashCode of the same call object that
         * needHandle will receive.
         */
        public Error(int errorCode, String errorMsg, int callHash) {
            this.code = errorCode;
            this.errorMsg = errorMsg;
            this.callHash = callHash;
        }

        public void setCode(int code) {
            this.code = code;
        }

        private int code;
        private String errorMsg;
        private int callHash;

        /**
         * Two named codes that getCode() can be compared against.
         */
        public static final int CODE_UNLOGIN = 10014;
        public static final int CODE_UNKONWN = -1;

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public int getCode() {
            return code;
        }

        public void setHashCode(int hashCode) {
            this.callHash = hashCode;
        }

        /**
         * Matches by hash code only. For example, an Error built with callHash = c.hashCode()
         * answers true for c and false for a call with a different hash. A null call always gives
         * false.
         */
        public boolean needHandle(Call call) {
            return call != null && call.hashCode() == getCallHash();
        }

        /**
         * Same check as the Call overload, for RequestorActivity.LoginCheckCall.
         */
        public boolean needHandle(RequestorActivity.LoginCheckCall call) {
            return call != null && call.hashCode() == getCallHash();
        }

        public int getCallHash() {
            return callHash;
        }
    }
}
