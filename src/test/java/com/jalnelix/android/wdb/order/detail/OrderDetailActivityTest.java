/*
 * Runs OrderDetailActivity under Robolectric against a TestStore that setUp seeds with order
 * 30001. Most tests give that order a server-shaped detail object before start installs the store.
 * Tests then read views by id, click them, and check the data of the next started activity,
 * toasts, the clipboard, the dialog fragments shown and the WDUT events; setUp clears those
 * events, so hasEvent sees only the ones from this test. A reload is asked for by a message or a
 * local broadcast and appears only after comeBack pauses and resumes the screen, so any change to
 * the store has to be installed again before that resume.
 */
package com.jalnelix.android.wdb.order.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.emergencytip.thor.response.RootEmergencyTip;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.TestStore;
import com.jalnelix.android.wdb.order.activity.OrderDetailActivity;
import com.jalnelix.android.wdb.order.dialog.PickUpQRCodeDialogFragment;
import com.jalnelix.android.wdb.order.dialog.QRUserInfoDialogFragment;
import com.jalnelix.android.wdb.order.dialog.TipDescDialogFragment;
import com.jalnelix.android.wdb.order.model.CardTypeInterface;
import com.jalnelix.android.wdb.order.model.response.OrderRecommendItemModel;
import com.jalnelix.android.wdb.order.ui.orderdetail.OrderOperateGroupView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The order detail screen, from OrderDetailActivity's start on a store the test writes. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    /** Everything the header shows, in the shape of the server's OrderDetailInfo. */
    private static final String FULL_DETAIL = "{'orderBasicInfo':{'statusDetailDesc':{'title':'卖家已发货','desc':'还剩6天自动确认收货'},"
            + "'addTime':'2026-12-01 10:00','payType':'微信支付','itemSnapShot':'交易快照','itemSnapShotUrl':'https://h5.example/snapshot/30001'},"
            + "'pickUpInfo':{'title':'提货码','code':'8821','tips':'到店出示'},"
            + "'logisticsInfo':{'expressType':1,'expressUrl':'https://h5.example/express/30001','logisticRecentInfo':{'text':'已到达杭州转运中心','time':'12-02 08:00'}},"
            + "'buyerInfo':{'name':'张三','nameDesc':'收货人','telephone':'13800000000','address':'西湖区1号','addressDesc':'收货地址','buyerNote':'请尽快发货'},"
            + "'newCustomInfos':[{'templateName':'预约信息','customInfos':[{'name':'到店时间','value':'周六'},{'name':'凭证','format':'pic','imgs':['https://img.example/p.jpg']}]},"
            + "{'templateName':'同行人','customInfos':[{'name':'人数','value':'2'}]}],"
            + "'expressInsurance':{'insuranceDesc':'运费险','bizDesc':'退货可赔','action':[{'text':'查看','url':'https://h5.example/insure'}]},"
            + "'ecodeInfo':{'qrCodeDetails':[{'status':10,'qrUrl':'qr-1','validTime':'有效期至12-31','ecodes':[{'code':'A1'},{'code':'A2'},{'code':'A3'}]},"
            + "{'status':50,'qrUrl':'qr-2','validTime':'已使用','ecodes':[{'code':'B1'}]}]},"
            + "'shopInfo':{'shopName':'西湖门店','shopAddress':'西湖路1号'},"
            + "'sellerInfo':{'shopId':'501','shopName':'小林杂货铺','shopUrl':'https://h5.example/shop/501'},"
            + "'itemInfo':[{'itemId':'9001','itemName':'手工陶瓷杯','itemSkuTitle':'白色','price':'39.90','quantity':1,'url':'https://h5.example/item/9001',"
            + "'item_spec':{'content':'规格说明','tips':[{'title':'规格','content':'约300ml'}]}}],"
            + "'normalOrderBillInfo':{'price':[{'name':'商品总价','amount':'¥39.90'}],'totalPrice':{'name':'订单总价','amount':'¥39.90'},'payment':{'name':'实付款','amount':'¥39.90'}},"
            + "'contactButton':[{'text':'联系卖家','url':'weidianbuyer://wdb/order_service?identifier=contact_seller&shopId=501'},"
            + "{'text':'拨打电话','url':'weidianbuyer://wdb/order_service?identifier=call_seller&phone=0571123'}],"
            + "'helpButton':[{'text':'帮助中心','url':'https://h5.example/help'}]}";

    /**
     * nextUrl reads the activities started through this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private TestStore store;
    /**
     * The live JSON inside the store; editing it changes what the screen gets only after
     * store.install() runs again.
     */
    private JSONObject order;
    private ActivityController<OrderDetailActivity> controller;

    @Before
    public void setUp() {
        // Clears the tracked events left by earlier tests, so hasEvent looks only at this test's
        // events.
        WDUT.clearEvents();
        store = new TestStore();
        // Status 3; the status text of 状态3 near the end comes from this number.
        order = store.addOrder("30001", 3, "小林杂货铺", "手工陶瓷杯");
        // Gives the order an encoded id, so a start by orderEncodeId=E30001 finds it too.
        order.put("order_encode_id", "E30001");
    }

    private static JSONObject json(String s) {
        // The detail literals use single quotes, which fastjson's default parser accepts.
        return JSON.parseObject(s);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns an unstarted controller, so a test can act on the activity before setup, as the
     * emergency-tip test does.
     */
    private ActivityController<OrderDetailActivity> build(String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weidianbuyer://wdb/order_detail?" + query));
        intent.setClass(app, OrderDetailActivity.class);
        return Robolectric.buildActivity(OrderDetailActivity.class, intent);
    }

    private OrderDetailActivity start(String query) {
        // The store is installed before setup, since the detail loads during create; the field
        // keeps only the newest screen.
        store.install();
        controller = build(query).setup();
        idle();
        return controller.get();
    }

    /** Back from another page: the screen pauses and resumes. */
    private void comeBack() {
        // A reload that was asked for happens on this resume, and the idle lets it finish.
        controller.pause().resume();
        idle();
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The assertion message names the id, so a view missing from the layout is easy to trace.
        assertNotNull("view " + id, view);
        return ((TextView) view).getText().toString();
    }

    private static void click(Activity activity, int id) {
        // The result of performClick is ignored here, unlike the tap helpers that assert on it.
        activity.findViewById(id).performClick();
        idle();
    }

    /** The URL of the page started next, or null. */
    private String nextUrl() {
        // Each call removes one start from the queue, so a second call returns the next start or
        // null.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // An intent without data gives the text "null", not a null reference.
        return intent == null ? null : String.valueOf(intent.getData());
    }

    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches a case-insensitive substring of a view's text or content
        // description, and the first match wins.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * A depth-first search that checks the root first and returns the first view of the class.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Fragment fragment(Activity activity, Class<?> type) {
        // Idles first, so a fragment commit posted by a click has taken effect before the lookup.
        idle();
        // Only the activity's top-level support fragments are searched; nested ones are not.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private static boolean hasEvent(String arg1) {
        for (Map<String, Object> event : WDUT.getEvents()) {
            // Matches on the arg1 value of an event only, so any event with that name counts.
            if (arg1.equals(event.get("arg1"))) {
                return true;
            }
        }
        return false;
    }

    private static String clipboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws if nothing has been copied, since the primary clip would be null.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private void setDetail(String detail) {
        // Replaces the whole detail, so keys from an earlier setDetail do not carry over.
        order.put("detail", json(detail));
    }

    @Test
    public void showsTheOrderAndOpensItsLinks() {
        setDetail(FULL_DETAIL);
        // The bottom bar is built from this buttons array.
        order.getJSONObject("detail").put("buttons", JSON.parseArray("[{'type':2,'text':'申请售后','url':'https://h5.example/refund'}]"));
        OrderDetailActivity activity = start("orderId=30001");

        assertEquals("卖家已发货", text(activity, R.id.order_detail_state_txt));
        assertEquals("还剩6天自动确认收货", text(activity, R.id.order_detail_remaining_time_txt));
        assertEquals("8821", text(activity, R.id.pick_up_tv));
        assertEquals("已到达杭州转运中心", text(activity, R.id.tv_normal_logistics_info));
        assertEquals("收货人：张三", text(activity, R.id.express_receiver_name));
        assertEquals("预约信息", text(activity, R.id.tv_first_custom_info));
        assertEquals("运费险", text(activity, R.id.freight_insuranc_title_tv));
        // The counter shows the first of the two qrCodeDetails.
        assertEquals("核销码（1/2）", text(activity, R.id.tv_ticket_num));
        assertEquals("西湖门店", text(activity, R.id.card_shop_name_tv));
        assertEquals("小林杂货铺", text(activity, R.id.txt_shop_name));
        assertEquals("手工陶瓷杯", text(activity, R.id.tv_name));
        assertNotNull(withText(activity.findViewById(R.id.ll_price_detail), "实付款"));
        assertEquals("买家备注：请尽快发货", text(activity, R.id.buyer_extra_message));
        // The order number text uses the orderId from the query.
        assertEquals("微店订单号：30001", text(activity, R.id.order_num));
        assertEquals("交易快照", text(activity, R.id.tv_snapshot_name));
        // The bar is found by its class because none of these checks use an id for it.
        OrderOperateGroupView bar = find(activity.getWindow().getDecorView(), OrderOperateGroupView.class);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNotNull(withText(bar, "申请售后"));

        click(activity, R.id.logistics_message_ll);
        assertEquals("https://h5.example/express/30001", nextUrl());
        assertTrue(hasEvent("order_log"));
        click(activity, R.id.operate_left);
        // The left contact button carries shopId=501, and the page it opens has sid=501 in its
        // URL.
        assertTrue(nextUrl().contains("sid=501"));
        assertTrue(hasEvent("shop_contact"));
        click(activity, R.id.operate_right);
        // The right button's phone parameter becomes a tel: address.
        assertEquals("tel:0571123", nextUrl());
        click(activity, R.id.help_btn_ll);
        assertEquals("https://h5.example/help", nextUrl());
        click(activity, R.id.tv_got_to_snapshot);
        assertEquals("https://h5.example/snapshot/30001", nextUrl());
        click(activity, R.id.freight_insuranc_content);
        assertEquals("https://h5.example/insure", nextUrl());
        click(activity, R.id.txt_shop_name);
        assertEquals("https://h5.example/shop/501", nextUrl());
    }

    @Test
    public void aFailedLoadShowsTheErrorAndRetryLoadsAgain() {
        // 40404 is not in the store, so the loading layout shows the not-found text.
        OrderDetailActivity activity = start("orderId=40404");
        View loading = activity.findViewById(R.id.loading_layout);
        assertNotNull(withText(loading, "订单不存在"));

        store.addOrder("40404", 2, "山间茶园", "高山绿茶");
        store.install();
        // The order is added and the store installed again before the retry, so the second load
        // finds it.
        assertTrue(withText(loading, "retry").performClick());
        idle();
        assertEquals("高山绿茶", text(activity, R.id.tv_name));
        // After a successful load the detail list is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_detail_recycleView).getVisibility());
    }

    @Test
    public void anAnswerAskingForTheWebPageOpensItAndCloses() {
        // With toH5 true the screen opens h5Url and finishes instead of showing a detail.
        setDetail("{'toH5':true,'h5Url':'https://h5.example/cps/30001'}");
        OrderDetailActivity activity = start("orderId=30001");
        assertEquals("https://h5.example/cps/30001", nextUrl());
        assertTrue(activity.isFinishing());

        // Only itemIds is given, with neither orderId nor orderEncodeId, so the screen finishes.
        OrderDetailActivity noId = start("itemIds=9001");
        assertTrue("both ids empty: the screen closes", noId.isFinishing());
    }

    @Test
    public void theBottomBarButtonsWorkAndAChangeRefreshesTheDetail() {
        // Type 1 opens a QR dialog fed by ext and by the detail's pickup_code; type 2 opens a
        // page.
        setDetail("{'orderBasicInfo':{'statusDetailDesc':{'title':'待使用'}},'pickup_code':'PU77','buttons':["
                + "{'type':1,'text':'查看二维码','url':'https://h5.example/pickup','ext':{'qr_url':'https://qr.example/PU77','qr_name':'张三'}},"
                + "{'type':2,'text':'申请售后','url':'https://h5.example/refund/30001','highLight':1}]}");
        OrderDetailActivity activity = start("orderId=30001");
        OrderOperateGroupView bar = find(activity.getWindow().getDecorView(), OrderOperateGroupView.class);

        assertTrue(withText(bar, "查看二维码").performClick());
        PickUpQRCodeDialogFragment qr = (PickUpQRCodeDialogFragment) fragment(activity, PickUpQRCodeDialogFragment.class);
        assertNotNull(qr);
        // The code comes from pickup_code and the name from the button's ext.
        assertEquals("PU77", ((TextView) qr.getView().findViewById(R.id.qr_code_tv)).getText().toString());
        assertEquals("张三", ((TextView) qr.getView().findViewById(R.id.qr_name_tv)).getText().toString());
        qr.dismiss();

        assertTrue(withText(bar, "申请售后").performClick());
        assertEquals("https://h5.example/refund/30001", nextUrl());
        // No refresh message is posted: opening the after-sale page is what makes the next resume
        // reload.
        order.getJSONObject("detail").put("orderBasicInfo", json("{'statusDetailDesc':{'title':'售后处理中'}}"));
        order.getJSONObject("detail").remove("buttons");
        store.install();
        comeBack();
        assertEquals("售后处理中", text(activity, R.id.order_detail_state_txt));
        // Without buttons the bar is hidden, and it is the same view object, updated in place.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void periodTabsAndTheMorePeriodsOverlayReloadThatPeriod() {
        setDetail("{'orderBasicInfo':{'statusDetailDesc':{'title':'配送中'}}}");
        JSONArray periods = new JSONArray();
        for (int i = 1; i <= 6; i++) {
            periods.add(json("{'periodInfo':{'periodExpectDeliveryTime':'第" + i + "期 12-0" + i + "送达'}}"));
        }
        // Six period entries, and periodNum=1 in the query selects the first one.
        order.put("periodDetails", periods);
        OrderDetailActivity activity = start("orderId=30001&periodNum=1&periodQuantity=6");
        assertEquals("第1期 12-01送达", text(activity, R.id.order_detail_remaining_time_txt));
        ViewGroup tabs = activity.findViewById(R.id.tab_ll_scroll);
        // periodQuantity=6 makes six tabs.
        assertEquals(6, tabs.getChildCount());
        assertEquals("第2期", ((TextView) tabs.getChildAt(1).findViewById(R.id.period_tv)).getText().toString());

        // A tab click loads that period's detail.
        assertTrue(tabs.getChildAt(1).performClick());
        idle();
        assertEquals("第2期 12-02送达", text(activity, R.id.order_detail_remaining_time_txt));

        click(activity, R.id.more_periods_img);
        View overlay = activity.findViewById(R.id.period_float_view);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        RecyclerView grid = overlay.findViewById(R.id.recycler);
        assertEquals(6, grid.getAdapter().getItemCount());
        View sixth = withText(grid, "第6期");
        assertNotNull(sixth);
        // The text's parent is the clickable row.
        assertTrue(((View) sixth.getParent()).performClick());
        idle();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("第6期 12-06送达", text(activity, R.id.order_detail_remaining_time_txt));
        // Picking from the overlay also moves the tab indicator, to tab 6 and away from tab 2.
        assertEquals(View.VISIBLE, tabs.getChildAt(5).findViewById(R.id.tab_indicator).getVisibility());
        assertEquals(View.GONE, tabs.getChildAt(1).findViewById(R.id.tab_indicator).getVisibility());

        click(activity, R.id.more_periods_img);
        // The reload is asked for while the overlay is open.
        WDMessager.getInstance().post("order_period_refresh");
        comeBack();
        assertEquals("the overlay stays open across the reload", View.VISIBLE, overlay.getVisibility());
        assertTrue(((View) withText(grid, "第4期").getParent()).performClick());
        idle();
        // A row bound before the reload still loads its own period, number 4.
        assertEquals("a row bound before the reload loads its own period", "第4期 12-04送达",
                text(activity, R.id.order_detail_remaining_time_txt));
    }

    @Test
    public void copyDialogsStoreCardAndQrCodes() throws Exception {
        setDetail(FULL_DETAIL);
        OrderDetailActivity activity = start("orderId=30001");

        // Copies the order id and records the order_copy event.
        click(activity, R.id.copy_order);
        assertEquals("30001", clipboard(activity));
        assertEquals("已复制至粘贴板", ShadowToast.getTextOfLatestToast());
        assertTrue(hasEvent("order_copy"));

        click(activity, R.id.custom_info_more_ll);
        QRUserInfoDialogFragment infos = (QRUserInfoDialogFragment) fragment(activity, QRUserInfoDialogFragment.class);
        assertNotNull(infos);
        RecyclerView list = infos.getView().findViewById(R.id.user_info_ry);
        // Two groups, one for each newCustomInfos entry.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(list.getWidth() > 0);
        // Child 1 is the second group, which has a single row.
        assertEquals("each group's rows as wide as the dialog", list.getWidth(), list.getChildAt(1).getWidth());
        TextView row = (TextView) ((ViewGroup) list.getChildAt(1).findViewById(R.id.custom_info_ll)).getChildAt(0);
        assertEquals(1, row.getLineCount());
        list.getAdapter().notifyDataSetChanged();
        idle();
        // After a rebind, the first group still has exactly three children, rather than gaining
        // more rows.
        assertEquals("a rebound group keeps its own rows", 3, ((ViewGroup) list.getChildAt(0).findViewById(R.id.custom_info_ll)).getChildCount());
        infos.getView().findViewById(R.id.close_btn).performClick();
        idle();

        // Opens a dialog that shows the spec's tip content.
        click(activity, R.id.tv_weight_desc);
        TipDescDialogFragment tip = (TipDescDialogFragment) fragment(activity, TipDescDialogFragment.class);
        assertEquals("约300ml", ((TextView) tip.getView().findViewById(R.id.desc_tv)).getText().toString());

        click(activity, R.id.card_shop_info_fl);
        // Copies the shop name and address joined with nothing between them.
        assertEquals("西湖门店西湖路1号", clipboard(activity));
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // The pic-format custom info gives a picture view, and a click opens a page whose URL
        // contains comment_image.
        View pic = activity.findViewById(R.id.pic);
        assertNotNull("the picture of a pic info", pic);
        assertTrue(pic.performClick());
        assertTrue(nextUrl().contains("comment_image"));

        click(activity, R.id.right_next_qr);
        assertEquals("核销码（2/2）", text(activity, R.id.tv_ticket_num));
        // On the second code the save button is INVISIBLE, which hides it but keeps its space.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_save_qr_code).getVisibility());
        click(activity, R.id.left_next_qr);
        assertEquals("核销码（1/2）", text(activity, R.id.tv_ticket_num));
        // Two of the first code's three ecodes show until the all-tickets button expands the list
        // to three.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.tickets_content)).getChildCount());
        click(activity, R.id.fl_operation_all_ticket);
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.tickets_content)).getChildCount());

        // Granted before the click, so saving goes ahead without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity, R.id.tv_save_qr_code);
        // One idle does not bring the toast, so the loop waits up to 50 rounds of 50 ms of real
        // time plus a looper idle each round.
        for (int i = 0; i < 50 && !"保存成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(hasEvent("qr_code"));
    }

    private List<CardTypeInterface> cards(Activity activity) {
        // The adapter's data is cast unchecked to card models.
        WdRecyclerView list = activity.findViewById(R.id.order_detail_recycleView);
        @SuppressWarnings("unchecked")
        List<CardTypeInterface> data = (List<CardTypeInterface>) list.getAdapter().getData();
        return data;
    }

    private void catalogue(int count) {
        for (int i = 1; i <= count; i++) {
            // Adds to an existing catalogue array; callers put an empty one first, since
            // getJSONArray returns null for a missing key.
            store.data.getJSONArray("catalogue").add(json("{'viewType':1,'itemId':'c" + i + "','itemName':'推荐" + i + "','itemPrice':990}"));
        }
    }

    @Test
    public void guessYouLikePagesBelowTheDetail() {
        // An empty catalogue first, so only the c items feed the list.
        store.data.put("catalogue", new JSONArray());
        catalogue(14);
        OrderDetailActivity activity = start("orderId=30001");
        List<CardTypeInterface> cards = cards(activity);
        // Thirteen cards are the title card plus a first page of twelve items out of fourteen.
        assertEquals(13, cards.size());
        assertEquals(1001, cards.get(0).getCardType());
        assertEquals("推荐1", ((OrderRecommendItemModel) cards.get(1)).itemName);

        WdRecyclerView list = activity.findViewById(R.id.order_detail_recycleView);
        // A scroll far past the end loads page 2, giving the title plus all fourteen items.
        list.getContentView().scrollBy(0, 100000);
        idle();
        assertEquals(15, cards(activity).size());
        assertEquals("推荐14", ((OrderRecommendItemModel) cards(activity).get(14)).itemName);
        // A 1-pixel scroll back makes the items on screen report their exposure.
        list.getContentView().smoothScrollBy(0, -1);
        idle();
        List<Object> exposed = new ArrayList<>();
        for (Map<String, Object> event : WDUT.getEvents()) {
            if ("guess_like_exposure".equals(event.get("arg1"))) {
                exposed.add(((Map<?, ?>) event.get("args")).get("itemId"));
            }
        }
        assertTrue("each item on screen is exposed, not the first alone: " + exposed, exposed.size() > 1);

        // Two reloads in a row, so a duplicated title or page 1 would show up.
        for (int reload = 0; reload < 2; reload++) {
            WDMessager.getInstance().post("order_refresh");
            comeBack();
            cards = cards(activity);
            // After a reload the title card is first and the items run 推荐1, 推荐2 and so on with no
            // repeat.
            assertEquals("a reload shows one title, then page 1 once", 1001, cards.get(0).getCardType());
            for (int i = 1; i < cards.size(); i++) {
                assertEquals("推荐" + i, ((OrderRecommendItemModel) cards.get(i)).itemName);
            }
        }
        // Paging still works after reloads and again stops at fifteen cards.
        list.getContentView().scrollBy(0, 100000);
        idle();
        assertEquals(15, cards(activity).size());
    }

    @Test
    public void guessYouLikeAsksAboutTheLastTenItemsOnly() {
        store.data.put("catalogue", new JSONArray());
        catalogue(3);
        StringBuilder ids = new StringBuilder("c1");
        // Builds c1_c2_…_c12, twelve ids joined by an underscore.
        for (int i = 2; i <= 12; i++) {
            ids.append("_c").append(i);
        }
        OrderDetailActivity activity = start("orderId=30001&itemIds=" + ids);
        List<CardTypeInterface> cards = cards(activity);
        // Only the last ten ids (c3 to c12) are sent, and c3 drops out, leaving c1 and c2 after
        // the title.
        assertEquals("title card, then c1 and c2: c3 is among the last ten asked about", 3, cards.size());
        assertEquals("c2", ((OrderRecommendItemModel) cards.get(2)).itemId);
    }

    @Test
    public void floatBannerAlertAndEmergencyTipShowAndOpenTheirPages() {
        // An alert with two buttons; the second one carries a URL.
        setDetail("{'alertInfo':{'alertMsg':'优惠券即将过期','buttons':[{'text':'知道了','actionType':1},"
                + "{'text':'去使用','actionType':2,'url':'https://h5.example/coupon'}]}}");
        // Makes the together-buy float view appear.
        order.put("togetherBuy", json("{'floatLayerImgUrl':'https://img.example/tb.png'}"));
        store.data.put("transformerSlots", json("{'orderDetailCybertron':{'dataList':[{'renderDataJson':{'sourceType':'common'},"
                + "'renderImage':'https://img.example/banner.png','redirectUrl':'https://h5.example/activity','materialId':'m1'}]}}"));
        store.install();
        // Built without setup, so the emergency tip is added before the views are created.
        ActivityController<OrderDetailActivity> controller = build("orderEncodeId=E30001");
        RootEmergencyTip.EmergencyTip2 tip = new RootEmergencyTip.EmergencyTip2();
        tip.renderTitle = "春节物流延迟";
        tip.redirectUrl = "https://h5.example/notice";
        controller.get().addEmergencyTip(tip);
        // setup runs only now, with the tip already in place.
        OrderDetailActivity activity = controller.setup().get();
        idle();

        assertEquals("春节物流延迟", text(activity, R.id.tv_emergency_des));
        click(activity, R.id.emergency_tip_content);
        assertEquals("https://h5.example/notice", nextUrl());
        click(activity, R.id.iv_emergency_close);
        // The close button hides the tip content.
        assertEquals(View.GONE, activity.findViewById(R.id.emergency_tip_content).getVisibility());

        // The alert is shown as a CommonDialog fragment.
        DialogFragment alert = (DialogFragment) fragment(activity, CommonDialog.class);
        assertNotNull(alert);
        assertNotNull(withText(alert.getView(), "优惠券即将过期"));
        assertTrue(withText(alert.getView(), "去使用").performClick());
        idle();
        assertEquals("https://h5.example/coupon", nextUrl());

        // The banner is found by its transformer_banner content description inside weex_view.
        View banner = withText(activity.findViewById(R.id.weex_view), "transformer_banner");
        assertNotNull(banner);
        assertTrue(banner.performClick());
        assertEquals("https://h5.example/activity", nextUrl());
        assertTrue(hasEvent("orderBanner"));

        View together = activity.findViewById(R.id.together_buyer);
        assertTrue(together.getWidth() > 0);
        // Laid out as a square.
        assertEquals("a square placeholder", together.getWidth(), together.getHeight());
        assertEquals(View.GONE, activity.findViewById(R.id.operate_content).getVisibility());
        // 24 dp in pixels, rounded; at a density of 1.5 that is 36 px.
        int margin = Math.round(24 * activity.getResources().getDisplayMetrics().density);
        // The view's bottom edge sits one margin above its parent's bottom.
        assertEquals("24dp above the screen's bottom", ((View) together.getParent()).getHeight() - margin, together.getBottom());
        click(activity, R.id.together_buyer);
        // The first click opens the together-buy page with the order id.
        assertEquals("https://store.example/cart/pay-result/together-buy.php?order_id=30001", nextUrl());
        // A second tap shows a progress dialog.
        assertTrue(together.performClick());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();
        // Destroying the screen dismisses the progress dialog.
        assertFalse("the progress dialog goes with the screen", ShadowDialog.getLatestDialog().isShowing());
        idle();
    }

    @Test
    public void refreshMessagesAndPayResultsReloadOnResume() {
        setDetail("{'orderBasicInfo':{'statusDetailDesc':{'title':'待付款'}}}");
        OrderDetailActivity activity = start("orderId=30001");
        // Four rounds, each using a different refresh trigger.
        String[] titles = {"已付款", "已发货", "已签收", "已退款"};
        for (int i = 0; i < 4; i++) {
            order.getJSONObject("detail").put("orderBasicInfo", json("{'statusDetailDesc':{'title':'" + titles[i] + "'}}"));
            store.install();
            if (i == 0) {
                // Round 0 uses a pay-result broadcast sent through LocalBroadcastManager on the
                // application.
                LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action_sdk_pay_result"));
            } else if (i == 3) {
                LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("refresh_order_list"));
            } else {
                // Rounds 1 and 2 use the two refresh messages, and round 3 uses the
                // refresh_order_list broadcast.
                WDMessager.getInstance().post(i == 1 ? "order_refresh" : "order_period_refresh");
            }
            idle();
            // The trigger alone does not change the text before the resume.
            assertFalse(titles[i].equals(text(activity, R.id.order_detail_state_txt)));
            comeBack();
            // The resume reloads, and the new title shows.
            assertEquals(titles[i], text(activity, R.id.order_detail_state_txt));
        }
        order.getJSONObject("detail").put("orderBasicInfo", json("{'statusDetailDesc':{'title':'无变化'}}"));
        store.install();
        comeBack();
        // A resume without a trigger keeps the old detail.
        assertEquals("no refresh asked: no reload", "已退款", text(activity, R.id.order_detail_state_txt));
    }

    @Test
    public void aReloadReplacesTheHeaderRatherThanAddingToIt() {
        setDetail("{'orderBasicInfo':{'statusDetailDesc':{'title':'待使用'}},"
                + "'logisticsInfo':{'expressType':1,'expressUrl':'https://h5.example/express/30001','logisticRecentInfo':{'text':'已揽收'}},"
                + "'newCustomInfos':[{'templateName':'预约信息','customInfos':[{'name':'到店时间','value':'周六'}]}],"
                + "'ecodeInfo':{'qrCodeDetails':[{'status':10,'qrUrl':'qr-1','ecodes':[{'code':'A1'}]}]}}");
        OrderDetailActivity activity = start("orderId=30001");
        // The first detail has no desc, so the remaining-time text is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.order_detail_remaining_time_txt).getVisibility());

        // The second detail adds a desc, changes the custom value, drops expressUrl and adds a
        // second code.
        setDetail("{'orderBasicInfo':{'statusDetailDesc':{'title':'待使用','desc':'还剩3天过期'}},"
                + "'logisticsInfo':{'expressType':1,'logisticRecentInfo':{'text':'已揽收'}},"
                + "'newCustomInfos':[{'templateName':'预约信息','customInfos':[{'name':'到店时间','value':'周日'}]}],"
                + "'ecodeInfo':{'qrCodeDetails':[{'status':10,'qrUrl':'qr-1','ecodes':[{'code':'A1'}]},{'status':10,'qrUrl':'qr-2','ecodes':[{'code':'B1'}]}]}}");
        store.install();
        WDMessager.getInstance().post("order_refresh");
        comeBack();

        ViewGroup rows = activity.findViewById(R.id.custom_info_ll);
        // One row: the reload replaces the rows instead of adding to them.
        assertEquals(1, rows.getChildCount());
        assertEquals("到店时间：周日", ((TextView) rows.getChildAt(0)).getText().toString());
        // The remaining-time text comes back once a desc exists.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_detail_remaining_time_txt).getVisibility());
        assertEquals("还剩3天过期", text(activity, R.id.order_detail_remaining_time_txt));
        click(activity, R.id.logistics_message_ll);
        // With no expressUrl, a click on the logistics row starts nothing.
        assertNull("no tracking link any more", nextUrl());
        // Two codes again allow paging to the second one.
        assertEquals("two codes page again", View.VISIBLE, activity.findViewById(R.id.right_next_qr).getVisibility());
        click(activity, R.id.right_next_qr);
        assertEquals("核销码（2/2）", text(activity, R.id.tv_ticket_num));
    }

    @Test
    public void aDetailWithoutSellerOrBasicInfoShowsAndItsSpecWithoutTipsOpens() {
        // "" is no object (a part left out is filled by the stand-in server from the order list).
        setDetail("{'orderBasicInfo':'','buyerInfo':{'name':'张三','nameDesc':'收货人'},"
                + "'itemInfo':[{'itemId':'9001','itemName':'手工陶瓷杯','item_spec':{'content':'规格说明'}}]}");
        // orderBasicInfo is not an object, and the screen still opens.
        OrderDetailActivity activity = start("orderId=30001");
        assertEquals("收货人：张三", text(activity, R.id.express_receiver_name));
        // With no time given, the receiver time text is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.express_receiver_time).getVisibility());
        click(activity, R.id.tv_weight_desc);
        // A spec without tips still opens its tip dialog.
        assertNotNull(fragment(activity, TipDescDialogFragment.class));

        // A fresh screen started with only an empty-text sellerInfo.
        setDetail("{'sellerInfo':''}");
        activity = start("orderId=30001");
        // The status text falls back to 状态 followed by the order's status, 3.
        assertEquals("状态3", text(activity, R.id.order_detail_state_txt));
    }

    @Test
    public void logisticsFollowTheExpressTypeAndAPresaleBillShowsItsStages() {
        // expressType 3 uses the custom logistics rows, filled from expressName, expressNo and the
        // distributor.
        setDetail("{'logisticsInfo':{'expressType':3,'expressName':'顺丰','expressNo':'SF1','distributor':{'name':'李四','phone':'139'}},"
                + "'preOrderBill':{'currentStage':2,'priceStage':[{'stage':1,'stageName':'阶段1：定金','stageAmount':{'name':'定金','amount':'¥10'}},"
                + "{'stage':2,'stageName':'阶段2：尾款','expireTimeMsg':'12-31前支付','price':[{'name':'尾款','amount':'¥90'}]}]}}");
        OrderDetailActivity activity = start("orderId=30001");
        assertEquals("快递公司：顺丰", text(activity, R.id.tv_custom_logistics_name));
        assertEquals("订单编号：SF1", text(activity, R.id.tv_custom_logistics_number));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_custom_logistics_tip).getVisibility());
        // The normal logistics row is hidden for this type.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_normal_logistics).getVisibility());
        click(activity, R.id.ll_custom_distributor);
        // The distributor's phone becomes a tel: address.
        assertEquals("tel:139", nextUrl());
        View bill = activity.findViewById(R.id.ll_price_detail);
        // One child for each of the two price stages.
        assertEquals(2, ((ViewGroup) bill).getChildCount());
        TextView current = (TextView) withText(bill, "阶段2：尾款");
        // The current stage, stage 2, is drawn in the color 0xFFFF4444.
        assertEquals(0xFFFF4444, current.getCurrentTextColor());
        assertNotNull(withText(bill, "12-31前支付"));
        assertNotNull(withText(bill, "¥10"));

        // With expressType 0, the reload hides the whole logistics block.
        order.getJSONObject("detail").put("logisticsInfo", json("{'expressType':0}"));
        store.install();
        WDMessager.getInstance().post("order_refresh");
        comeBack();
        assertEquals(View.GONE, activity.findViewById(R.id.logistics_message_ll).getVisibility());
    }
}
