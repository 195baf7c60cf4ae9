package com.syviria.oldapp.dreambook.model;

/** Otto event: the books on the shelf have changed. */
public class BusShelfChange {
}
