package com.syviria.oldapp.dreambook.model;

/** A message of the message centre; the me screen only keeps a list of them. */
public class Message {
}
