/*
 * Builds a name-keyed registry of four payment processors when constructed and resolves them by
 * name. The constructor creates the factory and then registers Alipay, WeChat and their H5
 * variants, each with fresh settings bound to the same context; both Alipay processors also get a
 * completion listener. More processors can be added through registerProcessor, which replaces any
 * existing one with the same name. getProcessor returns null for a name that was never registered.
 */
package com.jalrodex.shoppinglib.payment.common;

import android.content.Context;

import com.jalrodex.shoppinglib.payment.processor.alipay.AlipayH5Processor;
import com.jalrodex.shoppinglib.payment.processor.alipay.AlipayPaymentCompletedListener;
import com.jalrodex.shoppinglib.payment.processor.alipay.AlipayPaymentSettings;
import com.jalrodex.shoppinglib.payment.processor.alipay.AlipayProcessor;
import com.jalrodex.shoppinglib.payment.processor.wechat.WechatH5Processor;
import com.jalrodex.shoppinglib.payment.processor.wechat.WechatPaymentSettings;
import com.jalrodex.shoppinglib.payment.processor.wechat.WechatProcessor;

public class PaymentManager {
    private BaseFactory<IPaymentProcessor> mProcessorFactory;
    private Context mContext;

    public PaymentManager(Context context) {
        mContext = context;
        // The factory must exist before registerProcessors runs, because that method registers
        // into it.
        mProcessorFactory = new BaseFactory<IPaymentProcessor>();

        registerProcessors();
    }

    /**
     * getName supplies the key, so a processor reporting an existing name replaces the built-in
     * one.
     */
    public void registerProcessor(IPaymentProcessor processor) {
        mProcessorFactory.register(processor.getName(), processor);
    }

    private void registerProcessors() {
        AlipayProcessor alipayProcessor = new AlipayProcessor(mContext, new AlipayPaymentSettings(mContext));
        // Only the two Alipay processors get a completion listener here; the WeChat ones are
        // registered without one.
        alipayProcessor.setPaymentCompletedListener(new AlipayPaymentCompletedListener(mContext));
        mProcessorFactory.register(alipayProcessor.getName(), alipayProcessor);

        WechatProcessor wechatProcessor = new WechatProcessor(mContext, new WechatPaymentSettings(mContext));
        mProcessorFactory.register(wechatProcessor.getName(), wechatProcessor);

        AlipayH5Processor alipayh5Processor = new AlipayH5Processor(mContext, new AlipayPaymentSettings(mContext));
        alipayh5Processor.setPaymentCompletedListener(new AlipayPaymentCompletedListener(mContext));
        mProcessorFactory.register(alipayh5Processor.getName(), alipayh5Processor);


        WechatH5Processor wechath5Processor = new WechatH5Processor(mContext, new WechatPaymentSettings(mContext));
        mProcessorFactory.register(wechath5Processor.getName(), wechath5Processor);
    }

    public IPaymentProcessor getProcessor(String name) {
        // Returns null when nothing is registered under the name, so callers must check before
        // calling pay.
        return mProcessorFactory.resolve(name);
    }
}
