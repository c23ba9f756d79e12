package com.allalio.hlsdk.entity;

import java.io.Serializable;

/**
 * Order handed to IAdapter.pay; the adapters here take payment through PayParams instead.
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
