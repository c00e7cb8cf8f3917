/*
 * Abstract holder that keeps an object only through a WeakReference, so it does not block garbage
 * collection; the reference is null before setReference and after clearReference.
 */
package com.smart.qrcode.library.base;

import java.lang.ref.WeakReference;

/**
 * 以弱引用持有对象
 */

public abstract class WeakHolder<V> {

    /**
     * 弱引用
     */
    protected WeakReference<V> reference;

    /**
     * 设置弱引用
     */
    public void setReference(V object) {
        reference = new WeakReference<V>(object);
    }

    /**
     * 清除引用
     */
    public void clearReference() {
        if (reference != null) {
            reference.clear();
            reference = null;
        }
    }

}
