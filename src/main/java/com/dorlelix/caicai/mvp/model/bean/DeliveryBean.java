/*
 * Has no fields or methods, so an instance carries no data.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class DeliveryBean {
}
