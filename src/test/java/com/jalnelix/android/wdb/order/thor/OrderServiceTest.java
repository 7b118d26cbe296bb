/*
 * Checks that the buyer-order service pages unpaid orders. Four orders go into a TestStore, and
 * two requests with page size 2 are sent. The callback collects each returned page in a shared
 * list. Answers are expected on the main looper, so each request is followed by TestStore.idle()
 * before the next one, which keeps the pages in request order. The assertions then read ids,
 * last-page flags and card types back from the collected pages.
 */
package com.jalnelix.android.wdb.order.thor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.order.TestStore;
import com.jalnelix.android.wdb.order.model.request.BuyerOrderRequest;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderResponse;
import com.jalnelix.android.wdb.order.model.response.BuyerOrderWithFlagResponse;
import com.jalnelix.android.wdb.order.thor.service.OrderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest {
    /**
     * Filled by the callback in arrival order; index 0 holds page 1 only because the looper is
     * drained between the two requests.
     */
    private final List<BuyerOrderWithFlagResponse> pages = new ArrayList<>();

    /**
     * Sends an unpaid-orders request for pageNo with two orders per page; a failure becomes an
     * AssertionError carrying the service's description.
     */
    private void request(int pageNo) {
        BuyerOrderRequest request = new BuyerOrderRequest();
        request.setType(BuyerOrderRequest.UNPAID);
        request.setFrom("native");
        request.setPage_no(pageNo);
        request.setPage_size(2);
        OrderService.getService().getBuyerOrder(request, new ThorCallback<BuyerOrderWithFlagResponse>() {
            @Override
            public void onSuccess(ThorStatus status, BuyerOrderWithFlagResponse data) {
                pages.add(data);
            }

            @Override
            public void onFailure(ThorException e) {
                throw new AssertionError(e.getDescription());
            }
        });
    }

    @Test
    public void unpaidOrdersComeBackPaged() {
        TestStore store = new TestStore();
        store.addOrder("1", BuyerOrderRequest.UNPAID, "甲店", "杯子");
        store.addOrder("2", BuyerOrderRequest.UNDELIVERED, "乙店", "茶叶");
        store.addOrder("3", BuyerOrderRequest.UNPAID, "丙店", "毛巾");
        store.addOrder("4", BuyerOrderRequest.UNPAID, "丁店", "碗");
        store.install();

        request(1);
        // Proves the callback does not run inside getBuyerOrder itself.
        assertTrue("the answer comes later, on the main looper", pages.isEmpty());
        TestStore.idle();
        request(2);
        TestStore.idle();

        assertEquals(2, pages.size());
        assertFalse(pages.get(0).isLastPage());
        assertTrue(pages.get(1).isLastPage());
        List<String> ids = new ArrayList<>();
        for (BuyerOrderWithFlagResponse page : pages) {
            for (BuyerOrderResponse order : page.getListRespDTOList()) {
                ids.add(order.getOrder_id());
                assertEquals(1000, order.getCardType());
            }
        }
        // Worked example: undelivered order 2 is left out, leaving 1, 3 and 4, so page 1 holds 1
        // and 3 and page 2 holds 4, and only the second page is the last.
        assertEquals(List.of("1", "3", "4"), ids);
        // Expected to match the id of the last order on the first page.
        assertEquals("3", pages.get(0).getStatusOrderId());
    }
}
