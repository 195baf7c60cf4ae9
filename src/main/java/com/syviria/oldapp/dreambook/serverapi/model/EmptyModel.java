/*
 * Declares no fields, so a response mapped to it carries no data.
 */
package com.syviria.oldapp.dreambook.serverapi.model;

public class EmptyModel {
    //无内容的返回值
}
