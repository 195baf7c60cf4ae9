package com.syviria.common.base;

/** A presenter's view: what a screen offers its presenter (nothing in common yet). */
public interface BaseIView {
}
