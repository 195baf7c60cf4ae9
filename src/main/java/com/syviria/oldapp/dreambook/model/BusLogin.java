package com.syviria.oldapp.dreambook.model;

/** Otto event: a user has signed in. */
public class BusLogin {
}
