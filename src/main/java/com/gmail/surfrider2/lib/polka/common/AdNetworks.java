/*
 * Picks an ad network on each call by drawing from a weighted lottery. The lottery is static, so
 * constructing a new instance replaces it for all instances. Both locale branches register
 * I_MOBILE with weight 1.
 */
package com.gmail.surfrider2.lib.polka.common;

import com.gmail.surfrider2.andUtil.collections.LotteryMachine;

import java.util.Locale;

public class AdNetworks {
    public static enum Impled {
        AD_DELUXE,
        I_MOBILE,
    }

    private static LotteryMachine<Impled> adLotteryMachine;

    public AdNetworks() {
        adLotteryMachine = new LotteryMachine<Impled>();
        String curLang = Locale.getDefault().getLanguage();
        if (curLang.equals(Locale.JAPAN.getLanguage())) {
            adLotteryMachine.addPrise(Impled.I_MOBILE, 1);
        } else {
            adLotteryMachine.addPrise(Impled.I_MOBILE, 1);
        }
    }

    public Impled getAdnetwork() {
        return adLotteryMachine.drawLots();
    }
}
