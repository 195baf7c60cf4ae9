package com.syviria.oldapp.dreambook.model;

/** A 3D model of a book event. */
public class BaseModel extends BaseAction {
}
