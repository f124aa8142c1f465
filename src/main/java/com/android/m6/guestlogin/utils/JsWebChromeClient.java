/*
 * Answers WebView JavaScript dialogs without showing them: alerts and confirms are confirmed as if
 * OK were pressed, and prompts receive their default value.
 */
package com.android.m6.guestlogin.utils;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JsWebChromeClient extends WebChromeClient
{

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
            final JsResult result)
    {
        result.confirm();
        // Returning true tells the WebView the dialog was handled, so it shows none itself.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
            final JsResult result)
    {
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
            String defaultValue, JsPromptResult result)
    {
        result.confirm(defaultValue);
        return true;
    }
}
