/*
 * Carries a success flag and a data object with one reservation id, both read-only.
 */
package com.dorlelix.caicai.mvp.model.bean;

public class ReservationBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() { return success; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int reservationId;

        public int getReservationId() { return reservationId; }
    }
}
