// Stand-in for AgentWeb's WebChromeClient (AgentWeb is not served): the framework client as it is.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
