// Stand-in for AgentWeb's WebViewClient (AgentWeb is not served): the framework client as it is.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
