/*
 * Creates a new PaymentDialog on each call and attaches the given action listener before returning
 * it.
 */
package com.zennoria.ugirls.util;

import android.content.Context;

import com.zennoria.ugirls.view.PaymentDialog;

public class DialogUtils {

    private static PaymentDialog paymentDialog = null;

    public static PaymentDialog newPaymentDialog(Context context, PaymentDialog.DialogActionListener actionListener) {
        PaymentDialog paymentDialog = new PaymentDialog(context);
        paymentDialog.setActionListener(actionListener);
        return paymentDialog;
    }
}
