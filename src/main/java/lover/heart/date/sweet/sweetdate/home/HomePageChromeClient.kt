package lover.heart.date.sweet.sweetdate.home

import android.webkit.WebChromeClient

// Chrome client of the hidden preload WebView; keeps the default behaviour.
class HomePageChromeClient : WebChromeClient()
