// Stand-in for AgentWeb's DefaultWebClient (not served here): only its OpenOtherPageWays choice is used.
package com.just.agentweb;

public class DefaultWebClient {
    /** DISALLOW：链接不交给其他应用打开 */
    public enum OpenOtherPageWays { DERECT, ASK, DISALLOW }
}
