package com.microsoft.identity.common.internal.fido

import android.webkit.WebView

import com.microsoft.identity.common.internal.ui.webview.challengehandlers.IChallengeHandler

/**
 * Base class for the Fido challenge handlers.
 *
 * @param[webView] The [WebView] used by the handler.
 */
abstract class AbstractFidoChallengeHandler(val webView: WebView) :
    IChallengeHandler<IFidoChallenge, Void>
