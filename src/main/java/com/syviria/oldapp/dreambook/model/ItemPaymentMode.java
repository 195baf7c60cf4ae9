package com.syviria.oldapp.dreambook.model;

import java.io.Serializable;

/** How a store listing is paid for; a store book only carries it. */
public class ItemPaymentMode implements Serializable {
    private static final long serialVersionUID = 1L;
}
