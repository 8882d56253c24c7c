package com.bratatia.car.model;

import java.io.Serializable;

public class InvoiceModel {
    /**
     * An invoice of the user: inv_id 0 is no saved invoice. Serializable: it is handed back to the
     * pay page as an extra.
     */
    public static class Invoice implements Serializable {
        private int inv_id;
        private String inv_title;
        private String inv_content;

        public int inv_id() {
            return inv_id;
        }

        public String title() {
            return inv_title;
        }

        public String inv_content() {
            return inv_content;
        }
    }
}
