package com.cynolia.android.ui.order;

import android.view.View;

import java.util.List;

/**
 * The buttons of an order (in the order list, the order detail and the "more" popup). Each action
 * gets the position of the order's row and its order number.
 * <p>
 * Java, so that implementors can take the button list as List or MutableList, and the order status
 * as nullable or not.
 */
public interface OrderBtnClickListener {

    /** 去支付 / 继续支付 */
    void toPay(int pos, String orderNo, Integer orderStatus);

    /** 再次购买 */
    void toBuyAgain(int pos, String orderNo);

    /** 查看物流 */
    void toSeeLogistic(int pos, String orderNo);

    /** 签署合同 */
    void toSignContract(int pos, String orderNo);

    /** 查看发票 */
    void toSeeTicket(int pos, String orderNo);

    /** 取消订单 */
    void toCancelOrder(int pos, String orderNo);

    /** 删除订单 */
    void toDeleteOrder(int pos, String orderNo);

    /** 更多: the buttons that do not fit in the row, shown from the given view. */
    void toShowMore(int pos, View view, String orderNo, List<Integer> btnList);

    /** 投诉理赔, offered by the "more" popup; a screen without complaints ignores it. */
    default void complaint() {
    }
}
