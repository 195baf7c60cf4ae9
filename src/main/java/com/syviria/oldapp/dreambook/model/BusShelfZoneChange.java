package com.syviria.oldapp.dreambook.model;

/** Otto event: the bookshelf switched to its other page. */
public class BusShelfZoneChange {
}
