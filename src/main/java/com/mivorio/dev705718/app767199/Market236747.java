/*
 * Opens the store page named by the Market236747_sublink string, choosing the link form by which
 * store MarketHelper reports. Each branch passes MarketHelper an app-scheme link plus a web
 * fallback.
 */
package com.mivorio.dev705718.app767199;

import android.content.Context;
import android.widget.Toast;

public class Market236747 {
    public void runIntent(Context context) {
        String link = context.getApplicationContext().getResources().getString(R.string.Market236747_sublink);
        if(MarketHelper.isAmazonMarket()) {
            String asin = MarketHelper.getAmazonAppPath(link);
            // An empty app id leaves nothing to open, so the user gets a toast instead.
            if(asin.length() > 0) {
                MarketHelper.openMarketLink(context,
                    "amzn://apps/" + asin,
                    "http://www.amazon.com/gp/mas/dl/" + asin);
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (MarketHelper.isAlternateMarket()) {
            String alternateMarketUrl = MarketHelper.getAlternateMarketUrl(context, link);
            // A null or empty alternate URL opens nothing and shows no message.
            if (alternateMarketUrl != null && !alternateMarketUrl.equals("")) {
                MarketHelper.openMarketLink(context, alternateMarketUrl, alternateMarketUrl);
            }
        } else {
            MarketHelper.openMarketLink(context,
                    "market://" + link,
                    link.startsWith("details?") || link.startsWith("developer?") ?
                            "http://play.google.com/store/apps/" + link :
                            link.startsWith("dev?") ?
                                    "https://play.google.com/store/apps/" + link :
                                    "http://play.google.com/store/" + link);
        }
    }
}
