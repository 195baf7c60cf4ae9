package com.syviria.oldapp.dreambook.model;

/** What a tapped row of the ranking hands to its listener (the adapter never calls it yet). */
public class Mxbz {
}
