/*
 * Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb), which no registry serves: only the
 * choice of how links to other apps open.
 */
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }
}
