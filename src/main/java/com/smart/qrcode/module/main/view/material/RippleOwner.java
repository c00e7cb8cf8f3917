package com.smart.qrcode.module.main.view.material;

/**
 * The view that hosts a Ripple.
 */
interface RippleOwner {
}
